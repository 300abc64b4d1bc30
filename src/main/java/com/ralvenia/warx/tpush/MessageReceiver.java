package com.ralvenia.warx.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

/**
 * Receives pushed messages: the broadcast ACTION_MESSAGE carries the message's text in
 * EXTRA_TEXT. Every message is logged; it is shown as a toast while showMessage(true) holds.
 */
public class MessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.ralvenia.warx.tpush.MESSAGE";
	public static final String EXTRA_TEXT = "text";
	/**
	 * Off by default; static, so one switch covers every receiver instance.
	 */
	private static boolean toast = false;

	public static void showMessage(boolean toast) {
		MessageReceiver.toast = toast;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// null when the broadcast lacks the extra.
		String text = intent.getStringExtra(EXTRA_TEXT);
		Log.i("TPush", "message: " + text);
		if (toast) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
