/*
 * Shows a 360-degree video article. onCreate takes the article from saved state or arguments, and
 * onCreateView builds the player view and controls and calls loadArticle. That fetch passes
 * through ArticleLoadCallback and then MediaUrlCallback, which finally creates the media player.
 * onStatusChanged keeps the playing flag, the screen-on flag and the PlaybackReporter in step with
 * the player. The orientation field, refreshed in onResume and onConfigurationChanged, together
 * with the fullscreen flag decides layout, chrome and button visibility through updateLayout and
 * setChromeVisible. Navigation switches between MOTION and TOUCH through the touch button, the VR
 * buttons and gestures on the video container.
 */
package app.threesixty;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.panframe.android.lib.PFAssetStatus;
import com.panframe.android.lib.PFNavigationMode;

import vrplayer.MediaPlayer;
import vrplayer.PlaybackListener;
import vrplayer.PlayerFactory;
import vrplayer.VideoPlayerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.main.video.VideoControlsOverlay;
import de.eldelio.ntv.mediareporting.PlaybackReporter;
import de.eldelio.ntv.tablet.MainActivity;
import de.eldelio.ntv.view.TouchInterceptor;
import de.eldelio.ntv.callables.FetchVideoArticle;

import app.util2.CommonUtils;
import app.util2.LogUtil;
import device.DeviceUtil;
import de.eldelio.ntv.util.SocialMedia;
import callable.loader.CallableLoaderCallbacks;
import logging.Logger;

/**
 * Fragment for articles of type {@link VideoArticle}.
 */
public class ThreeSixtyFragment extends Fragment implements PlaybackListener {
	
	private final static String TAG = LogUtil.tagOf(ThreeSixtyFragment.class);
	
	/**
	 * Shared with MediaUrlCallback, which applies it to the player once that is created.
	 */
	PFNavigationMode navigationMode = PFNavigationMode.MOTION;
	private boolean fullscreen = false;
	/**
	 * Mirrors the player status and is set only in onStatusChanged, where it is true only for
	 * PLAYING.
	 */
	private boolean playing = false;
	private PlaybackReporter.StartType startType = PlaybackReporter.StartType.NORMAL;
	VideoArticle article = null;
	/**
	 * Set by ArticleLoadCallback after the first article pixel, so later reloads do not send it
	 * again.
	 */
	boolean reported = false;
	Rubric rubric = null;
	/**
	 * Cleared when the tutorial is shown, limiting it to one showing per fragment instance; the
	 * stored preference is checked as well.
	 */
	private boolean showTutorial = true;
	
	private ViewGroup rootView;
	private ViewGroup playerArea;
	private View landscapeAppBar;
	private View videoInfoContainer;
	
	private ViewGroup videoContainer;
	/**
	 * player is the view made in onCreateView. mediaPlayer is created by MediaUrlCallback and
	 * attached to it, so it stays null until the media URL arrives.
	 */
	VideoPlayerView player;
	MediaPlayer mediaPlayer;
	private ImageButton touchButton;
	private View vrButton;
	private View vrOffButton;
	private View progressBar;
	/**
	 * Created by MediaUrlCallback or restored in onCreate.
	 */
	PlaybackReporter reporter;
	private VideoControlsOverlay playerControls;
	
	/**
	 * Holds the configuration orientation. It stays 0 until onResume reads it, so isLandscape is
	 * false before then.
	 */
	private int orientation;
	
	/**
	 * Created in onCreate; runs the tutorial countdown.
	 */
	private Handler handler;
	
	/**
	 * Set by MediaUrlCallback or restored in onCreate, and written out in onSaveInstanceState.
	 */
	String mediaUrl;
	
	/**
	 * The position supplier is a method reference, so the reporter reads the live player position
	 * each time it asks instead of a value fixed now.
	 */
	final PlaybackReporter createReporter(NtvApplication application, VideoArticle art, String mediaUrl, PlaybackReporter.StartType startType) {
		return new PlaybackReporter(application, art, mediaUrl, startType, this::getPlaybackPosition);
	}
	

