/*
 * Stand-in for a listener of the MZYW sign-in and payment SDK, which no registry serves.
 */
package zty.sdk.listener;

public interface GameSDKLoginListener {
	void onLoginSucess(String timeStamp, String userName, int userId, String sign);
	void onLoginCancelled();
}
