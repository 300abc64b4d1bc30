/*
 * Tests TPushPlugin's registration, tags and message toasts. The token and tags live in the
 * application's "xgpush" preferences. Messages come in as broadcasts to MessageReceiver.
 */
package com.ralvenia.warx.tpush;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TPushPluginTest {
	/**
	 * The application context keeps its preferences for the whole test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void registerKeepsATokenThatUnregisterDrops() {
		assertNull(TPushPlugin.getToken(context));
		TPushPlugin.registerPush(context);
		assertEquals(32, TPushPlugin.getToken(context).length());
		TPushPlugin.unregisterPush(context);
		assertNull(TPushPlugin.getToken(context));
	}

	@Test
	public void tagsAreSetAndDeleted() {
		TPushPlugin.setTag(context, "server_3");
		TPushPlugin.setTag(context, "vip");
		TPushPlugin.deleteTag(context, "server_3");
		Set<String> tags = context.getSharedPreferences("xgpush", Context.MODE_PRIVATE).getStringSet("tags", null);
		assertEquals(Collections.singleton("vip"), tags);
	}

	@Test
	public void aPushedMessageShowsAsAToastOnlyWhenAsked() {
		TPushPlugin.receiveMessage(true);
		push("Your march has arrived");
		assertEquals("Your march has arrived", ShadowToast.getTextOfLatestToast());

		TPushPlugin.receiveMessage(false);
		push("Your barracks are done");
		assertEquals(1, ShadowToast.shownToastCount());
	}

	private void push(String text) {
		context.sendBroadcast(new Intent(MessageReceiver.ACTION_MESSAGE).putExtra(MessageReceiver.EXTRA_TEXT, text));
		shadowOf(getMainLooper()).idle();
	}
}
