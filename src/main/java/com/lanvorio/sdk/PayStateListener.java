package com.lanvorio.sdk;

import com.zwxpay.android.h5_library.manager.CheckOderManager;

final class PayStateListener implements CheckOderManager.QueryPayListener {
	final ThirdActivity activity;

	PayStateListener(final ThirdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void getPayState(final String paramString) {
		if ("SUCCESS".equalsIgnoreCase(paramString)) {
			activity.payCallback.onPaySuccess();
		} else if ("NOTPAY".equalsIgnoreCase(paramString)) {
			activity.failPay("1012");
		} else if ("CLOSED".equalsIgnoreCase(paramString)) {
			activity.failPay("1014");
		} else {
			activity.failPay("1013");
		}
		activity.payPending = false;
	}
}
