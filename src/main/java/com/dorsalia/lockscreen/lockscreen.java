/*
 * Shows a full-screen activity above the lock screen that takes over playback of MainActivity's
 * current video, starting a MediaPlayer at the video view's position. The player lives in the
 * static objPlayer1 and the current path in the static url3, so the nested click, completion and
 * call-state listeners all act on the same player. Next walks
 * GridViewAdapterVideoNew.mGalleryModelList from the index GridViewAdapterVideoNew.currentpos held
 * at creation. Back releases the player, while the return button only pauses it before opening
 * MainActivity. Phone calls pause playback, and onPause and onResume carry the paused position
 * across.
 */
package com.dorsalia.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Video.Thumbnails;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalia.inputgallary.gallery.GridViewAdapterVideoNew;
import com.dorsalia.player.MainActivity;
import com.valvatia.videopopup.R;

import java.io.File;

public class lockscreen extends Activity implements OnErrorListener {
	/**
	 * pausedByCall is set by CallStateListener when a ringing or off-hook call pauses a playing
	 * player, and cleared by onResume.
	 */
	Button pauseButton, deleteButton, nextButton;
	boolean pausedByCall = false;
	/**
	 * Index into GridViewAdapterVideoNew.mGalleryModelList of the file now playing; only
	 * NextClickListener advances it.
	 */
	private int currentSongIndex = 0;

	public static MediaPlayer objPlayer1;
	public static int pausedPosition;
	public static String url3;
	private boolean mForeground = false;
	/**
	 * Within this class it is set true only when returning to MainActivity with the player paused,
	 * and false when the back key releases it.
	 */
	public static boolean backToPlayerPressed = false;
	public static int counter = 0;
	// Registered in onCreate and removed in onDestroy.
	private PhoneStateListener phoneStateListener;

	/**
	 * Releases the player, leaving objPlayer1 null until it is created anew, and clears
	 * MainActivity.lockScreenShown.
	 */
	@Override
	public void onBackPressed() {

		objPlayer1.stop();
		objPlayer1.release();
		objPlayer1 = null;
		MainActivity.lockScreenShown = false;
		backToPlayerPressed = false;
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mForeground = getIntent().getBooleanExtra("app_foreground", false);
		// Window flags and the no-title feature are applied before setContentView, which
		// requestWindowFeature requires; FLAG_SHOW_WHEN_LOCKED lets the activity appear above the
		// keyguard.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.custom_notification);
		currentSongIndex = GridViewAdapterVideoNew.currentpos;
		// Failures while registering the listener are swallowed, so the screen still opens, only
		// without pausing for calls.
		try {
			phoneStateListener = new CallStateListener(this);
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
			}
		} catch (Exception e) {
		}

		pauseButton = (Button) findViewById(R.id.btnPause);
		deleteButton = (Button) findViewById(R.id.btnDelete);
		nextButton = (Button) findViewById(R.id.btnNext);

		nextButton.setOnClickListener(new NextClickListener(this));

		pauseButton.setOnClickListener(new PauseToggleClickListener(this));
		deleteButton.setOnClickListener(new BackToPlayerClickListener(this));

		// The file name and a micro thumbnail of MainActivity.url label the screen; url3 keeps
		// that path so the next-button listener can replace it later.
		url3 = MainActivity.url;
		TextView songName = (TextView) findViewById(R.id.textSongName);
		songName.setText(new File(url3).getName());
		TextView albumName = (TextView) findViewById(R.id.textAlbumName);
		albumName.setText("Video Popup Player");
		ImageView albumArt = (ImageView) findViewById(R.id.imageViewAlbumArt);
		albumArt.setImageBitmap(ThumbnailUtils.createVideoThumbnail(url3,
				Thumbnails.MICRO_KIND));

