/*
 * Stand-in for a listener of the MZYW sign-in and payment SDK, which no registry serves.
 */
package zty.sdk.listener;

public interface ExitQuitListener {
	void onExitQuit(Object msg);
}
