/*
 * Static wrappers over XGPushManager and XGPushConfig for registering and unregistering a device,
 * reading its token, and setting or deleting tags. Registration results are only logged, so
 * callers read the token separately through getToken.
 */
package com.ralvenia.warx.tpush;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class TPushPlugin {
    public static void registerPush(Context context) {
        Log.i("TPush", "registerPush");
        XGPushManager.registerPush(context, new XGIOperateCallback() {

            @Override
            public void onSuccess(Object data, int flag) {
                Log.i("TPush", "onSuccess");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.i("TPush", "onFail");
                Log.i("TPush", "code = " + errCode);
                Log.i("TPush", msg);
            }
        });
    }

    public static void unregisterPush(Context context) {
        XGPushManager.unregisterPush(context);
        Log.i("TPush", "unregisterPush");
    }

    public static String getToken(Context context) {
        return XGPushConfig.getToken(context);
    }

    public static void setTag(Context context, String tag) {
        XGPushManager.setTag(context, tag);
    }

    public static void deleteTag(Context context, String tag) {
        XGPushManager.deleteTag(context, tag);
    }

    public static void receiveMessage(boolean toast) {
        // Forwards only the toast flag to MessageReceiver; what is shown is decided there.
        MessageReceiver.showMessage(toast);
    }
}
