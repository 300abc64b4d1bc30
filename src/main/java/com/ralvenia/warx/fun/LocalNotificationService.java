/*
 * Schedules local notifications on a timer from arrays passed in its start intent, posts each one
 * when its time comes, and stops itself after the latest one. onStartCommand checks the intent
 * through canStartNotification, replaces the timer, finds latestTime and schedules one TimerTask
 * per entry. Each task posts through the NotificationManager fetched in onCreate, using a
 * notification from getNotification that opens NPlayerActivity. Returning START_REDELIVER_INTENT
 * lets the system restart the service with the same intent, and on that restart the stored
 * switches decide whether it goes on.
 */
package com.ralvenia.warx.fun;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralvenia.warx.NPlayerActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocalNotificationService extends Service {
    private static final boolean DEBUG = true;
    private static final String TAG = "LocalNotificationService";
    public static final String KEY_NOTIFICATION_CONTENTS = "NOTIFICATION_CONTENTS";
    public static final String KEY_NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static final String KEY_NOTIFICATION_TIMES = "NOTIFICATION_TIMES";
    /**
     * Preference keys in SHARED_PREFERENCES_NAME that canStartNotification reads on a redelivered
     * start.
     */
    public static final String KEY_IS_LOCAL_PUSH_BUILD = "BUILD";
    public static final String KEY_IS_LOCAL_PUSH_COMBAT = "COMBAT";
    public static final String KEY_IS_LOCAL_PUSH_ON_FOREGROUND = "KEY_NOTIFICATION_SERVICE_ON_FOREGROUND";
    private Timer notifyTaskTimer;
    private NotificationManager notificationManager;
    /**
     * Written in onStartCommand on the main thread and read by every task on the timer thread to
     * decide which task ends the service.
     */
    private long latestTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        // Fetched once here; the timer tasks use it later from the timer thread.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // When the check fails, the service stops and returns START_NOT_STICKY, so the system does
        // not restart it.
        if (canStartNotification(intent, flags)) {
            String[] notificationContents = intent
                    .getStringArrayExtra(KEY_NOTIFICATION_CONTENTS);
            long[] notificationTimes = intent
                    .getLongArrayExtra(KEY_NOTIFICATION_TIMES);
            String[] notificationTitles = intent
                    .getStringArrayExtra(KEY_NOTIFICATION_TITLE);
            // Each start carries every pending push, so the tasks of an earlier start are
            // cancelled with its timer, and onDestroy cancels the one timer left.
            if (notifyTaskTimer != null) {
                notifyTaskTimer.cancel();
            }
            latestTime = 0;
            // A daemon timer: its single thread runs every task of this start in time order.
            notifyTaskTimer = new Timer("LocalNotificationService Timer", true);
            // latestTime holds the latest time of this start's pushes, set before any task is
            // scheduled, since a task that is already due runs at once on the timer's thread.
            for (int i = 0; i < notificationContents.length; i++) {
            	// Example: times {1000, 5000, 3000} leave latestTime at 5000.
            	if(latestTime < notificationTimes[i]) {
            		latestTime = notificationTimes[i];
            	}
            }
            for (int i = 0; i < notificationContents.length; i++) {
            	final long notifyTime = notificationTimes[i];
                // A Date already in the past makes the task run at once, and the task then skips
                // posting if it is over a minute late.
                Date when = new Date(notifyTime);
                // Ids come from the array index, so a later start that reuses an index replaces
                // the notification posted under that id.
                notifyTaskTimer.schedule(getTimerTask(getId(i), notificationTitles[i], notificationContents[i], notifyTime), when);
                if (DEBUG) {
                    Log.d(TAG, String.format(
                            "Scheduled Notification content: %s, will trigger at time: %s",
                            notificationContents[i], when.toLocaleString()));
                }
            }
            // If the process is killed, the system restarts the service with this intent and the
            // redelivery flag, which canStartNotification handles.
            return START_REDELIVER_INTENT;
        } else {
            if (DEBUG) {
                Log.d(TAG, "canStartNotification failed, stopSelf");
            }
            stopSelf();
            return START_NOT_STICKY;
        }
    }

    private boolean canStartNotification(Intent intent, int flags) {
        boolean result = true;

        // Only a start whose flags equal exactly START_FLAG_REDELIVERY checks the stored switches;
        // a normal start skips them.
        if (flags == START_FLAG_REDELIVERY) {
            if (DEBUG) {
                Log.d(TAG, "START_FLAG_REDELIVERY");
            }
            SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES_NAME", MODE_PRIVATE);
            // Missing keys count as false, so the redelivered start goes ahead only if at least
            // one switch is stored as true.
            if (!sp.getBoolean(KEY_IS_LOCAL_PUSH_BUILD, false)
                    && !sp.getBoolean(KEY_IS_LOCAL_PUSH_COMBAT, false)){
            	
                result = false;
            }
        }
        if (result) {
            // A null intent, or missing contents or times arrays, makes the service stop without
            // scheduling anything.
            if (intent == null) {
                result = false;
            } else {
                if (intent.getStringArrayExtra(KEY_NOTIFICATION_CONTENTS) == null
                        || intent.getLongArrayExtra(KEY_NOTIFICATION_TIMES) == null) {
                    result = false;
                }
            }
        }
        return result;
    }

    private int getId(int i) {
        // Index 0 gives id 200 and index 3 gives id 203.
        return i + 200;
    }

    private TimerTask getTimerTask(
    		final int id, final String title, final String content, final long notifyTime) {
        return new TimerTask() {
            @Override
            public void run() {
                Date curDate = new Date(System.currentTimeMillis());
                Log.d(TAG,String.format("------%d---------%d  : cost: %d", curDate.getTime(), notifyTime, Math.abs(curDate.getTime() -notifyTime)));
                // The push is posted only if the task runs within one minute either side of
                // notifyTime. A task that runs five minutes late gives 300000, which is not below
                // 60000, so it is skipped.
                if (Math.abs(curDate.getTime() - notifyTime) <  60*1000) {
                    if (DEBUG) {
                        Log.w(TAG, String.format(
                                "Scheduled getTimerTask content: %s, will trigger at time: %d",
                                content, notifyTime));
                    }
                    notificationManager.notify(id,
                            getNotification(title, content, notifyTime));
                } else {
                    if (DEBUG) {
                        Log.w(TAG, String.format(
                                "Scheduled cancle getTimerTask content: %s, will trigger at time: %d",
                                content, notifyTime));
                    }
                }
                // This runs whether the push was posted or skipped, so the entry at latestTime
                // ends the service even when it was too late to show.
                if(notifyTime >= latestTime) {
            		Log.w(TAG, String.format("The last notification triggered, stopSelf"));
            		// stopSelf leads to onDestroy, which cancels the timer and drops any tasks not
            		// yet run.
            		stopSelf();
            	}
            }
        };
    }

    
    private Notification getNotification(String title, String content, long notifyTime) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Intent intent = new Intent(this, NPlayerActivity.class);
        builder.setAutoCancel(true);
        // The small icon is looked up by resource name through DevTools.getResourceId.
        builder.setSmallIcon(DevTools.getResourceId(this, "app_icon", "drawable", getPackageName()));
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setTicker(content);
        builder.setContentText(content);
        builder.setContentTitle(title);
        
        builder.setNumber(12);
        // The notification shows its scheduled time instead of the moment it was posted.
        builder.setWhen(notifyTime);
        // Every notification shares one PendingIntent (request code 0); FLAG_UPDATE_CURRENT keeps
        // it valid for the notifications posted earlier.
        PendingIntent intentPend = PendingIntent.getActivity(this, 0, intent,
        		PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intentPend);
        return builder.build();
    }
    
    @Override
    public void onDestroy() {
    	Log.d(TAG, "onDestroy");
    	if (notifyTaskTimer != null) {
    		// cancel stops future runs, and purge drops the cancelled tasks from the timer's
    		// queue.
    		notifyTaskTimer.cancel();
    		notifyTaskTimer.purge();
    		notifyTaskTimer = null;
    	}
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
    	Log.d(TAG, "onStart");
        super.onStart(intent, startId);
    }
    
}
