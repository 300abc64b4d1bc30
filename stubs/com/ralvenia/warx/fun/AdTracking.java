/*
 * Stand-in for the ad-tracking service's entry, which is not rebuilt here: it only keeps the key
 * and channel that the app starts it with.
 */
package com.ralvenia.warx.fun;

import android.content.Context;

public class AdTracking {
	private static String appKey;
	private static String channel;

	public static void Init(Context context, String appKey, String channel) {
		AdTracking.appKey = appKey;
		AdTracking.channel = channel;
	}
}
