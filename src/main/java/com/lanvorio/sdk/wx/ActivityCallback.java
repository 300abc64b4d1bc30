package com.lanvorio.sdk.wx;

import com.lanvorio.sdk.IThirdCallback;

/**
 * The activity that a WeChat payment runs in: it is told the order and its state, and holds the
 * game's callback.
 */
public interface ActivityCallback {
	/**
	 * Per ThirdManagerTest, failure codes such as 1002 fail the payment and finish; 1099 does
	 * neither.
	 */
	void payResult(String orderId, boolean pending, String code);

	void setPayCallback(IThirdCallback payCallback);
}
