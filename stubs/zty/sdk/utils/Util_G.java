/*
 * Stand-in for the MZYW SDK's debug helper, which no registry serves: the message goes to the log.
 */
package zty.sdk.utils;

import android.util.Log;

public class Util_G {

	public static void debug(String msg) {
		Log.d("Util_G", msg);
	}
}
