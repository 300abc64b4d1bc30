/*
 * Collects pending local pushes in three static parallel lists and hands the ones still in the
 * future to LocalNotificationService in an intent. addLocalPush appends a title, body and time at
 * the same index. getStartLocalPushIntent keeps only future times and copies them into arrays
 * under the service's keys, and startLocalPushService starts the service with that intent.
 * stopLocalPushService clears the lists, removes posted notifications and stops the service. All
 * Android context work goes through the static NPlayerActivity.instance.
 */
package com.ralvenia.warx.fun;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvenia.warx.NPlayerActivity;

import java.sql.Date;
import java.util.ArrayList;

public class NotificationUtils {

    /**
     * Index i in each of the three lists describes one push; addLocalPush is the only method that
     * adds, and it adds to all three.
     */
    private static ArrayList<String> localPushList;
    private static ArrayList<Long> localPushTime;
    private static ArrayList<String> localPushTitle;
    private static final String TAG = "NotificationUtils";
    private static final boolean DEBUG = true;
    
    public static void init() {
    	localPushList = new ArrayList<String>();
    	localPushTitle = new ArrayList<String>();
    	localPushTime = new ArrayList<Long>();
    }

    public static void cancelAllLocalPush() {
        if(DEBUG){
            Log.d(TAG,"cancelAllLocalPush");
        }
        // Fresh lists, so this also works before any push was added.
        init();
    }
    
    public static void addLocalPush(String title, String alertBody, long fireTime) {
    	if(DEBUG){
            Log.d(TAG,String.format("addLocalPush, content: %s, currentTiem: %s, fireTime: %s",
            		alertBody, new Date(System.currentTimeMillis()).toLocaleString(),
            		new Date(fireTime).toLocaleString()));
        }
	    // The lists are created here if init was never called.
	    if (localPushTime == null || localPushList == null || localPushTitle == null) {
	        init();
	    }
        localPushList.add(alertBody);
        localPushTime.add(fireTime);
        localPushTitle.add(title);
    }  
    
    /**
     * Stores the switch under its type, where a redelivered LocalNotificationService start reads it.
     */
    public static void setLocalPushSwitch(String type, boolean enabled) {
        if(DEBUG){
            Log.d(TAG, String.format("setLocalPushSwitch, type: %s, enabled: %s", type, enabled));
        }
        // Uses the same preference file name that LocalNotificationService reads; commit writes
        // before returning.
        NPlayerActivity.instance.getSharedPreferences("SHARED_PREFERENCES_NAME", Context.MODE_PRIVATE)
                .edit().putBoolean(type, enabled).commit();
    }
    
    public static void startLocalPushService() {
        Intent intent = getStartLocalPushIntent();
        // The intent is null when the lists were never created or no push lies in the future, and
        // then nothing is started.
        if (intent != null) {
    		// If the service is already running, this intent reaches onStartCommand again, which
    		// replaces the old timer and its tasks.
    		NPlayerActivity.instance.startService(intent);
        	if(DEBUG) {
                Log.d(TAG,"startLocalPushService ok");
            }
        } else {
            if(DEBUG) {
                Log.d(TAG,"startLocalPushService fail");
            }
        }
    }
    
    public static Intent getStartLocalPushIntent() {
        Intent intent = null;
        if (localPushTime != null && localPushList != null && localPushTitle != null) {
            int count = 0;
            // A first pass counts the future pushes to size the arrays. Example: at time t, times
            // {t-10000, t+60000, t+120000} give count 2, and the arrays hold entries 1 and 2.
            long currentTime = System.currentTimeMillis();
            for (final long pushTime: localPushTime) {
                // A time equal to the current time still counts as future.
                if (pushTime >= currentTime) {
                    count++;
                }
            }
            if (count != 0) {
                String[] notificationContent = new String[count];
                String[] notificationTitle = new String[count];
                long[] notificationTime = new long[count];
                int i = 0;
                // position of pushTime in the source lists
                int index = 0;
                for (final long pushTime: localPushTime) {
                    if (pushTime >= currentTime) {
                        notificationContent[i] = localPushList.get(index);
                        notificationTitle[i] = localPushTitle.get(index);
                        notificationTime[i++] = pushTime;
                    }
                    index++;
                }

                Log.d(TAG,"getStartLocalPushIntent count = "+count);

                intent = new Intent(NPlayerActivity.instance, LocalNotificationService.class);
                intent.putExtra(LocalNotificationService.KEY_NOTIFICATION_CONTENTS, notificationContent);
                intent.putExtra(LocalNotificationService.KEY_NOTIFICATION_TITLE, notificationTitle);
                intent.putExtra(LocalNotificationService.KEY_NOTIFICATION_TIMES, notificationTime);
            }
        }
	    return intent;
    }
    
    public static void stopLocalPushService(){
        // The lists are cleared first, so a later startLocalPushService with no new adds sends
        // nothing.
        cancelAllLocalPush();
        NotificationManager nm = (NotificationManager) NPlayerActivity.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the ones with these
        // push ids.
        nm.cancelAll();
        Intent intent = new Intent(NPlayerActivity.instance, LocalNotificationService.class);
        // Stopping the service runs its onDestroy, which cancels the pending timer tasks.
        NPlayerActivity.instance.stopService(intent);
        Log.d(TAG, "stopLocalPushService"); 
    }
}
