/*
 * Plays one asset movie on a full-screen SurfaceView added over the activity. Every way out runs
 * the same end step: completion, a playback error, an asset that cannot be opened, or a touch when
 * skipping is allowed. That step releases the player, removes the view, clears the playing flag
 * and hands the movie name to the listener.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Plays a movie from the app's assets full screen over the game, on the UI thread.
 */
public class VideoPlayer {
	private static final String TAG = "VideoPlayer";
	private static boolean moviePlaying = false;

	public static void Play(final Activity activity, final String name, final boolean canSkip, final EventListener listener) {
		// Set on the caller's thread before the UI work is posted, so isMoviePlaying is already
		// true when Play returns.
		moviePlaying = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final MediaPlayer player = new MediaPlayer();
				final SurfaceView view = new SurfaceView(activity);
				final Runnable end = new Runnable() {
					@Override
					public void run() {
						player.release();
						((ViewGroup) view.getParent()).removeView(view);
						moviePlaying = false;
						if (listener != null) {
							listener.callback(name);
						}
					}
				};
				// Layers this surface above the window's other surface views, so the movie is not
				// drawn behind the game.
				view.setZOrderMediaOverlay(true);
				view.getHolder().addCallback(new SurfaceHolder.Callback() {
					@Override
					public void surfaceCreated(SurfaceHolder holder) {
						// The player gets its display only once the surface exists.
						player.setDisplay(holder);
					}

					@Override
					public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					}

					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {
					}
				});
				if (canSkip) {
					view.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							end.run();
							return true;
						}
					});
				}
				activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						end.run();
					}
				});
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Log.w(TAG, "cannot play " + name + ": " + what);
						end.run();
						// Returning true marks the error as handled, so MediaPlayer does not also
						// call onCompletion and run end a second time.
						return true;
					}
				});
				try {
					AssetFileDescriptor afd = activity.getAssets().openFd(name);
					// Offset and length are passed because an asset descriptor may point into the
					// larger APK file.
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					player.prepareAsync();
				} catch (IOException e) {
					Log.w(TAG, "cannot open " + name, e);
					// An asset that cannot be opened ends at once, and the listener is still told.
					end.run();
				}
			}
		});
	}

	public static boolean isMoviePlaying() {
		return moviePlaying;
	}
}
