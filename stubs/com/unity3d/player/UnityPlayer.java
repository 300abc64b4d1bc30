/*
 * Stand-in for the Unity engine's player, which is not rebuilt here: a message meant for a game
 * object goes to the log.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	/**
	 * This only logs, unlike Unity, which delivers the message to that game object's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