	private boolean isLandscape() {
		return this.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Determines whether we're in fullscreen mode.
	 *
	 * @return True if fullscreen.
	 */
	private boolean isFullscreen() {
		// Both conditions must hold. After enterFullscreen in portrait the flag is set, but this
		// stays false until the rotation to landscape is reported.
		return this.fullscreen && this.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Provides the current playback position in milliseconds.
	 *
	 * @return Playback position in milliseconds.
	 */
	private Long getPlaybackPosition() {
		// Rounds the player position to whole milliseconds; it assumes mediaPlayer has been
		// created.
		return Math.round(this.mediaPlayer.getPosition());
	}
	
	private void onVrEnterClick(View v) {
		this.enterFullscreen();
	}
	
	private void onVrExitClick(View v) {
		this.exitFullscreen();
	}
	
	/**
	 * Runs 200 ms after an orientation change. Portrait always gets aspect mode 0, and landscape
	 * gets mode 2 only when fullscreen; landscape without fullscreen keeps whatever the reset
	 * leaves.
	 */
	private void onOrientationSettled() {
		final VideoPlayerView p = this.player;
		if (p != null) {
			p.reset();
			if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
				p.setAspectMode(0, 1.78f);
			} else if (this.fullscreen) {
				p.setAspectMode(2, 1.78f);
			}
		}
		
		this.updateLayout();
	}
	
	private void onShareClick(View v) {
		SocialMedia.share(this, this.article);
	}
	
	private void onUpNavigationClick(View v) {
		final FragmentActivity activity = this.getActivity();
		if (activity != null) {
			MainActivity.navigateUp(activity);
		}
	}
	
	/**
	 * Closing by hand also leaves fullscreen and shows the controls. Letting the countdown end
	 * only removes the overlay and resumes playback.
	 */
	private void onTutorialCloseClick(View tutorial, View v) {
		this.rootView.removeView(tutorial);
		this.exitFullscreen();
		this.playerControls.show();
	}
	
	/**
	 * Outside fullscreen a tap only reveals the controls. In fullscreen, where the controls are
	 * faded, the tap itself pauses or resumes based on the playing flag.
	 */
	private void togglePlayback() {
		if (this.isFullscreen()) {
			if (this.playing) {
				if (this.mediaPlayer != null) {
					this.mediaPlayer.pause();
				}
			} else {
				if (this.mediaPlayer != null) {
					this.mediaPlayer.play();
				}
			}
		} else {
			this.playerControls.show();
		}
	}
	
	/**
	 * Called from the load callbacks when loading fails. It needs the view to exist, because it
	 * looks up the text views through getView.
	 */
	final void updateInfo() {
		((TextView) this.getView().findViewById(R.id.subheadline)).setText(this.article.getSubHeadline());
		((TextView) this.getView().findViewById(R.id.headline)).setText(this.article.getHeadline());
		((TextView) this.getView().findViewById(R.id.caption)).setText(this.article.getShortCopy());
	}
	
	/**
	 * progressBar is null before onCreateView, hence the check.
	 */
	private void setProgressVisible(boolean visible) {
		if (this.progressBar != null) {
			this.progressBar.setVisibility(visible ? VISIBLE : GONE);
		}
	}
	
	@SuppressWarnings("SpellCheckingInspection")
	private void showVrTutorial() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		// The preference defaults to true when it has never been stored.
		if (this.showTutorial && prefs.getBoolean("showVrTutorial", true)) {
			// Without a player nothing happens and showTutorial stays set, so a later fullscreen
			// entry can still show the tutorial.
			if (this.mediaPlayer != null) {
				this.showTutorial = false;
				this.mediaPlayer.pause();
				final View tutorial = LayoutInflater
						.from(this.getActivity())
						.inflate(R.layout.overlay_threesixty_tutorial, this.rootView, false);
				
				tutorial.findViewById(R.id.button_close).setOnClickListener(v -> onTutorialCloseClick(tutorial, v));
				
				final TextView timerText = tutorial.findViewById(R.id.info_timer_text);
				timerText.setText(
						this.getResources()
								.getQuantityString(R.plurals.vr_timer_text, 7, 7)
				);
				this.rootView.addView(tutorial);
				
				// Count down the tutorial, then remove it and resume playback
				this.handler.postDelayed(new Runnable() {
					
					// Starts at 7, matching the initial text. Each run comes 950 ms after the last
					// and decrements first: runs one to six show 6 down to 1, and the seventh
					// reaches 0 and removes the overlay, about 6650 ms after it appeared.
					int secondsLeft = 7;
					
					@Override
					public void run() {
						// Once the fragment is detached the runnable returns without rescheduling,
						// which ends the countdown.
						if (!ThreeSixtyFragment.this.isAdded()) return;
						if (--this.secondsLeft == 0) {
							ThreeSixtyFragment.this.rootView.removeView(tutorial);
							if (ThreeSixtyFragment.this.mediaPlayer != null) {
								ThreeSixtyFragment.this.mediaPlayer.play();
							}
						} else {
							timerText.setText(
									ThreeSixtyFragment.this.getResources()
											.getQuantityString(R.plurals.vr_timer_text, this.secondsLeft, this.secondsLeft)
							);
							ThreeSixtyFragment.this.handler.postDelayed(this, 950L);
						}
					}
				}, 950L);
				
				ViewHelper.markAsDecorative(tutorial);
			}
		}
	}
	
