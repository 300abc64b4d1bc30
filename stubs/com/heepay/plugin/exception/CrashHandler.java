/*
 * Stand-in for the pay plugin's crash handler, which no registry serves: it keeps the context.
 */
package com.heepay.plugin.exception;

import android.content.Context;

public class CrashHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Context context;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}
}
