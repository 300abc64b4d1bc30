/*
 * Stand-in for the Tencent push SDK's settings: the token that registerPush kept.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static String getToken(Context context) {
		return XGPushManager.preferences(context).getString("token", null);
	}
}
