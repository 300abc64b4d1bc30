package com.lanvorio.sdk;

/**
 * The game's answer for one payment: success, or failure with its code.
 */
public interface IThirdCallback {
	void onPaySuccess();

	/**
	 * code names the failure as a decimal string, such as "1012".
	 */
	void onPayFailed(String code);
}
