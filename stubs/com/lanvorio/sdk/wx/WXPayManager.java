/*
 * Stand-in for WeChat Pay, a billing service that can't be had here. A request makes a new order
 * and, once the activity has resumed, reports it pending; nothing is ever paid.
 */
package com.lanvorio.sdk.wx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanvorio.sdk.common.ThirdInfo;

import java.util.UUID;

public class WXPayManager {
	private static final WXPayManager instance = new WXPayManager();
	/** The last order made. */
	public String orderId;

	public static WXPayManager getInstance() {
		return instance;
	}

	public void sendRequest(Activity activity, ThirdInfo info, final ActivityCallback callback) {
		final String order = UUID.randomUUID().toString().replace("-", "");
		orderId = order;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.payResult(order, true, null);
			}
		});
	}
}