		objPlayer1 = MediaPlayer.create(this, Uri.parse(url3));
		// A file the player cannot open closes the screen, as a playback error does.
		if (objPlayer1 == null) {
			finish();
			return;
		}
		objPlayer1.setOnErrorListener(this);
		objPlayer1.setLooping(false);
		// Seeking to the video view's current position makes audio continue where the on-screen
		// video had reached.
		objPlayer1.seekTo(MainActivity.mVodView.getCurrentPosition());
		objPlayer1.start();
		objPlayer1.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	/**
	 * Only switches the pause button to its play image when playback reaches the end.
	 */
	static class PlaybackCompletionListener implements
			MediaPlayer.OnCompletionListener {
		lockscreen activity;

		PlaybackCompletionListener(lockscreen activity) {
			this.activity = activity;
		}

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			activity.pauseButton
					.setBackgroundResource(R.drawable.lock_screen_play);
		}
	}

	/**
	 * Pauses rather than releases objPlayer1 and sets backToPlayerPressed before returning to
	 * MainActivity.
	 */
	static class BackToPlayerClickListener implements View.OnClickListener {
		lockscreen activity;

		BackToPlayerClickListener(lockscreen activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			backToPlayerPressed = true;
			objPlayer1.pause();
			Intent i = new Intent(activity, MainActivity.class);
			activity.startActivity(i);
			activity.finish();
		}
	}

	/**
	 * Chooses the action from isPlaying(), so the button image follows the player whatever state a
	 * call or completion left it in.
	 */
	static class PauseToggleClickListener implements View.OnClickListener {
		lockscreen activity;

		PauseToggleClickListener(lockscreen activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			if (objPlayer1.isPlaying()) {
				objPlayer1.pause();
				activity.pauseButton
						.setBackgroundResource(R.drawable.lock_screen_play);
			} else {
				objPlayer1.start();
				activity.pauseButton
						.setBackgroundResource(R.drawable.lock_screen_pause);
			}
		}
	}

	static class NextClickListener implements View.OnClickListener {
		lockscreen activity;

		NextClickListener(lockscreen activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {

			// Advances only while a later entry exists; with 5 entries and index 4, a tap does
			// nothing.
			if (activity.currentSongIndex < ((GridViewAdapterVideoNew.mGalleryModelList
					.size() - 1))) {

				try {
					objPlayer1.reset();
					activity.pauseButton
							.setBackgroundResource(R.drawable.lock_screen_pause);
					url3 = GridViewAdapterVideoNew.mGalleryModelList
							.get(activity.currentSongIndex + 1).url;
					activity.currentSongIndex = activity.currentSongIndex + 1;
					TextView songName = (TextView) activity
							.findViewById(R.id.textSongName);
					songName.setText(new File(url3).getName());
					TextView albumName = (TextView) activity
							.findViewById(R.id.textAlbumName);
					albumName.setText(" Video Popup Player");
					ImageView albumArt = (ImageView) activity
							.findViewById(R.id.imageViewAlbumArt);
					Bitmap thumbnail = ThumbnailUtils
							.createVideoThumbnail(url3,
									Thumbnails.MICRO_KIND);
					albumArt.setImageBitmap(thumbnail);
					// No thumbnail: move on to the following entry, when there is one
					if (thumbnail == null && activity.currentSongIndex < GridViewAdapterVideoNew.mGalleryModelList
							.size() - 1) {
						objPlayer1.reset();
						url3 = GridViewAdapterVideoNew.mGalleryModelList
								.get(activity.currentSongIndex + 1).url;
						activity.currentSongIndex = activity.currentSongIndex + 1;
						songName.setText(new File(url3).getName());
						albumName.setText("Video Popup Player");
						albumArt = (ImageView) activity
								.findViewById(R.id.imageViewAlbumArt);
					}
					// One player, for whichever entry url3 now names.
					albumArt.setImageBitmap(ThumbnailUtils
							.createVideoThumbnail(url3,
									Thumbnails.MICRO_KIND));
					// MediaPlayer.create prepares the new player itself, so start can follow
					// directly; a null result, for a file it cannot open, closes the screen.
					objPlayer1.release();
					objPlayer1 = MediaPlayer.create(activity, Uri.parse(url3));
					if (objPlayer1 == null) {
						activity.finish();
						return;
					}
					objPlayer1.setOnErrorListener(activity);
					objPlayer1.setLooping(false);
					objPlayer1.start();
					
				} catch (Exception e) {
					
				}

			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// LISTEN_NONE stops call callbacks, so the listener no longer touches this activity's
			// player or views after it is destroyed.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * The activity field refers to the same enclosing activity that onCreate passes in.
	 */
	class CallStateListener extends PhoneStateListener {
		lockscreen activity;

		CallStateListener(lockscreen activity) {
			this.activity = activity;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {

			// Ringing and off-hook both pause a playing player and set pausedByCall; only ringing
			// swaps the button to its play image.
			case TelephonyManager.CALL_STATE_RINGING:
				if (objPlayer1 != null) {
					if (objPlayer1.isPlaying()) {
						activity.pausedByCall = true;
						objPlayer1.pause();
						activity.pauseButton
								.setBackgroundResource(R.drawable.lock_screen_play);
					}
				}
				break;

			// Starts any existing player, whether or not a call had paused it, and shows the pause
			// image.
			case TelephonyManager.CALL_STATE_IDLE:
				if (objPlayer1 != null) {
					objPlayer1.start();
					
					activity.pauseButton
							.setBackgroundResource(R.drawable.lock_screen_pause);
				}
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (objPlayer1 != null) {
					if (objPlayer1.isPlaying()) {
						activity.pausedByCall = true;
						objPlayer1.pause();
						
					}
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call the completion
	 * listener; the screen simply closes.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		finish();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stores the position the call paused at in pausedPosition, and onResume seeks back to it.
		if (pausedByCall) {
			pausedPosition = objPlayer1.getCurrentPosition();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before seeking, so a later resume with no new call leaves the
		// position alone.
		if (pausedByCall) {
			pausedByCall = false;
			objPlayer1.seekTo(pausedPosition);
			pauseButton
			.setBackgroundResource(R.drawable.lock_screen_pause);
			
		}
	}

}