	/**
	 * The aspect mode chosen here uses the current orientation, so entering from portrait gives 0;
	 * onOrientationSettled applies mode 2 once the landscape rotation lands. Navigation is also
	 * reset to MOTION.
	 */
	private void enterFullscreen() {
		this.fullscreen = true;
		if (this.player != null) {
			this.requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.player.setAspectMode(this.fullscreen && this.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 0, 1.78f);
			this.navigationMode = PFNavigationMode.MOTION;
			this.player.setNavigationMode(this.navigationMode);
			
			this.showVrTutorial();
		}

		this.updateLayout();
	}
	
	private void exitFullscreen() {
		this.fullscreen = false;
		// FULL_SENSOR hands orientation back to the device sensor instead of keeping the forced
		// landscape.
		this.requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		if (this.player != null) this.player.setAspectMode(0, 1.78f);
		
		this.updateLayout();
	}
	
	final void updateChromeVisibility() {
		this.setChromeVisible(!this.isLandscape());
	}
	
	/**
	 * In portrait the player area takes the screen width and a 16:9 height by integer division;
	 * for example, 1080 px wide gives 1080 * 9 / 16 = 607 px. In landscape it fills the parent.
	 */
	private void updateLayout() {
		if (!this.isLandscape()) {
			DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();
			ViewGroup.LayoutParams params = playerArea.getLayoutParams();
			params.width = displaymetrics.widthPixels;
			params.height = params.width * 9 / 16;
			playerArea.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = playerArea.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			playerArea.setLayoutParams(params);
		}

		this.updateChromeVisibility();
		// Both buttons are hidden first and shown again below only when a player exists and
		// supports MOTION navigation.
		this.touchButton.setVisibility(GONE);
		this.vrButton.setVisibility(GONE);
		if (this.isFullscreen()) {
			this.vrOffButton.setVisibility(View.VISIBLE);
			this.playerControls.fadeOut();
		} else {
			this.vrOffButton.setVisibility(GONE);
		}

		if (this.player != null) {
			if (this.player.supportsNavigationMode(PFNavigationMode.MOTION)) {
				this.touchButton.setVisibility(View.VISIBLE);
				this.touchButton.setImageResource(
						this.navigationMode == PFNavigationMode.MOTION ? 
								R.drawable.button_touch : R.drawable.button_touch_off);

				// The VR entry button is offered only on non-tablets in landscape.
				this.vrButton.setVisibility(!DeviceUtil.isTablet(this.requireContext()) && this.orientation == Configuration.ORIENTATION_LANDSCAPE ? VISIBLE : GONE);
			} else {
				this.touchButton.setVisibility(GONE);
				this.vrButton.setVisibility(GONE);
			}
		} else {
			this.touchButton.setVisibility(GONE);
			this.vrButton.setVisibility(GONE);
		}
	}
	
