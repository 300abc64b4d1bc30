package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for runtime permissions and turns each answer into a result code: 0 granted, 1 denied
 * while the system would still ask again, 2 denied for good.
 */
public class PermissionsCompat {

	public interface PermissionCallback {
		void permissionCallback(int resultCode, int requestCode, String permission);
	}

	/**
	 * Asks for every permission given, granted or not, so each one gets an answer.
	 */
	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
		// Entries pair by index; an empty result, as from a cancelled request, calls back nothing.
		for (int i = 0; i < grantResults.length; i++) {
			int resultCode;
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				resultCode = 0;
			} else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
				resultCode = 1;
			} else {
				resultCode = 2;
			}
			callback.permissionCallback(resultCode, requestCode, permissions[i]);
		}
	}
}
