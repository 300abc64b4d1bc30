package com.lanvorio.sdk.common.log;

/**
 * A logger under one tag.
 */
public class Logger {
	private final String tag;

	/**
	 * Package-private, so callers outside this package go through LoggerFactory.
	 */
	Logger(String tag) {
		this.tag = tag;
	}
}
