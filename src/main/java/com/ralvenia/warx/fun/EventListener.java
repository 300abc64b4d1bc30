package com.ralvenia.warx.fun;

/**
 * The engine's callback type: it is handed the result of a call as one string.
 */
public interface EventListener {
	/**
	 * VideoPlayer passes the asset name of the movie that ended.
	 */
	void callback(String result);
}
