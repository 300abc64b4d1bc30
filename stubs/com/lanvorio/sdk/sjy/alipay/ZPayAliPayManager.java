/*
 * Stand-in for Alipay, a billing service that can't be had here: every payment is unpaid, so it
 * closes the loading and fails with 1012.
 */
package com.lanvorio.sdk.sjy.alipay;

import android.content.Context;

import com.lanvorio.sdk.IThirdCallback;
import com.lanvorio.sdk.common.ThirdInfo;
import com.lanvorio.sdk.common.manager.ThirdManager;

public class ZPayAliPayManager {
	private static final ZPayAliPayManager instance = new ZPayAliPayManager();

	public static ZPayAliPayManager getInstance() {
		return instance;
	}

	public void pay(Context context, ThirdInfo info, IThirdCallback callback) {
		ThirdManager.getInstance().closeLoading();
		callback.onPayFailed("1012");
	}
}
