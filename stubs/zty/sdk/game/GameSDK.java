/*
 * Stand-in for the MZYW sign-in and payment SDK, which no registry serves and whose server can't
 * be had. It signs in the account that a caller has put on it (setAccount, only a test's or a
 * run's own call), keeps pay orders unpaid and role reports as they come, and shows its exit
 * prompt as a plain dialog.
 */
package zty.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import zty.sdk.listener.ChangeUsnListener;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;

public class GameSDK {
	private static final String TAG = "GameSDK";
	private static GameSDKLoginListener loginListener;
	private static String accountName;
	private static int accountId;
	/** The signed-in user's name, or null. */
	public static String signedIn;
	public static boolean floatShown;
	public static boolean resumed;
	/** The last order given to startPay; nothing is ever paid. */
	public static List<Object> order;
	/** The last role report. */
	public static List<Object> role;

	/** The account that the next login signs in; null for none. */
	public static void setAccount(String userName, int userId) {
		accountName = userName;
		accountId = userId;
	}

	public static void initSDK(Activity activity, GameSDKLoginListener listener, boolean landscape) {
		loginListener = listener;
	}

	public static void Login() {
		if (accountName == null) {
			loginListener.onLoginCancelled();
			return;
		}
		signedIn = accountName;
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = UUID.nameUUIDFromBytes((timeStamp + accountName + accountId).getBytes()).toString().replace("-", "");
		loginListener.onLoginSucess(timeStamp, accountName, accountId, sign);
	}

	public static void showFloat(Activity activity) {
		floatShown = true;
	}

	public static void ChangeUsn(Activity activity, ChangeUsnListener listener, boolean landscape) {
		signedIn = null;
		floatShown = false;
		listener.changeUsnSucc(true);
	}

	public static void ChangeLogin(Activity activity) {
		Login();
	}

	public static void startPay(Activity activity, String serverId, int level, String serverName, String accountName,
			String cpOrderId, int amount, int ratio, String coinName) {
		order = Arrays.<Object>asList(serverId, level, serverName, accountName, cpOrderId, amount, ratio, coinName);
		Log.i(TAG, "order kept unpaid: " + order);
	}

	public static void afdf2Self(String serverId, String serverName, String playerName, int level) {
		role = Arrays.<Object>asList(serverId, serverName, playerName, level);
	}

	public static void afdfOut(Activity activity, final ExitListener exitListener, final ExitQuitListener exitQuitListener, final Object msg) {
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitListener.onExit(msg);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitQuitListener.onExitQuit(msg);
					}
				}).setCancelable(false).show();
	}

	public static void onResume() {
		resumed = true;
	}

	public static void onPause() {
		resumed = false;
	}
}
