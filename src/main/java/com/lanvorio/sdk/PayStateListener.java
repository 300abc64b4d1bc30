/*
 * Maps an order-state string from CheckOderManager onto the owning ThirdActivity. SUCCESS reports
 * success, and every other state fails with a code. The activity's pending flag is cleared
 * afterwards in every case.
 */
package com.lanvorio.sdk;

import com.zwxpay.android.h5_library.manager.CheckOderManager;

final class PayStateListener implements CheckOderManager.QueryPayListener {
	final ThirdActivity activity;

	PayStateListener(final ThirdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void getPayState(final String state) {
		if ("SUCCESS".equalsIgnoreCase(state)) {
			activity.payCallback.onPaySuccess();
		} else if ("NOTPAY".equalsIgnoreCase(state)) {
			activity.failPay("1012");
		} else if ("CLOSED".equalsIgnoreCase(state)) {
			activity.failPay("1014");
		} else {
			activity.failPay("1013");
		}
		activity.payPending = false;
	}
}
