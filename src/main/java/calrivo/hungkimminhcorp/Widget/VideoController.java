/*
 * Extends the platform media controller to play one looping video from a URL in a given VideoView.
 * A progress wheel shows until playback is set up, and a top-right button toggles landscape full
 * screen and hides or shows an ad layout. The main constructor binds controller and view and
 * starts loading. Once the player is prepared, a task posted 300 ms later picks the start: from
 * where the player stands, from the audio service's position when the saved media URL holds
 * ".mp4", or from 1 ms. A buffering listener then keeps a shared pause flag in step, stops the
 * audio service early in playback and broadcasts completion near the end.
 */
package calrivo.hungkimminhcorp.Widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import calrivo.hungkimminhcorp.MediaPlayer.Audio_Book;
import calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.ProgressBar.ProgressWheel;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.Utils.Cache;

public class VideoController extends MediaController {

	/**
	 * Static, so the full-screen state outlives one controller, and a new instance picks the
	 * matching button icon in AddFullScreenBtn.
	 */
	public static boolean full = false;
	SharedPreferences.Editor editor;
	SharedPreferences sp;
	boolean mIsItemFirst;

	private ImageView fullScreenBtn;
	Context mContext;

	public VideoController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}

	/**
	 * Delegates to mVideoView, which only the seven-argument constructor sets, so this needs an
	 * instance built that way.
	 */
	public int getCurrentPosition(){
		return mVideoView.getCurrentPosition();
	}

	/**
	 * The prepared task reads mIsItemFirst when it runs, so a value set before then decides
	 * whether playback starts as is or resumes.
	 */
	public void setIsItemFirst(boolean isItemFirst){
		mIsItemFirst = isItemFirst;
	}
	public VideoController(Context context, Activity mActivity, final VideoView videoView,
	                       RelativeLayout mrelaAdsMob, final ProgressWheel proWhe, String urlVideo, boolean isItemFirst) {
		super(context);
		activity = mActivity;
		// mContext must be assigned before setAnchorView below, because the override builds the
		// full-screen ImageView from it.
		mContext = context;
		relaAdsMob = mrelaAdsMob;
		mVideoView = videoView;
		mUrlVideo = urlVideo;
		mProWhe = proWhe;
		// The wheel keeps spinning until the prepared task hides it.
		mProWhe.setVisibility(View.VISIBLE);
		mProWhe.spin();
		sp = mContext.getSharedPreferences("MyFileRef",
				Context.MODE_PRIVATE);
		mIsItemFirst = isItemFirst;
		// Anchoring also adds the full-screen button through the setAnchorView override.
		this.setAnchorView(videoView);
		setMediaPlayer(videoView);
		setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		setPadding(0, 0, 0, 0);
		Uri video = Uri.parse(mUrlVideo);
		videoView.setMediaController(this);
		videoView.setVideoURI(video);
		videoView.requestFocus();
		videoView.start();

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(final MediaPlayer mp) {

				// With looping on, the player restarts at the end instead of completing, so the
				// end of a video is detected in the buffering listener below.
				mp.setLooping(true);
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					public void run() {

						proWhe.stopSpinning();
						proWhe.setVisibility(View.GONE);
						videoView.setVisibility(View.VISIBLE);

						mediaPlayer = mp;
						if (mp != null) {
							Log.e("mIsItemFirst", mIsItemFirst + "");
							if (mIsItemFirst) {
								try {
									mp.start();
								} catch (IllegalStateException e) {

									e.printStackTrace();
								}
							} else {

								// Continue from the audio service's position when it was playing this video
								if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))
										&& sp.getString(Cache.MEDIA_URL, "").indexOf(".mp4"
										) > 0) {

									// indexOf > 0 needs ".mp4" after the first character. After
									// seeking, the saved URL is cleared, so a later prepare falls
									// to the seek-to-1 branch, and the audio service is stopped.
									mp.seekTo(Media_Player_Service_HubApp.getMp()
											.getCurrentPosition());
									mp.start();

									editor = sp.edit();
									editor.putString(Cache.MEDIA_URL, "");
									editor.apply();
									Intent intentServiceStop = new Intent(
											mContext,
											Media_Player_Service_HubApp.class);
									mContext.stopService(intentServiceStop);
								} else {
									mp.seekTo(1);
									mp.start();
								}
								// Pauses right after starting when the shared flag says the last
								// buffering update saw a stopped player.
								if (Cache.playNotifycation) {
									mp.pause();
								}

							}

							// 2,000,000 ms, about 33 minutes, keeps the controls on screen for the
							// session.
							mediaController.show(2000000);

						}
					}
				};
				// The setup above runs 300 ms after preparation, on the looper of the thread that
				// created the handler.
				handler.postDelayed(runnable, 300);
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// Mirrors the playing state into Cache.playNotifycation on every buffering
						// update; the prepared task reads it to decide whether to pause.
						if (mp.isPlaying()) {
							Cache.playNotifycation = false;
						} else {
							Cache.playNotifycation = true;
						}

						// Strictly between 1600 and 2400 ms of playback, this stops the audio
						// service and clears the saved URL, and it repeats for every update in
						// that window.
						if (mp.getCurrentPosition() < 2400
								&& mp.getCurrentPosition() > 1600) {
							Intent intentServiceStop = new Intent(mContext,
									Media_Player_Service_HubApp.class);
							mContext
									.stopService(intentServiceStop);
							editor = sp.edit();
							editor.putString(Cache.MEDIA_URL, "");
							editor.apply();
						}

						// Example: with a 60000 ms duration, every buffering update from 59100 ms
						// on sends the broadcast, so receivers may get the action more than once.
						if (mp.getCurrentPosition() >= mp.getDuration() - 900) {
							Log.e("videoController", "setOnCompletionListener");

							Intent intent = new Intent();
							intent
									.setAction(Audio_Book.ACTION_COMPLETE_AUDIO);
							mContext.sendBroadcast(intent);

						}
					}
				});
			}
		});
		// Runs last, so the 250 px bottom padding replaces the zero padding set earlier.
		setPadding(0, 0, 0, 250);
	}

	Activity activity;
	MediaPlayer mediaPlayer;
	MediaController mediaController = this;
	String mUrlVideo;
	ProgressWheel mProWhe;
	VideoView mVideoView;
	RelativeLayout relaAdsMob;
	FrameLayout.LayoutParams frameParams;

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);

		frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.TOP | Gravity.RIGHT;
		frameParams.setMargins(12, 14, 20, 12);

		View v = AddFullScreenBtn(mediaController);

		addView(v, frameParams);

	}

	@Override
	public void hide() {
		super.hide();
	}


	/**
	 * The no-argument show uses the same long timeout as the prepared task instead of the default.
	 */
	public void show() {
		super.show(2000000);
	}

	/**
	 * The click handler toggles the static full flag. Entering requests landscape, hides the ad
	 * layout and re-shows the controller; leaving requests portrait and shows the ad layout again.
	 * Either way the ad layout may be null.
	 */
	private View AddFullScreenBtn(final MediaController mc) {
		fullScreenBtn = new ImageView(mContext);

		if (full) {
			fullScreenBtn.setImageResource(R.drawable.ic_exit_full_screen);

		} else {
			fullScreenBtn.setImageResource(R.drawable.ic_full_screen);

		}

		fullScreenBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (full) {
					fullScreenBtn.setImageResource(R.drawable.ic_full_screen);
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					full = false;
					if (relaAdsMob  != null)
						relaAdsMob.setVisibility(View.VISIBLE);
					mediaController.setPadding(0, 0, 0, 0);

				} else {
					fullScreenBtn
							.setImageResource(R.drawable.ic_exit_full_screen);
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					full = true;
					mediaController.setPadding(0, 0, 0, 0);

					mc.show(2);

					mc.requestLayout();
					mc.refreshDrawableState();

					mc.requestFocus();

					if (!mVideoView.isPlaying()) {
						mVideoView.pause();
					}
					if (relaAdsMob != null)
						relaAdsMob.setVisibility(View.GONE);

				}

			}
		});
		return fullScreenBtn;
	}

}
