package com.ralvenia.warx.fun;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * The ids that the engine reads off the device and this install.
 */
public class DeviceId {

	public static String getUDID() {
		return Build.SERIAL;
	}

	/**
	 * Made once for each channel as a random UUID and kept in the app's preferences.
	 */
	public static String GetDeviceId(String channel, Context context) {
		// Renaming this file or the channel key loses every stored id, and new ones are made.
		SharedPreferences pref = context.getSharedPreferences("WARX_DeviceId", Context.MODE_PRIVATE);
		String id = pref.getString(channel, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes at once, so the id is stored before it is returned; the same channel
			// then always gets it back.
			pref.edit().putString(channel, id).commit();
		}
		return id;
	}

	public static String GetImei(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String GetMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
