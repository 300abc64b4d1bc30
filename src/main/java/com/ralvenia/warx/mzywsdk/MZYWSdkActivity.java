/*
 * Hosts GameSDK. onCreate publishes this activity in the static instance that MZYWSdkPlugin reads,
 * then initialises the plugin, so init must follow that assignment. Resume and pause are forwarded
 * to GameSDK. Back opens the SDK exit flow, where confirming ends the process and cancelling shows
 * a toast.
 */
package com.ralvenia.warx.mzywsdk;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ralvenia.warx.NPlayerActivity;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;

public class MZYWSdkActivity extends NPlayerActivity {

    public static final String TAG = MZYWSdkActivity.class.getSimpleName();
    public static MZYWSdkActivity atlasGameSDKApi;
    public static MZYWSdkActivity instance;

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        instance = this;
        MZYWSdkPlugin.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDK.onPause();
    }

    @Override
    public void onBackPressed() {
        Log.d("MZYWSdkActivity", "onBackPressed");

        ExitListener exitListener = new ExitListener() {
            @Override
            public void onExit(Object msg) {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        ExitQuitListener exitQuitListener = new ExitQuitListener() {
            @Override
            public void onExitQuit(Object msg) {
                Toast.makeText(MZYWSdkActivity.this, "退出取消", Toast.LENGTH_SHORT).show();
            }
        };
        GameSDK.afdfOut(this, exitListener, exitQuitListener, null);
    }
}
