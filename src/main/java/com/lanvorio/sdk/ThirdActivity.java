/*
 * Runs one payment inside an Activity that ThirdManager.dispatchPay starts. onCreate reads the
 * "payInfo" extra, pulls the manager's callback in through setThirdCallback, and starts the
 * WXPayManager request. WXPayManager answers through payResult, which either fails at once or
 * records an order id and a pending flag. onResume then queries that order with CheckOderManager
 * and PayStateListener. failPay is the common exit: it closes the loading dialog, reports the code
 * and finishes.
 */
package com.lanvorio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.heepay.plugin.exception.CrashHandler;
import com.lanvorio.sdk.common.ThirdInfo;
import com.lanvorio.sdk.common.manager.ThirdManager;
import com.lanvorio.sdk.common.utils.AppCheckUtils;
import com.lanvorio.sdk.wx.ActivityCallback;
import com.lanvorio.sdk.wx.WXPayManager;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

public class ThirdActivity extends Activity implements ActivityCallback {

	private String orderId = null;
	private ThirdInfo thirdInfo;
	/**
	 * Set by payResult and cleared by PayStateListener; while it is true, the next onResume starts
	 * the order query and finishes.
	 */
	boolean payPending = false;
	private String pendingState = null;
	IThirdCallback payCallback;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4128: payment result carrying a "respCode" extra
		if (resultCode == 4128) {
			String str = data.getExtras().getString("respCode");
			if (!TextUtils.isEmpty(str)) {
				// Only "01", "00" and "-1" produce a report; any other non-empty code leaves the
				// activity open with nothing reported.
				if ("01".equals(str))
					payCallback.onPaySuccess();
				if ("00".equals(str))
					failPay("1012");
				if ("-1".equals(str))
					failPay("1013");
			}
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		CrashHandler.getInstance().init(this);
		thirdInfo = (ThirdInfo) getIntent().getSerializableExtra("payInfo");
		// ThirdManager.pay must already have stored the callback, because this call copies the
		// manager's payCallback into this activity.
		ThirdManager.getInstance().setThirdCallback(this);
		payPending = false;
		startPay(thirdInfo.getPayType());
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (payPending) {
			if (!TextUtils.isEmpty(orderId)) {
				CheckOderManager orderManager = new CheckOderManager();
				orderManager.checkState(this, orderId, new PayStateListener(this));
			}
			// Finishes right after starting the query, so the query's result reaches this activity
			// through PayStateListener, not here.
			finish();
		}
	}

	@Override
	public void payResult(final String orderId, final boolean pending, final String code) {
		this.orderId = orderId;
		payPending = pending;
		// An empty code only records the order id and pending flag; only the codes listed below
		// end the payment.
		if (TextUtils.isEmpty(code))
			return;

		if (code.equals("1013"))
			failPay(code);
		else if (code.equals("1002"))
			failPay(code);
		else if (code.equals("1003"))
			failPay(code);
		else if (code.equals("1005"))
			failPay(code);
		else if (code.equals("1004"))
			failPay(code);
		else if (code.equals("1025")) {
			failPay(code);
		}
	}

	@Override
	public void setPayCallback(final IThirdCallback payCallback) {
		this.payCallback = payCallback;
	}

	final void failPay(final String state) {
		ThirdManager.getInstance().closeLoading();
		payCallback.onPayFailed(state);
		finish();
	}

	/**
	 * Only the payType stamped by dispatchPay case 2 is handled. For it, the com.tencent.mm
	 * package must be installed, otherwise the payment fails with "1011". Any other type fails
	 * with "1000".
	 */
	protected void startPay(final String payType) {
		if ("1000200010000000".equals(payType)) {
			if (AppCheckUtils.checkApp(this, "com.tencent.mm"))
				WXPayManager.getInstance().sendRequest(this, thirdInfo, this);
			else {
				failPay("1011");
			}

		} else {
			failPay("1000");
		}

	}
}