	@Override
	public void onStatusChanged(MediaPlayer mp, PFAssetStatus status) {
		// Statuses without a case fall into default and are ignored.
		switch (status) {
			default: {
				break;
			}
			// Loading has finished, so this hides the spinner shown by loadArticle, resets the
			// reporter for the new media and starts playback.
			case LOADED: {
				this.setProgressVisible(false);
				this.playing = false;
				if (this.reporter != null) {
					this.reporter.reset();
				}
				mp.play();
				Logger.log(TAG, "Loaded");
				break;
			}
			case ERROR: {
				this.playing = false;
				
				Logger.log(TAG, "Error");
				break;
			}
			case DOWNLOADING: {
				Logger.log(TAG, "Downloading 360Â° movie: " + this.mediaPlayer.getDownloadPercent() + " percent complete");
				this.playing = false;
				break;
			}
			case DOWNLOADED: {
				Logger.log(TAG, "Downloaded to " + mp.getUrl());
				this.playing = false;
				break;
			}
			case DOWNLOADCANCELLED: {
				Logger.log(TAG, "Download cancelled");
				this.playing = false;
				break;
			}
			// Reporting starts with duration and position truncated to int. This case and PAUSED,
			// STOPPED and COMPLETE use the reporter without a null check, relying on
			// MediaUrlCallback creating it before the player.
			case PLAYING: {
				Logger.log(TAG, "Playing");
				this.playing = true;
				
				if (!this.isFullscreen()) {
					this.playerControls.show();
				}
				
				if (this.getActivity() != null) {
					// Keeps the screen on while playing. STOPPED and COMPLETE clear this flag;
					// PAUSED does not.
					this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}

				this.reporter.startReporting((int) mp.getDuration(), (int) mp.getPosition());
				break;
			}
			case PAUSED: {
				Logger.log(TAG, "Paused");
				this.playing = false;
				this.reporter.pauseReporting();
				break;
			}
			case STOPPED: {
				Logger.log(TAG, "Stopped");
				this.playing = false;
				
				if (this.getActivity() != null) {
					this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}

				this.reporter.stopReporting();
				break;
			}
			case COMPLETE: {
				Logger.log(TAG, "Complete");
				this.playing = false;
				
				if (this.getActivity() != null) {
					this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}

				this.reporter.stopReporting();
				break;
			}
		}
	}

