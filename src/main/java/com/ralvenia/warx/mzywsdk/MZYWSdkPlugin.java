/*
 * A static bridge between game code and GameSDK; every call uses MZYWSdkActivity.instance, so none
 * may run before that activity's onCreate. init registers the single login listener, while
 * autoLogin and changeAccount only swap the EventListener it reports to. Reports are JSON: "code"
 * 1 with the account fields on success, 0 on cancel. pay and levelUp parse their numeric strings
 * before calling GameSDK.
 */
package com.ralvenia.warx.mzywsdk;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralvenia.warx.fun.EventListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.ChangeUsnListener;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;
import zty.sdk.utils.Util_G;

public class MZYWSdkPlugin {

    public static final String TAG = MZYWSdkPlugin.class.getSimpleName();
    /**
     * Shared by both login paths: whichever of autoLogin or changeAccount ran last receives the
     * next login result, and nothing is sent while it is null.
     */
    private static EventListener loginListener;

    public static void init() {
        GameSDK.initSDK(getMZYWActivity(), new GameSDKLoginListener() {
            @Override
            public void onLoginSucess(String timeStamp, String userName, int userId, String sign) {
                Log.d(TAG, "onLoginSucess");
                if (loginListener != null) {
                    // Produces for example
                    // {"code":1,"data":{"timeStamp":...,"username":...,"userId":"42","sign":...}},
                    // with userId turned into a string first.
                    loginListener.callback(getJson(1,
                            "timeStamp", timeStamp,
                            "username", userName,
                            "userId", String.valueOf(userId),
                            "sign", sign
                    ));
                }
                // Runs only on success, after the listener has been told.
                GameSDK.showFloat(getMZYWActivity());
            }

            @Override
            public void onLoginCancelled() {
                Toast.makeText(getMZYWActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                if (loginListener != null) {
                    // No fields are given, so data is an empty object: {"code":0,"data":{}}.
                    loginListener.callback(getJson(0));
                }
            }
        }, false);
    }

    public static void autoLogin(EventListener eventListener) {
        loginListener = eventListener;
        GameSDK.Login();
    }

    public static void quitGame() {
        ExitListener exitListener = new ExitListener() {
            @Override
            public void onExit(Object para) {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        ExitQuitListener exitQuitListener = new ExitQuitListener() {
            @Override
            public void onExitQuit(Object para) {
            }
        };
        GameSDK.afdfOut(getMZYWActivity(), exitListener, exitQuitListener, null);
    }

    public static void changeAccount(EventListener eventListener) {
        loginListener = eventListener;
        GameSDK.ChangeUsn(getMZYWActivity(), new ChangeUsnListener() {
            @Override
            public void changeUsnSucc(boolean succeeded) {
                // Only a successful switch triggers ChangeLogin; a failed one does nothing.
                if (succeeded) {
                    Util_G.debug("账号切换成功");
                    GameSDK.ChangeLogin(getMZYWActivity());
                }
            }
        }, true);
    }

    public static void pay(String name, String serverId, String mlevel, String serverName, String accountname,
                           String cpOrderId, String requestAmount, String ratio, String coinName) {
        // mlevel, requestAmount and ratio must be decimal integers, since Integer.parseInt throws
        // NumberFormatException otherwise.
        GameSDK.startPay(
                getMZYWActivity(), serverId, Integer.parseInt(mlevel),
                serverName, accountname, cpOrderId, Integer.parseInt(requestAmount),
                Integer.parseInt(ratio), coinName);
    }

    public static void levelUp(String serverId, String roleLevel, String serverName, String playerName) {
        // GameSDK takes the level last, so the arguments are reordered here.
        GameSDK.afdf2Self(serverId, serverName, playerName, Integer.parseInt(roleLevel));
    }

    private static String getJson(int flag, String... keyAndValue) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", flag);
            json.put("data", mapToJsonArray(keyAndValue));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static  void sendResult(int flag,String gameobjectName, String listenerName, String... keyAndValue) {
        String result = getJson(flag,keyAndValue);
        unitySendMessage(gameobjectName, listenerName, result);
    }

    private static void unitySendMessage (String gameobjectName, String listenerName, String result) {
        Log.i(TAG, "UnitySendMessage gameobjectName" + gameobjectName);
        // Nothing is sent when no game object name is given.
        if (!TextUtils.isEmpty(gameobjectName)) {
            Log.i(TAG, "UnitySendMessageL" + listenerName);
            UnityPlayer.UnitySendMessage(gameobjectName, listenerName, result);
        }
    }

    /**
     * Reads the arguments as key/value pairs, advancing n twice per pass, so callers pass an even
     * count. For example, ("a","1","b","2") gives {"a":"1","b":"2"}.
     */
    private static JSONObject mapToJsonArray(String... keyAndValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int n = 0; n < keyAndValue.length; n++) {
                jsonObject.put(keyAndValue[n], keyAndValue[++n]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static MZYWSdkActivity getMZYWActivity() {
        return MZYWSdkActivity.instance;
    }

}
