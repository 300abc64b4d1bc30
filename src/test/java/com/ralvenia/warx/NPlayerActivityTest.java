/*
 * Robolectric tests of the player activity's start-up and movie playback. On first launch a guide
 * dialog asks for three permissions, and a denied storage permission leads to a rationale or
 * settings dialog. Once the third answer arrives, the splash movie plays. Movies run through
 * NAPI.playMovie onto a SurfaceView that is removed when they end. Every test relies on the media
 * player setup in knowTheMovies, and the movie tests collect end callbacks in a shared list.
 */
package com.ralvenia.warx;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvenia.warx.fun.PermissionsCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NPlayerActivityTest {
	/**
	 * The order matters: assertArrayEquals checks that the activity asks for exactly these
	 * permissions in exactly this order, and the same array is used to grant them up front.
	 */
	private static final String[] ALL = { WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO };
	/**
	 * File names handed to movie end callbacks, in the order the movies ended, so each test can
	 * check that every movie ended exactly once.
	 */
	private final List<String> ended = new ArrayList<>();

	/**
	 * Robolectric's media player needs media info for each data source it is given.
	 */
	@Before
	public void knowTheMovies() {
		// Every source is 1000 ms long with no preparation delay, so idling the main looper for
		// one second plays any movie to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * setup() takes the activity through create, start and resume, and idling then runs the
	 * dialogs and permission requests it posted.
	 */
	private static NPlayerActivity launch() {
		NPlayerActivity activity = Robolectric.buildActivity(NPlayerActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	/** All three permissions granted, and the splash played through. */
	private static NPlayerActivity launchPastTheSplash() {
		// With all three permissions granted, the activity neither shows the guide nor waits for
		// answers.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
		NPlayerActivity activity = launch();
		// One second covers the 1000 ms splash, so the caller gets an activity with no movie on
		// screen.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	/**
	 * Calls the activity's permission callback the way the system would, under request code 1000,
	 * then idles so any dialog or movie it posts is shown.
	 */
	private static void answer(NPlayerActivity activity, String[] permissions, int... results) {
		activity.onRequestPermissionsResult(1000, permissions, results);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseButtonAsksForAllThree() {
		NPlayerActivity activity = launch();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		assertFalse(shadowOf(guide).isCancelable());
		assertNull(movie(activity));

		// The button is the first child of the first child of the dialog's content frame.
		ViewGroup layout = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		Button next = (Button) layout.getChildAt(0);
		assertEquals("下一步", next.getText().toString());
		next.performClick();
		assertArrayEquals(ALL, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		// Clearing the latest dialog means the null check below reflects only the second launch.
		ShadowDialog.reset();
		// Within the test the activity remembers the guide was seen, so the second launch skips it
		// and asks for all three permissions at once.
		NPlayerActivity later = launch();
		assertNull(ShadowDialog.getLatestDialog());
		assertArrayEquals(ALL, shadowOf(later).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void theThirdAnswerPlaysTheSplashAndDismissesTheGuide() {
		NPlayerActivity activity = launch();
		Dialog guide = ShadowDialog.getLatestDialog();
		answer(activity, new String[] { WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE }, PERMISSION_GRANTED, PERMISSION_GRANTED);
		assertNull(movie(activity));
		answer(activity, new String[] { RECORD_AUDIO }, PERMISSION_GRANTED);
		assertTrue(NAPI.isMoviePlaying());
		assertNotNull(movie(activity));
		assertFalse(guide.isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * With a rationale to show for storage, a denial brings up a message dialog whose string
	 * resource id is given here, and its positive button asks for storage alone. A second denial
	 * followed by the negative button finishes the activity.
	 */
	@Test
	public void storageDeniedAsksAgainForStorageAloneOrQuits() {
		NPlayerActivity activity = launch();
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		answer(activity, ALL, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(0x7f070008), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertArrayEquals(new String[] { WRITE_EXTERNAL_STORAGE }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		answer(activity, new String[] { WRITE_EXTERNAL_STORAGE }, PERMISSION_DENIED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * No rationale is set here, so the denial counts as permanent and the positive button opens
	 * this package's app details settings.
	 */
	@Test
	public void storageDeniedForGoodOpensThisAppsSettings() {
		NPlayerActivity activity = launch();
		answer(activity, ALL, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("去设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:" + activity.getPackageName(), settings.getDataString());
	}

	@Test
	public void eachAnswerGetsItsResultCode() {
		NPlayerActivity activity = launch();
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
		List<String> codes = new ArrayList<>();
		PermissionsCompat.onRequestPermissionsResult(activity, 7, ALL, new int[] { PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED },
				(resultCode, requestCode, permission) -> codes.add(resultCode + " " + requestCode + " " + permission));
		assertEquals(Arrays.asList("0 7 " + WRITE_EXTERNAL_STORAGE, "1 7 " + READ_PHONE_STATE, "2 7 " + RECORD_AUDIO), codes);
	}

	@Test
	public void aMoviePlaysToItsEndUnlessSkippable() {
		NPlayerActivity activity = launchPastTheSplash();
		NAPI.playMovie("37white.mp4", false, ended::add);
		shadowOf(getMainLooper()).idle();
		SurfaceView movie = movie(activity);
		// obtain(downTime, eventTime, action, x, y, metaState): a single press at (1, 1).
		movie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(NAPI.isMoviePlaying());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(NAPI.isMoviePlaying());
		assertNull(movie.getParent());
		assertEquals(Arrays.asList("37white.mp4"), ended);

		NAPI.playMovie("37white.mp4", true, ended::add);
		shadowOf(getMainLooper()).idle();
		movie(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(NAPI.isMoviePlaying());
		assertEquals(2, ended.size());
		assertNull(movie(activity));
	}

	@Test
	public void aMovieThatCannotPlayEndsAtOnce() {
		NPlayerActivity activity = launchPastTheSplash();
		NAPI.playMovie("missing.mp4", false, ended::add);
		assertFalse(NAPI.isMoviePlaying());

		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(1000, 0);
		// An error is scheduled at an offset of 10 ms, with what set to 1 and extra set to 0.
		broken.scheduleErrorAtOffset(10, 1, 0);
		ShadowMediaPlayer.setMediaInfoProvider(source -> broken);
		NAPI.playMovie("37white.mp4", false, ended::add);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(NAPI.isMoviePlaying());
		assertNull(movie(activity));
		assertEquals(Arrays.asList("missing.mp4", "37white.mp4"), ended);
	}

	@Test
	public void reStartAppStartsThePlayerInANewTask() {
		NPlayerActivity activity = launch();
		NPlayerActivity.ReStartApp();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
	}

	/**
	 * Returns the first SurfaceView in the window, or null once the movie view has been taken out.
	 */
	private static SurfaceView movie(NPlayerActivity activity) {
		return Views.find(activity.getWindow().getDecorView(), SurfaceView.class);
	}
}