	/**
	 * Shows or hides the landscape app bar, the info container and the system bars together. The
	 * info container stays hidden in landscape even when visible is true.
	 */
	@SuppressWarnings("deprecation")
	public void setChromeVisible(boolean visible) {
		// Toggle the landscape app bar
		if (this.landscapeAppBar != null) {
			if (visible) {
				// Cancelling first stops a running fade-out, whose end listener would otherwise
				// hide the bar after it has been shown.
				this.landscapeAppBar.animate().cancel();
				this.landscapeAppBar.setAlpha(1.0f);
				this.landscapeAppBar.setVisibility(View.VISIBLE);
			} else {
				// Hiding fades the bar out over 300 ms and sets it GONE only when the fade ends.
				this.landscapeAppBar.animate()
					.alpha(0.0f)
					.setDuration(300L)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							ThreeSixtyFragment.this.landscapeAppBar.setVisibility(GONE);
						}
					});
			}
		}
		
		// Toggle the video info container
		if (this.videoInfoContainer != null) {
			final boolean reallyVisible = visible && !this.isLandscape();
			this.videoInfoContainer.setVisibility(reallyVisible ? VISIBLE : GONE);
		}
		
		// Toggle the system UI
		if (this.rootView != null) {
			// Both states keep stable layout, hide-navigation layout and immersive sticky; hiding
			// also adds FULLSCREEN to remove the status bar.
			int flags = visible ? 0 : 3;
			if (!visible) {
				flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
			} else {
				flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			}
			
			flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			
			this.rootView.setSystemUiVisibility(flags);
		}
	}
	
	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only a real orientation change is handled; other configuration changes pass through. The
		// controls fade at once, and the player is adjusted after the delay.
		if (this.orientation != newConfig.orientation) {
			this.playerControls.fadeOut();
			this.orientation = newConfig.orientation;
			
			// Give the orientation change time to settle before adjusting the player
			new Handler().postDelayed(this::onOrientationSettled, 200L);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.handler = new Handler();
		// The initial rubric comes from the arguments; loadArticle may replace it with one found
		// for the article's home section.
		this.rubric = Rubric.getFromBundle(this.getArguments());
		
		// After recreation this restores the article, media URL, start type and reporter state. A
		// saved media URL wins over the article's own.
		if (savedInstanceState != null) {
			final VideoArticle article = (VideoArticle) savedInstanceState.getSerializable("VPF_VIDEO_ARTICLE");
			if (article != null) {
				this.article = article;
				this.mediaUrl = CommonUtils.coalesce(savedInstanceState.getString("VPF_VIDEO_MEDIA_URL"), article.getMediaUrl());
				this.startType = CommonUtils.coalesce((PlaybackReporter.StartType) savedInstanceState.getSerializable("VPF_REPORTING_START_TYPE"), this.startType);
				this.reporter = this.createReporter(AppFrameAccess.application(this), article, this.mediaUrl, PlaybackReporter.StartType.NORMAL);
				this.reporter.restoreState(savedInstanceState);
			}
		}
		
		// On a first start, or when saved state holds no article, the article is taken from the
		// arguments. A plain Article is wrapped in a VideoArticle, and the source is marked read.
		if (this.article == null) {
			final Article source = (Article) this.getArguments().getSerializable("de.syvovio.INTENT_DATA_VIDEO");
			if (source instanceof VideoArticle) {
				this.article = (VideoArticle) source;
			} else {
				this.article = new VideoArticle(source);
			}
			
			// Mark the article read
			AppComponents.of(this).getRecentPushMessageRepository().markRead(source);
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_video_threesixty, container, false);
		this.rootView = root;
		this.playerArea = this.rootView.findViewById(R.id.playerarea);
		
		// The overlay subclass ties the controls to the chrome. Fading the controls re-applies the
		// orientation rule, which hides the chrome in landscape, and showing them forces the
		// chrome visible.
		this.playerControls = new VideoControlsOverlay(this.getActivity(), this.playerArea, new PlayerControlsAdapter(), R.layout.player_buttons_threesixty) {
			@Override
			public void fadeOut() {
				super.fadeOut();
				ThreeSixtyFragment.this.updateChromeVisibility();
			}
			
			@Override
			public void showFor(int timeInMillis) {
				super.showFor(timeInMillis);
				
				ThreeSixtyFragment.this.setChromeVisible(true);
			}
		};
		
		this.landscapeAppBar = this.rootView.findViewById(R.id.landscape_app_bar);
		this.rootView.findViewById(R.id.shareButtonVideo).setOnClickListener(this::onShareClick);
		this.rootView.findViewById(R.id.upNavigation).setOnClickListener(this::onUpNavigationClick);
		
		this.videoInfoContainer = this.rootView.findViewById(R.id.video_info_container);
		((TextView) this.videoInfoContainer.findViewById(R.id.subheadline)).setText(this.article.getSubHeadline());
		((TextView) this.videoInfoContainer.findViewById(R.id.headline)).setText(this.article.getHeadline());
		((TextView) this.videoInfoContainer.findViewById(R.id.caption)).setText(this.article.getShortCopy());
		this.progressBar = this.rootView.findViewById(R.id.progressBar);
		
		this.videoContainer = this.rootView.findViewById(R.id.videocontainer);
		((TouchInterceptor) this.videoContainer).setOnInterceptTouchEventHandler(new TouchInterceptor.OnInterceptTouchEventHandler() {
			private GestureDetector gestureDetector = null;
			private boolean wasMotion = false;
			
			@Override
			public boolean onInterceptTouchEvent(MotionEvent e) {
				// Created lazily on the first touch event.
				if (this.gestureDetector == null) {
					this.gestureDetector = new GestureDetector(ThreeSixtyFragment.this.getActivity(), new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							ThreeSixtyFragment.this.togglePlayback();
							
							// Restore MOTION once the device has been tapped after entering TOUCH
							if (wasMotion) {
								wasMotion = false;
								ThreeSixtyFragment.this.navigationMode = PFNavigationMode.MOTION;
								if (ThreeSixtyFragment.this.player != null) {
									ThreeSixtyFragment.this.player.setNavigationMode(ThreeSixtyFragment.this.navigationMode);
								}
								ThreeSixtyFragment.this.updateLayout();
							}
							
							return false;
						}
					});
				}
				
				if (!ThreeSixtyFragment.this.isFullscreen() && e.getAction() == MotionEvent.ACTION_DOWN) {
					// Switch to TOUCH on any touch, only if we previously had MOTION set
					this.wasMotion = ThreeSixtyFragment.this.navigationMode == PFNavigationMode.MOTION;
					if (this.wasMotion) {
						ThreeSixtyFragment.this.navigationMode = PFNavigationMode.TOUCH;
						if (ThreeSixtyFragment.this.player != null) {
							ThreeSixtyFragment.this.player.setNavigationMode(ThreeSixtyFragment.this.navigationMode);
						}
						ThreeSixtyFragment.this.updateLayout();
					}
				}
				
				return this.gestureDetector.onTouchEvent(e);
			}
		});
		this.videoContainer.setOnClickListener(v -> ThreeSixtyFragment.this.togglePlayback());
		
		this.touchButton = playerControls.getView().findViewById(R.id.touchbutton);
		this.touchButton.setOnClickListener(this.touchClickListener);
		
		this.vrButton = playerControls.getView().findViewById(R.id.vrbutton);
		this.vrButton.setOnClickListener(this.vrClickListener);
		
		this.vrOffButton = this.rootView.findViewById(R.id.button_vr_off);
		this.vrOffButton.setOnClickListener(this.vrOffClickListener);
		
		// The player view is inserted at index 0 so it sits beneath the container's other
		// children.
		this.player = PlayerFactory.createView(this.getActivity());
		final View playerView = this.player.getView();
		this.videoContainer.addView(playerView, 0);
		
		// Starts the fetch chain; the media player itself is created later by MediaUrlCallback.
		this.loadArticle(PlaybackReporter.StartType.NORMAL);
		
		this.setChromeVisible(true);

		return this.rootView;
	}
	
	/**
	 * Field initializers run at construction, so these listeners exist before onCreateView assigns
	 * them. A tap switches between MOTION and TOUCH, with the same icon choice as updateLayout.
	 */
	private View.OnClickListener touchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ThreeSixtyFragment.this.player != null) {
				ThreeSixtyFragment.this.navigationMode = ThreeSixtyFragment.this.navigationMode == PFNavigationMode.TOUCH ?
						PFNavigationMode.MOTION : PFNavigationMode.TOUCH;
				ThreeSixtyFragment.this.touchButton.setImageResource(
						ThreeSixtyFragment.this.navigationMode == PFNavigationMode.TOUCH ?
								R.drawable.button_touch_off : R.drawable.button_touch);
				ThreeSixtyFragment.this.player.setNavigationMode(ThreeSixtyFragment.this.navigationMode);
			}
		}
	};
	
	private View.OnClickListener vrClickListener = v -> onVrEnterClick(v);

	private View.OnClickListener vrOffClickListener = v -> onVrExitClick(v);
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Only a player that is playing is paused; other states are left alone.
		if (this.mediaPlayer != null && this.mediaPlayer.getStatus() == PFAssetStatus.PLAYING) {
			this.mediaPlayer.pause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The orientation must be current before updateLayout, which sets sizes and buttons from
		// it.
		this.orientation = this.getResources().getConfiguration().orientation;
		
		this.updateLayout();
		// The controls start faded on every resume, which also re-applies chrome visibility
		// through the overlay override.
		this.playerControls.fadeOut();
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putSerializable("VPF_VIDEO_MEDIA_URL", this.mediaUrl);
		// Start type and reporter state are written only when a reporter exists.
		if (this.reporter != null) {
			outState.putSerializable("VPF_REPORTING_START_TYPE", this.startType);
			this.reporter.saveState(outState);
		}
	}
	
	@Override
	public void onStop() {
		// Reporting and playback stop only when the activity is finishing, and the player is
		// stopped only if a reporter exists. A stop without finishing changes neither, since
		// onPause has already paused the player.
		if (this.requireActivity().isFinishing()) {
			if (this.reporter != null) {
				this.reporter.stopReporting();
				if (this.mediaPlayer != null) {
					this.mediaPlayer.stop();
				}
			}
		}
		super.onStop();
	}
	
	/**
	 * Load the article.
	 */
	public void loadArticle(PlaybackReporter.StartType startType) {
		final NtvApplication application = AppFrameAccess.application(this);
		// The rubric comes from the article's home section, falling back to the "Videos" section.
		// If neither is found, the rubric from the arguments is kept.
		final Rubric resolved = application.getRubricProvider().findRubricInConfig(MenuItemType.SECTION, this.article.getHomeSection());
		Rubric fallback = resolved;
		
		if (resolved == null) {
			fallback = application.getRubricProvider().findRubricInConfig(MenuItemType.SECTION, "Videos");
		}
		
		if (fallback != null) {
			this.rubric = fallback;
		}
		
		// The chrome stays hidden and the spinner shown until the LOADED status hides the spinner.
		this.setChromeVisible(false);
		this.setProgressVisible(true);
		// Restarting loader 1 drops an earlier fetch. ArticleLoadCallback carries startType on to
		// MediaUrlCallback.
		this.getLoaderManager().restartLoader(1, null, new CallableLoaderCallbacks(this.getActivity(), new FetchVideoArticle(this.article), new ArticleLoadCallback(this, application, startType)));
	}
	
	/**
	 * Feeds the controls overlay from mediaPlayer and the playing flag. A VideoLiveArticle gets no
	 * timeline, no play/pause and no seeking, and skipping is never offered.
	 */
	private class PlayerControlsAdapter extends VideoControlsOverlay.PlaybackControls {
		
		@Override
		public boolean canSkipPrevious() {
			return false;
		}
		
		@Override
		public boolean canSkipNext() {
			return false;
		}
		
		@Override
		public int getDuration() {
			// Returns a duration of -1, and getPosition returns 0, until the player exists.
			if (ThreeSixtyFragment.this.mediaPlayer != null) {
				return (int) ThreeSixtyFragment.this.mediaPlayer.getDuration();
			} else {
				return -1;
			}
		}
		
		@Override
		public int getPosition() {
			if (ThreeSixtyFragment.this.mediaPlayer != null) {
				return (int) ThreeSixtyFragment.this.mediaPlayer.getPosition();
			} else {
				return 0;
			}
		}
		
		@Override
		public boolean isPlayPauseVisible() {
			return !(ThreeSixtyFragment.this.article instanceof VideoLiveArticle) && ThreeSixtyFragment.this.mediaPlayer != null;
		}
		
		@Override
		public boolean hasTimeline() {
			return !(ThreeSixtyFragment.this.article instanceof VideoLiveArticle);
		}
		
		@Override
		public boolean isSeekable() {
			return !(ThreeSixtyFragment.this.article instanceof VideoLiveArticle) && super.isSeekable();
		}
		
		@Override
		public boolean isSkipVisible() {
			return false;
		}
		
		@Override
		public boolean isPlaying() {
			return ThreeSixtyFragment.this.playing;
		}
		
		@Override
		public void pause() {
			if (ThreeSixtyFragment.this.mediaPlayer != null) {
				ThreeSixtyFragment.this.mediaPlayer.pause();
			}
		}
		
		@Override
		public void play() {
			if (ThreeSixtyFragment.this.mediaPlayer != null) {
				ThreeSixtyFragment.this.mediaPlayer.play();
			}
		}
		
		@Override
		public void seekTo(int milliseconds) {
			if (ThreeSixtyFragment.this.mediaPlayer != null) {
				ThreeSixtyFragment.this.mediaPlayer.seekTo(milliseconds);
			}
		}
		
		@Override
		public void skipPrevious() {
			super.skipPrevious();
		}
		
		@Override
		public void skipNext() {
			super.skipNext();
		}
		
	}
	
}
