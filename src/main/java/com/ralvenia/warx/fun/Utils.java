/*
 * Static helpers that either post their UI work to the main thread or start activities directly;
 * none of them keeps state.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * Device helpers behind NAPI. The engine calls from its own thread, so whatever touches the UI is
 * handed to the main thread.
 */
public class Utils {

	public static void CheckPermission(final Context context, String permission, final String failText) {
		// Nothing happens when the permission is granted. Otherwise only a toast is shown, posted
		// to the main looper because the caller may be on the engine's thread.
		if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, failText, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void copyTextToClipboard(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// The text serves as both the clip's label and its content.
				clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
			}
		});
	}

	/**
	 * Opens uri in the app that handles it, or webUrl in the browser when no installed app does.
	 */
	public static void jumpToApp(Activity activity, String uri, String webUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// When no installed activity handles uri, webUrl is opened instead; that second intent is
		// started without such a check.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
		}
		activity.startActivity(intent);
	}

	public static void restartApplication(Activity context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The relaunch is started before the process is killed. The new-task and clear-task flags
		// make it begin with a fresh task.
		context.startActivity(intent);
		Process.killProcess(Process.myPid());
	}

	public static String getSimOperatorName(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
	}

	public static int GetDiskFreeSizeMB() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Counts whole megabytes, rounded down: 2,457,600 available bytes give 2.
		return (int) (stat.getAvailableBytes() / (1024 * 1024));
	}
}
