package com.ralvenia.warx;

import android.app.Application;
import android.util.Log;

import com.ralvenia.warx.fun.AdTracking;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Application entry point; crash reporting is set up here, before any activity runs.
 */
public class GameApplication extends Application {
	
	/**
	 * Shared by the crash callback; keys added later overwrite earlier values and keep their first
	 * insertion order.
	 */
	private static LinkedHashMap<String, String> buglyExtraData = new LinkedHashMap<String, String>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.v("on create", "GameApplication on create");
		initBugly();
		AdTracking.Init(getApplicationContext(), "YOUR_ADTRACKING_APP_KEY","anroid_cn");
	}
	
	public void initBugly() {
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this.getApplicationContext());
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
			@Override
			public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
				// The same live map is returned on every crash, so the report carries whatever
				// extras were added up to that moment.
				return buglyExtraData;
			}
		});
		CrashReport.initCrashReport(this.getApplicationContext(), strategy);
	}
	
	public static void addBuglyExtra(String key, String value) {
		buglyExtraData.put(key, value);
	}
}
