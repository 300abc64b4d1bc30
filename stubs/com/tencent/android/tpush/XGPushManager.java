/*
 * Stand-in for the Tencent push SDK, which no registry serves and whose server can't be had. It
 * does the device's side: a registration makes a random token, kept in the app's preferences with
 * the tags set beside it.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("xgpush", Context.MODE_PRIVATE);
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		String token = UUID.randomUUID().toString().replace("-", "");
		preferences(context).edit().putString("token", token).commit();
		// The callback runs at once with a local token, unlike the Tencent SDK, which registers
		// with its server and calls back later.
		callback.onSuccess(token, 0);
	}

	public static void unregisterPush(Context context) {
		preferences(context).edit().remove("token").commit();
	}

	public static void setTag(Context context, String tag) {
		Set<String> tags = tags(context);
		tags.add(tag);
		preferences(context).edit().putStringSet("tags", tags).commit();
	}

	public static void deleteTag(Context context, String tag) {
		Set<String> tags = tags(context);
		tags.remove(tag);
		preferences(context).edit().putStringSet("tags", tags).commit();
	}

	private static Set<String> tags(Context context) {
		return new HashSet<String>(preferences(context).getStringSet("tags", new HashSet<String>()));
	}
}
