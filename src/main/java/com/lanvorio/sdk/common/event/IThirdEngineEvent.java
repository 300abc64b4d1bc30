package com.lanvorio.sdk.common.event;

/**
 * What the pay chooser reports: closed, or a pay type chosen (2 WeChat, 3 Alipay).
 */
public interface IThirdEngineEvent {
	void close();

	/**
	 * ThirdEngineDialog sends only 2 or 3.
	 */
	void pay(int payType);
}
