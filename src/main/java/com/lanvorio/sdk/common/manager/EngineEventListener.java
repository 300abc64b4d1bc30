/*
 * Bridges engine dialog events to ThirdManager: both events first send message 2 to its handler,
 * then close reports failure "1001" and pay forwards the chosen type to dispatchPay.
 */
package com.lanvorio.sdk.common.manager;

import com.lanvorio.sdk.common.event.IThirdEngineEvent;

final class EngineEventListener implements IThirdEngineEvent {

	final ThirdManager manager;

	EngineEventListener(final ThirdManager manager) {
		this.manager = manager;
	}

	@Override
	public final void close() {
		manager.mHandler.sendEmptyMessage(2);
		manager.payCallback.onPayFailed("1001");
	}

	@Override
	public final void pay(final int payType) {
		manager.mHandler.sendEmptyMessage(2);
		manager.dispatchPay(payType);
	}

}
