/*
 * Tests the local push queue in NotificationUtils and the LocalNotificationService that posts it.
 * Queued pushes carry a title, text and time. startLocalPushService sends a service intent only
 * when some push lies in the future. Each test builds the service from that intent by hand and
 * calls onStartCommand itself. The service posts notifications with ids from 200 upward on real
 * clock timers, then stops itself, so the tests sleep instead of idling a looper.
 * NotificationUtils keeps static state, which init resets before each test.
 */
package com.ralvenia.warx.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.ralvenia.warx.NPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private NPlayerActivity activity;
	private ShadowApplication app;
	private NotificationManager notifications;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(NPlayerActivity.class).setup().get();
		app = shadowOf(activity.getApplication());
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationUtils.init();
	}

	/** Starts the service as the system would for the intent that startLocalPushService sent. */
	private ServiceController<LocalNotificationService> start(int flags) {
		NotificationUtils.startLocalPushService();
		Intent intent = app.getNextStartedService();
		ServiceController<LocalNotificationService> service = Robolectric.buildService(LocalNotificationService.class, intent).create();
		service.get().onStartCommand(intent, flags, 1);
		return service;
	}

	/**
	 * Sleeps until the given wall-clock time plus a 300 ms margin, or only the margin if that time
	 * has passed.
	 */
	private static void waitUntil(long time) throws InterruptedException {
		Thread.sleep(Math.max(0, time - System.currentTimeMillis()) + 300);
	}

	/**
	 * Polls every 50 ms for at most 100 tries, about 5 s, and returns quietly on timeout, so
	 * callers assert afterwards.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void pushesArePostedAtTheirTimesAndTheServiceThenStops() throws Exception {
		long now = System.currentTimeMillis();
		NotificationUtils.addLocalPush("Build", "The barracks are done", now + 300);
		NotificationUtils.addLocalPush("Combat", "The march has arrived", now + 600);
		ServiceController<LocalNotificationService> service = start(0);
		await(() -> shadowOf(service.get()).isStoppedBySelf());

		Notification first = shadowOf(notifications).getNotification(200);
		assertEquals("Build", shadowOf(first).getContentTitle());
		assertEquals("The barracks are done", shadowOf(first).getContentText());
		assertEquals("The march has arrived", shadowOf(shadowOf(notifications).getNotification(201)).getContentText());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// The earlier notification still opens the game after the later one was posted.
		first.contentIntent.send();
		assertEquals(NPlayerActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushesAllPastStartNoService() {
		NotificationUtils.addLocalPush("Build", "Long done", System.currentTimeMillis() - 1000);
		NotificationUtils.startLocalPushService();
		assertNull(app.getNextStartedService());
	}

	@Test
	public void stopClearsQueuedAndPostedPushesAndStopsTheService() throws Exception {
		long now = System.currentTimeMillis();
		NotificationUtils.addLocalPush("Build", "The barracks are done", now + 300);
		NotificationUtils.addLocalPush("Combat", "The march has arrived", now + 2000);
		ServiceController<LocalNotificationService> service = start(0);
		await(() -> shadowOf(notifications).getNotification(200) != null);
		assertNotNull(shadowOf(notifications).getNotification(200));

		NotificationUtils.stopLocalPushService();
		assertEquals(LocalNotificationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		service.destroy();
		waitUntil(now + 2000);
		assertEquals(0, shadowOf(notifications).size());
		assertNull(NotificationUtils.getStartLocalPushIntent());
	}

	@Test
	public void stopWithNothingEverQueuedJustStops() {
		for (String list : new String[] { "localPushList", "localPushTime", "localPushTitle" }) {
			ReflectionHelpers.setStaticField(NotificationUtils.class, list, null);
		}
		NotificationUtils.stopLocalPushService();
		assertNotNull(app.getNextStoppedService());
	}

	@Test
	public void aSecondStartCancelsTheFirstStartsTasks() throws Exception {
		long now = System.currentTimeMillis();
		NotificationUtils.addLocalPush("Build", "The barracks are done", now + 300);
		ServiceController<LocalNotificationService> service = start(0);
		NotificationUtils.startLocalPushService();
		service.get().onStartCommand(app.getNextStartedService(), 0, 2);

		NotificationUtils.stopLocalPushService();
		service.destroy();
		waitUntil(now + 300);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aRedeliveredStartGoesOnOnlyWhileASwitchIsOn() {
		NotificationUtils.addLocalPush("Build", "The barracks are done", System.currentTimeMillis() + 60000);
		NotificationUtils.setLocalPushSwitch(LocalNotificationService.KEY_IS_LOCAL_PUSH_BUILD, false);
		NotificationUtils.setLocalPushSwitch(LocalNotificationService.KEY_IS_LOCAL_PUSH_COMBAT, false);
		ServiceController<LocalNotificationService> refused = start(Service.START_FLAG_REDELIVERY);
		assertTrue(shadowOf(refused.get()).isStoppedBySelf());

		NotificationUtils.setLocalPushSwitch(LocalNotificationService.KEY_IS_LOCAL_PUSH_COMBAT, true);
		NotificationUtils.startLocalPushService();
		Intent intent = app.getNextStartedService();
		LocalNotificationService service = Robolectric.buildService(LocalNotificationService.class, intent).create().get();
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(intent, Service.START_FLAG_REDELIVERY, 1));
		service.onDestroy();
	}
}
