/*
 * Hashes the expansion file in 8 KB chunks and compares the digest with the declared value. A
 * missing piece or any error gives false.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks the main expansion file main.&lt;versionCode&gt;.&lt;packageName&gt;.obb against the MD5
 * that the manifest declares in the application meta-data obb_md5.
 */
public class ObbCheck {

	public static boolean checkMd5(Activity activity) {
		String packageName = activity.getPackageName();
		PackageManager pm = activity.getPackageManager();
		try {
			int versionCode = pm.getPackageInfo(packageName, 0).versionCode;
			// With versionCode 1 and package com.x.y, the file is main.1.com.x.y.obb in the app's
			// OBB folder.
			File obb = new File(activity.getObbDir(), "main." + versionCode + "." + packageName + ".obb");
			ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			String md5 = info.metaData == null ? null : info.metaData.getString("obb_md5");
			// The checks run in this order, so nothing is hashed unless a digest is declared and
			// the file exists. Case is ignored, so upper-case hex matches.
			return md5 != null && obb.isFile() && md5.equalsIgnoreCase(md5(obb));
		} catch (PackageManager.NameNotFoundException | IOException | NoSuchAlgorithmException e) {
			return false;
		}
	}

	private static String md5(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				digest.update(buffer, 0, n);
			}
		}
		// Signum 1 keeps the digest positive, and %032x pads it back to 32 digits where leading
		// zero bytes would be lost.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
