/*
 * Hands out a new Logger bound to the given tag on every call, with no caching.
 */
package com.lanvorio.sdk.common.log;

public class LoggerFactory {

	public static Logger getInstance(String tag) {
		return new Logger(tag);
	}
}
