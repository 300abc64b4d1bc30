/*
 * Checks the launch from both sides. While the splash plays, NAPI reports a movie playing and a
 * SurfaceView sits in the window; one second of looper time later, both are gone. The view tree is
 * printed at each point so it can be read in the test output.
 */
package com.ralvenia.warx;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvenia.warx.mzywsdk.MZYWSdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Starts the app as a device would: GameApplication from the manifest, then the launcher activity,
 * with the player having granted the three permissions and the decoder knowing the splash movie.
 * Prints what comes up for the player.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startsTheLauncherActivityAndPlaysTheSplash() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before the activity is built, so its launch finds the permissions already held.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, RECORD_AUDIO);
		// Every source reports 1000 ms with no preparing delay, which lets one second of idling
		// finish the splash.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		MZYWSdkActivity activity = Robolectric.buildActivity(MZYWSdkActivity.class).setup().get();
		// Runs the posted UI work, such as the player's setup, so the movie has started before the
		// checks.
		shadowOf(getMainLooper()).idle();
		System.out.println("application: " + app.getClass().getName());
		System.out.println("activity: " + activity.getClass().getName());
		System.out.println("on screen: " + describe(activity.getWindow().getDecorView()));
		System.out.println("splash playing: " + NAPI.isMoviePlaying());
		assertTrue(app instanceof GameApplication);
		assertTrue(NAPI.isMoviePlaying());
		assertNotNull(Views.find(activity.getWindow().getDecorView(), SurfaceView.class));

		// Advancing the clock one second lets the 1000 ms movie complete, so the end step removes
		// the view and clears the flag.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("after the splash: " + describe(activity.getWindow().getDecorView()));
		assertFalse(NAPI.isMoviePlaying());
		assertNull(Views.find(activity.getWindow().getDecorView(), SurfaceView.class));
	}

	/**
	 * Writes a view tree as nested class names: a LinearLayout holding a TextView and a
	 * FrameLayout prints as LinearLayout[TextView, FrameLayout], and a view with no children
	 * prints bare.
	 */
	private static String describe(View view) {
		StringBuilder out = new StringBuilder(view.getClass().getSimpleName());
		if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
			out.append('[');
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(i == 0 ? "" : ", ").append(describe(((ViewGroup) view).getChildAt(i)));
			}
			out.append(']');
		}
		return out.toString();
	}
}
