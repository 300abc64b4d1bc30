/*
 * Starts app-wide services when the Application is created: the Bugly crash reporter, wired so
 * each crash report carries a shared map of extra key/value data, and then ad tracking.
 */
package com.ralvenia.warx;

import android.app.Application;
import android.util.Log;

import com.ralvenia.warx.fun.AdTracking;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameApplication extends Application {
	
	/**
	 * Extras kept in insertion order. Putting an existing key replaces its value but keeps its
	 * first position. Every read and write locks on this map.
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
				// Each crash gets a copy, taken under the lock that addBuglyExtra holds, of the
				// extras added up to that moment.
				synchronized (buglyExtraData) {
					return new LinkedHashMap<String, String>(buglyExtraData);
				}
			}
		});
		CrashReport.initCrashReport(this.getApplicationContext(), strategy);
	}
	
	/**
	 * Callable from any thread. A crash reported after this returns carries the pair.
	 */
	public static void addBuglyExtra(String key, String value) {
		synchronized (buglyExtraData) {
			buglyExtraData.put(key, value);
		}
	}
}
