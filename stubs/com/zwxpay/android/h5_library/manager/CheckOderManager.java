/*
 * Stand-in for the pay provider's order query, a billing service that can't be had here. Every
 * order is unpaid (NOTPAY) unless a test's own call has set another state for it.
 */
package com.zwxpay.android.h5_library.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CheckOderManager {
	private static final Map<String, String> states = new HashMap<String, String>();

	public interface QueryPayListener {
		void getPayState(String state);
	}

	/** For a test's own call only. */
	public static void setState(String orderId, String state) {
		states.put(orderId, state);
	}

	public void checkState(Context context, String orderId, QueryPayListener listener) {
		String state = states.get(orderId);
		listener.getPayState(state == null ? "NOTPAY" : state);
	}
}
