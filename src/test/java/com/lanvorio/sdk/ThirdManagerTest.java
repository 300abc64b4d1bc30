/*
 * Robolectric tests that drive ThirdManager.pay for each pay route. They check, in order, every
 * answer the game's callback gets, along with which dialogs show and whether ThirdActivity
 * finishes. A route that needs WeChat or Alipay is made available by installing that package on
 * the shadow package manager. ThirdActivity is opened by hand from the intent the game started.
 */
package com.lanvorio.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvorio.sdk.common.manager.ThirdManager;
import com.lanvorio.sdk.common.view.ThirdEngineDialog;
import com.lanvorio.sdk.common.view.ThirdLoadingDialog;
import com.lanvorio.sdk.wx.WXPayManager;
import com.zwxpay.android.h5_library.manager.CheckOderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdManagerTest {
	private static final String WECHAT = "1000200010000000";
	private static final String ALIPAY = "1000200020000000";
	/**
	 * Each callback is recorded as "success" or as its failure code, so a test can compare the
	 * whole sequence.
	 */
	private final List<String> results = new ArrayList<>();
	private final IThirdCallback callback = new IThirdCallback() {
		@Override
		public void onPaySuccess() {
			results.add("success");
		}

		@Override
		public void onPayFailed(String code) {
			results.add(code);
		}
	};
	private final HashMap<String, String> params = new HashMap<>();
	private Activity game;

	@Before
	public void openTheGame() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		String[][] values = { { "appId", "3001" }, { "channelId", "88" }, { "qd", "warx" }, { "key", "k" }, { "pricePointName", "60 gems" },
				{ "pricePointDec", "gems" }, { "money", "600" }, { "cpParam", "cp-881" }, { "appName", "warx" }, { "packageName", "com.ralvenia.wm.android" } };
		for (String[] value : values) {
			params.put(value[0], value[1]);
		}
	}

	private void install(String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		shadowOf(game.getPackageManager()).installPackage(app);
	}

	private void pay(String type, boolean loading) {
		ThirdManager.getInstance().pay(game, params, callback, type, loading);
		// Runs what was posted to the main looper, such as the dialog messages, before the test
		// checks anything.
		shadowOf(getMainLooper()).idle();
	}

	/** Opens ThirdActivity as the system would for the intent that the game started. */
	private ActivityController<ThirdActivity> openThirdActivity() {
		Intent intent = shadowOf(game).getNextStartedActivity();
		// setup takes the activity through create, start and resume, as the system would after
		// startActivity.
		ActivityController<ThirdActivity> third = Robolectric.buildActivity(ThirdActivity.class, intent).setup();
		shadowOf(getMainLooper()).idle();
		return third;
	}

	private static boolean loadingShown() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// True only while the newest dialog is a loading dialog still on screen.
		return latest instanceof ThirdLoadingDialog && latest.isShowing();
	}

	@Test
	public void weChatMissingFails1011AndClosesTheLoading() {
		pay(WECHAT, true);
		assertTrue(loadingShown());
		ThirdActivity third = openThirdActivity().get();
		// Without WeChat installed, the payment fails with 1011 once ThirdActivity opens. The
		// loading dialog shown by pay is then gone and the activity finishes.
		assertEquals(Arrays.asList("1011"), results);
		assertFalse(loadingShown());
		assertTrue(third.isFinishing());
	}

	@Test
	public void weChatOrderIsCheckedWhenThePlayerComesBack() {
		install("com.tencent.mm");
		pay(WECHAT, false);
		ActivityController<ThirdActivity> third = openThirdActivity();
		assertTrue(results.isEmpty());
		assertFalse(third.get().isFinishing());

		// With the order marked SUCCESS, a pause and resume is when the activity checks it and
		// reports success.
		CheckOderManager.setState(WXPayManager.getInstance().orderId, "SUCCESS");
		third.pause().resume();
		assertEquals(Arrays.asList("success"), results);
		assertTrue(third.get().isFinishing());
	}

	@Test
	public void payStateRules() {
		install("com.tencent.mm");
		pay(WECHAT, false);
		ThirdActivity third = openThirdActivity().get();
		PayStateListener listener = new PayStateListener(third);
		// payPending is set again before each state, so every state is tried from a pending order.
		// The states map to success, 1012, 1014 and 1013.
		for (String state : new String[] { "SUCCESS", "NOTPAY", "CLOSED", "REFUND" }) {
			third.payPending = true;
			listener.getPayState(state);
			assertFalse(third.payPending);
		}
		assertEquals(Arrays.asList("success", "1012", "1014", "1013"), results);
	}

	@Test
	public void alipayMissingFails1021AndInstalledAnswersUnpaid() {
		pay(ALIPAY, true);
		assertEquals(Arrays.asList("1021"), results);
		// With Alipay missing, the failure comes before any dialog is made, even though loading
		// was asked for.
		assertNull(ShadowDialog.getLatestDialog());

		install("com.eg.android.AlipayGphone");
		pay(ALIPAY, true);
		assertEquals(Arrays.asList("1021", "1012"), results);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ThirdLoadingDialog);
		// Once Alipay is installed, a loading dialog was made but is no longer showing when 1012
		// has arrived.
		assertFalse(loadingShown());
	}

	@Test
	public void anyOtherPayTypeFails1000() {
		pay("1000200030000000", false);
		assertEquals(Arrays.asList("1000"), results);
	}

	@Test
	public void theChooserGoesOnToTheChosenPayOrCloses() {
		String[] choices = { "微信支付", "支付宝支付", "关闭" };
		for (String choice : choices) {
			// Without a pay type, pay shows the chooser; the test then clicks the button whose
			// label matches this round's choice.
			ThirdManager.getInstance().pay(game, params, callback, false);
			shadowOf(getMainLooper()).idle();
			Dialog chooser = ShadowDialog.getLatestDialog();
			assertTrue(chooser instanceof ThirdEngineDialog);
			// The chooser's button column is the first child of the content frame.
			ViewGroup buttons = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
			for (int i = 0; i < buttons.getChildCount(); i++) {
				if (((Button) buttons.getChildAt(i)).getText().toString().equals(choice)) {
					buttons.getChildAt(i).performClick();
				}
			}
			shadowOf(getMainLooper()).idle();
			assertFalse(chooser.isShowing());
		}
		assertEquals(ThirdActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// The WeChat choice only starts ThirdActivity, which is never opened here. So only
		// Alipay's 1021 and the close button's 1001 reach the callback.
		assertEquals(Arrays.asList("1021", "1001"), results);
	}

	@Test
	public void anActivityResultReportsItsRespCode() {
		install("com.tencent.mm");
		pay(WECHAT, false);
		ThirdActivity third = openThirdActivity().get();
		for (String respCode : new String[] { "01", "00", "-1" }) {
			// Each respCode is reported in turn: 01 as success, 00 as 1012, -1 as 1013.
			third.onActivityResult(1, 4128, new Intent().putExtra("respCode", respCode));
		}
		assertEquals(Arrays.asList("success", "1012", "1013"), results);
	}

	@Test
	public void payResultFailureCodesFailThePaymentAndFinish() {
		install("com.tencent.mm");
		pay(WECHAT, false);
		ThirdActivity third = openThirdActivity().get();
		third.payResult("order-1", false, "1099");
		// An unlisted code such as 1099 neither finishes the activity nor reaches the callback, as
		// the exact result list below shows.
		assertFalse(third.isFinishing());
		String[] codes = { "1002", "1003", "1004", "1005", "1013", "1025" };
		for (String code : codes) {
			third.payResult("order-1", false, code);
		}
		assertEquals(Arrays.asList(codes), results);
		assertTrue(third.isFinishing());
	}
}
