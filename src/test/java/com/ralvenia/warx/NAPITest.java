/*
 * Robolectric tests for the NAPI device helpers, each run against a launched NPlayerActivity. A
 * fake OS value is set through a shadow, the NAPI call is made, and its answer or side effect is
 * checked.
 */
package com.ralvenia.warx;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.ralvenia.warx.mzywsdk.MZYWSdkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class NAPITest {
	private NPlayerActivity activity;

	@Before
	public void launch() {
		// Any movie the activity plays at launch is given 1000 ms and no preparing delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(NPlayerActivity.class).setup().get();
		// Storage, phone state and the microphone are granted. Location is not, which the
		// permission test relies on.
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void checkPermissionTellsThePlayerOnlyWhenNotGranted() {
		NAPI.checkPermission(RECORD_AUDIO, "no microphone");
		shadowOf(getMainLooper()).idle();
		// RECORD_AUDIO is granted, so no toast is posted.
		assertEquals(0, ShadowToast.shownToastCount());
		NAPI.checkPermission(ACCESS_FINE_LOCATION, "no location");
		shadowOf(getMainLooper()).idle();
		// Location was never granted, so the fail text is shown once the main looper runs the
		// posted toast.
		assertEquals("no location", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyTextToClipboardPutsTheText() {
		NAPI.copyTextToClipboard("invite-code 42");
		// The copy runs on the UI thread, so the looper is idled before the clipboard is read.
		shadowOf(getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void jumpToAppOpensTheAppOrElseTheWebPage() {
		Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("warxforum://topic/7"));
		ResolveInfo forum = new ResolveInfo();
		forum.activityInfo = new android.content.pm.ActivityInfo();
		forum.activityInfo.packageName = "com.example.forum";
		forum.activityInfo.name = "ForumActivity";
		// Registering a resolver makes this one URI openable. Nothing resolves nosuchapp, so the
		// second call falls back to the web address.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(app, forum);

		NAPI.jumpToApp("warxforum://topic/7", "https://forum.example.com/7");
		assertEquals("warxforum://topic/7", shadowOf(activity).getNextStartedActivity().getDataString());
		NAPI.jumpToApp("nosuchapp://x", "https://forum.example.com/7");
		assertEquals("https://forum.example.com/7", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void restartApplicationStartsTheLauncherAnewAndEndsTheProcess() {
		NAPI.restartApplication();
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MZYWSdkActivity.class.getName(), restart.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Only the new-task and clear-task bits are compared, whatever else the launch intent
		// carries.
		assertEquals(flags, restart.getFlags() & flags);
		// The shadow records the process kill rather than carrying it out.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void getSimOperatorNameReadsTheSim() {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("China Mobile");
		assertEquals("China Mobile", NAPI.getSimOperatorName());
	}

	@Test
	public void getDiskFreeSizeMBCountsWholeMegabytes() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 700, 600);
		// 600 available blocks of 4096 bytes are 2,457,600 bytes, which round down to 2 MB; the
		// 700 free blocks do not count.
		assertEquals(600 * 4096 / (1024 * 1024), NAPI.getDiskFreeSizeMB());
	}

	@Test
	public void getSerialReadsTheBuild() {
		// Build.SERIAL is final, so it is set by reflection.
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER-0042");
		assertEquals("SER-0042", NAPI.getSerial());
	}

	@Test
	public void getDeviceIdIsKeptForEachChannel() {
		String first = NAPI.getDeviceId("anroid_cn");
		// 36 is the length of a UUID's string form.
		assertEquals(36, first.length());
		assertEquals(first, NAPI.getDeviceId("anroid_cn"));
		// Ids are kept per channel, so another channel gets its own random id.
		assertNotEquals(first, NAPI.getDeviceId("anroid_tw"));
	}

	@Test
	public void getImeiReadsTheTelephonyDeviceId() {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
		assertEquals("861234567890123", NAPI.getImei());
	}

	@Test
	public void getMacAddressReadsTheWifiConnection() {
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setMacAddress("02:1a:11:f0:00:42");
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("02:1a:11:f0:00:42", NAPI.getMacAddress());
	}

	@Test
	public void isExistObbOnlyForTheDeclaredMd5() throws IOException {
		ShadowEnvironment.addExternalDir("sdcard");
		assertFalse(NAPI.isExistObb());
		// The name assumes version code 1 for the package under test.
		File obb = new File(activity.getObbDir(), "main.1." + activity.getPackageName() + ".obb");
		write(obb, "abc");
		// A file alone is not enough, since no obb_md5 is declared yet.
		assertFalse(NAPI.isExistObb());

		Bundle meta = new Bundle();
		// This is the digest of the file's bytes "abc" written in upper case, which passes because
		// the comparison ignores case.
		meta.putString("obb_md5", "900150983CD24FB0D6963F7D28E17F72");
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
		assertTrue(NAPI.isExistObb());
		write(obb, "abd");
		// One changed byte gives a different digest, and a deleted file fails before any hashing.
		assertFalse(NAPI.isExistObb());
		obb.delete();
		assertFalse(NAPI.isExistObb());
	}

	private static void write(File file, String text) throws IOException {
		// Creates the OBB folder first, since it may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}
}
