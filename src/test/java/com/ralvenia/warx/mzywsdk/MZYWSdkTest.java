/*
 * Tests how MZYWSdkPlugin and MZYWSdkActivity drive GameSDK. GameSDK's public fields (resumed,
 * floatShown, signedIn, order, role) record what it was asked to do. setAccount chooses the
 * account the next login finds. Login listeners receive JSON strings with a code and a data
 * object.
 */
package com.ralvenia.warx.mzywsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zty.sdk.game.GameSDK;

@RunWith(RobolectricTestRunner.class)
public class MZYWSdkTest {
	private ActivityController<MZYWSdkActivity> controller;
	private final List<String> first = new ArrayList<>();
	private final List<String> second = new ArrayList<>();

	@Before
	public void launch() {
		// Clears any account left by an earlier test before the activity launches.
		GameSDK.setAccount(null, 0);
		controller = Robolectric.buildActivity(MZYWSdkActivity.class).setup();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void theActivitysLifecycleReachesTheSdk() {
		assertTrue(GameSDK.resumed);
		controller.pause();
		assertFalse(GameSDK.resumed);
	}

	@Test
	public void autoLoginAnswersSignedInOrFailed() throws Exception {
		GameSDK.setAccount("warlord", 1042);
		MZYWSdkPlugin.autoLogin(first::add);
		JSONObject answer = new JSONObject(first.get(0));
		assertEquals(1, answer.getInt("code"));
		JSONObject data = answer.getJSONObject("data");
		assertEquals("warlord", data.getString("username"));
		assertEquals("1042", data.getString("userId"));
		assertFalse(data.getString("timeStamp").isEmpty());
		assertEquals(32, data.getString("sign").length());
		assertTrue(GameSDK.floatShown);

		GameSDK.setAccount(null, 0);
		MZYWSdkPlugin.autoLogin(second::add);
		assertEquals("{\"code\":0,\"data\":{}}", second.get(0));
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeAccountSignsOutAndTellsTheNewListener() throws Exception {
		GameSDK.setAccount("warlord", 1042);
		MZYWSdkPlugin.autoLogin(first::add);
		GameSDK.setAccount("marshal", 7);
		MZYWSdkPlugin.changeAccount(second::add);
		assertEquals(1, first.size());
		assertEquals("marshal", new JSONObject(second.get(0)).getJSONObject("data").getString("username"));
		assertEquals("marshal", GameSDK.signedIn);
	}

	@Test
	public void payHandsTheParsedOrderToStartPay() {
		MZYWSdkPlugin.pay("60 gems", "s3", "27", "Iron Coast", "warlord", "cp-881", "600", "10", "gem");
		assertEquals(Arrays.<Object>asList("s3", 27, "Iron Coast", "warlord", "cp-881", 600, 10, "gem"), GameSDK.order);
	}

	@Test
	public void levelUpReportsTheRole() {
		MZYWSdkPlugin.levelUp("s3", "28", "Iron Coast", "warlord");
		assertEquals(Arrays.<Object>asList("s3", "Iron Coast", "warlord", 28), GameSDK.role);
	}

	@Test
	public void quitGameAndBackOpenTheExitPromptWhoseCancelKeepsTheGame() {
		MZYWSdkPlugin.quitGame();
		cancel(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(controller.get().isFinishing());

		controller.get().onBackPressed();
		cancel(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("退出取消", ShadowToast.getTextOfLatestToast());
		assertFalse(controller.get().isFinishing());
	}

	/**
	 * The prompt must be showing, and pressing its negative button must dismiss it once the looper
	 * runs.
	 */
	private static void cancel(AlertDialog prompt) {
		assertTrue(prompt.isShowing());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(prompt.isShowing());
	}
}
