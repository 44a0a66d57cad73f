/*
 * Plays one video article as a 360° panorama inside a fragment, with tap, touch-drag,
 * device-motion and side-by-side stereo viewing. onCreate settles which article to show, from
 * saved state or from the fragment arguments; onCreateView builds the views, inserts the PanFrame
 * view and calls startPlayback. startPlayback chains two loaders: the first fetches the article,
 * the second picks a media URL, and that URL then becomes a PFAsset that is displayed and played.
 * From then on the asset reports its state through onStatusMessage, which updates the playing
 * flag, the playback reporter and the keep-screen-on flag. The navigation mode, the stereo flag
 * and the stored orientation are shared by the listeners, the lifecycle callbacks and updateUI,
 * which derives the layout and button visibility from them.
 */
package de.eldelio.ntv.main.video.threesixty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.panframe.android.lib.PFAsset;
import com.panframe.android.lib.PFAssetObserver;
import com.panframe.android.lib.PFAssetStatus;
import com.panframe.android.lib.PFNavigationMode;
import com.panframe.android.lib.PFObjectFactory;
import com.panframe.android.lib.PFView;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.RubricProvider;
import de.eldelio.ntv.callables.DetermineBestVideoUrl;
import de.eldelio.ntv.callables.FetchVideoArticle;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.data.tracking.ArticlePixelItem;
import de.eldelio.ntv.data.tracking.PixelItem;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.main.video.PlayerControls;
import de.eldelio.ntv.mediareporting.PlaybackReporter;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tablet.MainActivity;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.SocialMedia;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.ntv.view.TouchInterceptor;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;
import de.syvovio.persistence.push.RecentPushMessageRepository;

/**
 * Registers itself as the observer of each asset it creates, so every status change of the current
 * video comes back through onStatusMessage.
 */
public class PanFramePlayerFragment extends Fragment implements PFAssetObserver {

	private static final String TAG = Tag.of(PanFramePlayerFragment.class);

	/**
	 * Switches between touch and motion navigation. The icon follows the same rule as updateUI:
	 * button_touch while in MOTION and button_touch_off while in TOUCH. Without a PFView the click
	 * does nothing.
	 */
	private View.OnClickListener touchListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if(_pfview != null) {
				if(_currentNavigationMode == PFNavigationMode.TOUCH) {
					_currentNavigationMode = PFNavigationMode.MOTION;
					_touchButton.setImageResource(R.drawable.button_touch);
				} else {
					_currentNavigationMode = PFNavigationMode.TOUCH;
					_touchButton.setImageResource(R.drawable.button_touch_off);
				}
				_pfview.setNavigationMode(_currentNavigationMode);
			}
		}
	};

	/**
	 * Attached to the VR button in the controls layout, and vrOffListener to the separate exit
	 * button in the root layout.
	 */
	private View.OnClickListener vrListener = v -> startVrMode();

	private View.OnClickListener vrOffListener = view -> stopVrMode();

	private Handler handler;

	private PlayerControls playerControls;

	/**
	 * Null until onCreateView creates it, so the listeners and updateUI check it before use.
	 */
	private PFView _pfview = null;

	/**
	 * Stays null until the URL loader in startPlayback succeeds, so every play, pause, seek and
	 * position query guards against null.
	 */
	private PFAsset _pfasset;
	/**
	 * Starts as MOTION. The toggle button, the touch interceptor and startVrMode change it, and
	 * startPlayback applies it to the view once the asset is displayed.
	 */
	private PFNavigationMode _currentNavigationMode = PFNavigationMode.MOTION;
	private ImageButton _touchButton;
	private View _vrButton;
	private View _vrOffButton;

	// Stereoscopic video (ie. side-by-side)

	private boolean _stereoMode = false;

	/**
	 * Mirrors the asset state reported to onStatusMessage; it is true only between a PLAYING
	 * status and the next other status.
	 */
	private boolean _isPlaying = false;

	/**
	 * Written to the saved state so a recreated fragment can rebuild its reporter before the
	 * loaders run again.
	 */
	private String mediaFileUrl;

	private ViewGroup _videoContainer;

	private ViewGroup playerArea;

	private PlaybackReporter playbackReporter;
	/**
	 * Saved and restored together with the reporter's own state.
	 */
	private PlaybackReporter.StartType lastReportingStartType = PlaybackReporter.StartType.NORMAL;

	private VideoArticle videoArticle = null;
	private ViewGroup rootView;
	private View headerView;
	private View videoDescriptionView;
	private View progress;
	/**
	 * Keeps the tracking pixels and the ad impression request to one per fragment instance, even
	 * if the article loader finishes again.
	 */
	private boolean pixelCalled = false;
	/**
	 * Set in onResume and onConfigurationChanged and still 0 before the first onResume, so
	 * isLandscape and isStereoScopic are false until then.
	 */
	private int uiOrientation;

	/**
	 * Stereo viewing takes effect only in landscape. For example, with VR selected and the device
	 * held upright this returns false, and taps and controls behave as in flat mode.
	 */
	private boolean isStereoScopic() {
		return _stereoMode && uiOrientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * In flat mode a tap brings up the controls. In stereo mode the controls stay hidden, so a tap
	 * toggles play and pause instead; without an asset nothing happens.
	 */
	private void onVideoClicked() {
		if (!isStereoScopic()) {
			playerControls.show();
		} else {
			if (_isPlaying && _pfasset != null) {
				_pfasset.pause();
			} else {
				if (_pfasset != null) {
					_pfasset.play();
				}
			}
		}
	}

	/**
	 * Adapts the shared controls to this player: live articles lose play/pause, progress and
	 * seeking, and skipping is turned off for all videos.
	 */
	private class PlayerControlsCallback extends PlayerControls.Callback {

		@Override
		public boolean hasPlayPause() {
			return !(videoArticle instanceof VideoLiveArticle) && _pfasset != null;
		}

		@Override
		public boolean hasProgress() {
			return !(videoArticle instanceof VideoLiveArticle);
		}

		@Override
		public boolean hasSeekableProgress() {
			return !(videoArticle instanceof VideoLiveArticle) && super.hasSeekableProgress();
		}

		@Override
		public boolean hasSkip() {
			return false;
		}

		@Override
		public boolean canSkipForward() {
			return false;
		}

		@Override
		public boolean canSkipBackward() {
			return false;
		}

		@Override
		public boolean isPlaying() {
			return _isPlaying;
		}

		@Override
		public int getPlaybackPosition() {
			// Reports the asset's time cast to int, or 0 before any asset exists.
			return _pfasset != null ? (int) _pfasset.getPlaybackTime() : 0;
		}

		@Override
		public int getMediaDuration() {
			// Returns -1 while no asset exists, which no real duration can equal.
			return _pfasset != null ? (int) _pfasset.getDuration() : -1;
		}

		@Override
		public void onPlay() {
			if (_pfasset != null) {
				_pfasset.play();
			}
		}

		@Override
		public void onPause() {
			if (_pfasset != null) {
				_pfasset.pause();
			}
		}

		@Override
		public void onSkipForward() {
			super.onSkipForward();
		}

		@Override
		public void onSkipBackward() {
			super.onSkipBackward();
		}

		/**
		 * Passes the position straight to the asset, in the same units that getPlaybackPosition
		 * reads.
		 */
		@Override
		public void onSeeking(int current) {
			if (_pfasset != null) {
				_pfasset.setPLaybackTime(current);
			}
		}
	}

	/**
	 * Restoring from saved state takes priority. The arguments are used only when the saved bundle
	 * is missing or holds no article.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		Rubric.getFromBundle(getArguments());
		if (savedInstanceState != null) {
			VideoArticle restoredArticle = (VideoArticle) savedInstanceState.getSerializable("VPF_VIDEO_ARTICLE");
			if (restoredArticle != null) {
				videoArticle = restoredArticle;
				// Uses the saved URL, with the restored article's best-quality URL passed as the
				// fallback.
				mediaFileUrl = StandardUtil.noNull(savedInstanceState.getString("VPF_VIDEO_MEDIA_URL"), restoredArticle.getBestQualityUrl());
				lastReportingStartType = StandardUtil.noNull((PlaybackReporter.StartType) savedInstanceState.getSerializable("VPF_REPORTING_START_TYPE"), lastReportingStartType);
				// The reporter is built with NORMAL and then gets its saved state, so it can
				// continue where the earlier instance stopped.
				playbackReporter = createVideoPlaybackReporter(restoredArticle, mediaFileUrl, PlaybackReporter.StartType.NORMAL);
				playbackReporter.onRestoreInstanceState(savedInstanceState);
			}
		}
		if (videoArticle == null) {
			Article article = (Article) getArguments().getSerializable("de.syvovio.INTENT_DATA_VIDEO");
			if (article instanceof VideoArticle) {
				videoArticle = (VideoArticle) article;
			} else {
				// Wraps a plain article so the rest of the fragment deals only with VideoArticle.
				videoArticle = new VideoArticle(article);
			}
			RecentPushMessageRepository.INSTANCE.markRead(article);
		}

	}

	/**
	 * Views must exist before onResume, because updateUI and the controls read the fields set
	 * here.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_video_threesixty, container, false);
		playerArea = rootView.findViewById(R.id.playerarea);
		// Ties the header and description to the controls: showing the controls shows them, and
		// hiding the controls leaves them visible only outside landscape.
		playerControls = new PlayerControls(getActivity(), playerArea, new PlayerControlsCallback(), R.layout.player_buttons_threesixty) {
			@Override
			public void show(int showTime) {
				super.show(showTime);
				setDecorationVisibility(true);
			}

			@Override
			public void hide() {
				super.hide();
				updateDecorationVisibility();
			}
		};
		headerView = rootView.findViewById(R.id.landscape_app_bar);
		rootView.findViewById(R.id.shareButtonVideo).setOnClickListener(view -> SocialMedia.share(this, videoArticle));
		rootView.findViewById(R.id.upNavigation).setOnClickListener(view -> {
			final FragmentActivity activity = getActivity();
			if (activity != null) {
				MainActivity.closeAll(activity);
			}
		});
		// The texts come from the article on hand now, before the loaders run.
		videoDescriptionView = rootView.findViewById(R.id.video_info_container);
		((TextView) videoDescriptionView.findViewById(R.id.subheadline)).setText(videoArticle.getSubHeadline());
		((TextView) videoDescriptionView.findViewById(R.id.headline)).setText(videoArticle.getHeadline());
		((TextView) videoDescriptionView.findViewById(R.id.caption)).setText(videoArticle.getShortCopy());
		progress = rootView.findViewById(R.id.progressBar);
		_videoContainer = rootView.findViewById(R.id.videocontainer);
		((TouchInterceptor) _videoContainer).setOnInterceptTouchEventHandler(new TouchInterceptor.OnInterceptTouchHandler() {
			private GestureDetector interceptClickDetector = null;
			// Records that motion navigation was switched to touch on ACTION_DOWN, so a single tap
			// can switch it back.
			private boolean wasMotion = false;

			@Override
			public boolean onInterceptTouchEvent(final MotionEvent ev) {
				if (interceptClickDetector == null) {
					interceptClickDetector = new GestureDetector(PanFramePlayerFragment.this.getActivity(), new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onSingleTapUp(final MotionEvent ev) {
							onVideoClicked();
							if (wasMotion) {
								wasMotion = false;
								_currentNavigationMode = PFNavigationMode.MOTION;
								if (_pfview != null) {
									_pfview.setNavigationMode(_currentNavigationMode);
								}
								updateUI();
							}
							return false; // don't consume the event
						}
					});
				}
				// In flat mode every touch-down in MOTION switches to TOUCH so the panorama can be
				// dragged. A single tap restores MOTION. After a drag the mode stays TOUCH,
				// because the next touch-down finds TOUCH and resets wasMotion to false.
				if (!isStereoScopic()) {
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						wasMotion = _currentNavigationMode == PFNavigationMode.MOTION;
						if (wasMotion) {
							_currentNavigationMode = PFNavigationMode.TOUCH;
							if (_pfview != null) {
								_pfview.setNavigationMode(_currentNavigationMode);
							}
							updateUI();
						}
					}
				}
				return interceptClickDetector.onTouchEvent(ev);
			}
		});

		_videoContainer.setOnClickListener(view -> onVideoClicked());

		// The touch and VR buttons belong to the controls layout, while the exit button sits in
		// the root layout and stays reachable when stereo mode hides the controls.
		_touchButton = (ImageButton) playerControls.getView().findViewById(R.id.touchbutton);
		_touchButton.setOnClickListener(touchListener);
		_vrButton = playerControls.getView().findViewById(R.id.vrbutton);
		_vrButton.setOnClickListener(vrListener);
		_vrOffButton = rootView.findViewById(R.id.button_vr_off);
		_vrOffButton.setOnClickListener(vrOffListener);

		// Inserted at index 0 so the container's other children are drawn above the panorama.
		_pfview = PFObjectFactory.view(getActivity());
		View pfv = _pfview.getView();
		// Add PFView as the first child of the video container.
		_videoContainer.addView(pfv, 0);
		// startPlayback hides the decorations, so they are shown again afterwards and stay visible
		// while loading.
		startPlayback(PlaybackReporter.StartType.NORMAL);

		setDecorationVisibility(true);
		return rootView;
	}

	/**
	 * Reads the orientation first because updateUI sizes the player and picks buttons from it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		uiOrientation = getResources().getConfiguration().orientation;
		updateUI();

		playerControls.hide();
	}

	/**
	 * Acts only when the orientation really changed. The PFView update runs 200 ms later, and
	 * _pfview is checked again inside the delayed task.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (uiOrientation != newConfig.orientation) {
			playerControls.hide();
			uiOrientation = newConfig.orientation;
			new Handler().postDelayed(() -> {
				if (_pfview != null) {
					_pfview.handleOrientationChange();

					// Check device orientation on orientation change
					// events
					if (uiOrientation == Configuration.ORIENTATION_PORTRAIT) {
						// In case device is rotated from landscape
						// to portrait, we set the viewing mode back to
						// monoscopic (flat) mode
						_pfview.setMode(0, 1.78f);
					} else {
						// In case device is rotated to landscape, we
						// switch back to stereoscopic mode if it was
						// selected
						if (_stereoMode) {
							_pfview.setMode(2, 1.78f);
						}
					}
				}
				updateUI();
			}, 200);
		}
	}

	/**
	 * Always saves the media URL; the start type and the reporter state are saved only when a
	 * reporter exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("VPF_VIDEO_MEDIA_URL", mediaFileUrl);
		if (playbackReporter != null) {
			outState.putSerializable("VPF_REPORTING_START_TYPE", lastReportingStartType);
			playbackReporter.onSaveInstanceState(outState);
		}
	}

	/**
	 * Pauses only a playing asset; nothing here resumes playback in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (_pfasset != null) {
			if (_pfasset.getStatus() == PFAssetStatus.PLAYING) {
				_pfasset.pause();
			}

		}
	}

	/**
	 * Stops reporting and playback only when the activity is finishing, not on rotation or when
	 * the app goes to the background. The asset is stopped only when a reporter exists.
	 */
	@Override
	public void onStop() {
		if (this.requireActivity().isFinishing()) {
			if (playbackReporter != null) {
				playbackReporter.stop();
				if (_pfasset != null) {
					_pfasset.stop();
				}
			}
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Ends a running tutorial countdown; its overlay goes with the view.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Prefers the IVW code from the heartbeat parameters. If it is missing or empty, the code is
	 * built from the fixed sub-path, plus "tab/" on tablets or "/" otherwise, followed by the
	 * article's IVW tag.
	 */
	private PlaybackReporter createVideoPlaybackReporter(VideoArticle videoArticle, String videoUrl, PlaybackReporter.StartType startType) {
		String ivwCode = videoArticle.getHeartbeatParams() != null ? videoArticle.getHeartbeatParams().getIvwCode() : null;
		if (StandardUtil.isEmpty(ivwCode)) {
			String trackingSubPath = "/interne_messung/ntv_mobil_android";
			if (TabletDetector.isTablet(this.requireActivity())) {
				trackingSubPath += "tab/";
			} else {
				trackingSubPath += "/";
			}
			ivwCode = trackingSubPath + videoArticle.getIvwTag();
		}
		boolean initializeComscore = false;
		return new PlaybackReporter(NtvApplication.getCurrentApplication().getGlobalPreferences().getAdvertisingId(), ivwCode, videoArticle.getId(), videoUrl, startType, initializeComscore);
	}

	/**
	 * Showing takes effect at once. Hiding fades the header over 300 ms and removes it from layout
	 * when the fade ends. The description is shown only when showing and not in landscape.
	 */
	public void setDecorationVisibility(boolean bShow) {
		if (headerView != null) {
			if (bShow) {
				headerView.setAlpha(1.0f);
				headerView.setVisibility(View.VISIBLE);
			} else {
				headerView.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						headerView.setVisibility(View.GONE);
					}
				});
			}
		}
		if (videoDescriptionView != null) {
			boolean videoDescriptionVisible = bShow && !isLandscape();
			videoDescriptionView.setVisibility(videoDescriptionVisible ? View.VISIBLE : View.GONE);
		}
		if (rootView != null) {
			// Hiding adds low profile, hidden navigation and, from Jelly Bean on, fullscreen. The
			// stable layout flags apply either way, and KitKat and later add sticky immersive
			// mode.
			int flags = 0;
			if (!bShow) {
				flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Fullscreen mode
				flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				if (!bShow) {
					flags = flags | View.SYSTEM_UI_FLAG_FULLSCREEN;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					flags = flags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}
			}
			rootView.setSystemUiVisibility(flags);
		}
	}

	/**
	 * Decorations remain visible outside landscape, for example in portrait.
	 */
	private void updateDecorationVisibility() {
		boolean decorationVisible = !isLandscape();
		setDecorationVisibility(decorationVisible);
	}

	private boolean isLandscape() {
		return uiOrientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Hides the decorations and shows the spinner, then restarts loader 1 to fetch the article.
	 * Its result starts loader 21546 to pick the URL, so the asset exists only after both loaders
	 * succeed.
	 */
	public void startPlayback(final PlaybackReporter.StartType startType) {
		RubricProvider rubricProvider = NtvApplication.getCurrentApplication().getRubricProvider();
		if (rubricProvider.getRubric(MenuItemType.SECTION, videoArticle.getHomeSection()) == null) {
			NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.SECTION, "Videos");
		}
		setDecorationVisibility(false);
		showProgress(true);
		getLoaderManager().restartLoader(1, null, new StandardLoaderCallback<>(getActivity(), new FetchVideoArticle(videoArticle), new ResultLoaderCallback<VideoArticle>() {
			@Override
			public void onFinish(final VideoArticle videoArticle) {
				if (!pixelCalled) {
					PixelBroker.doAllPixelCalls(new ArticlePixelItem(PanFramePlayerFragment.this.videoArticle, PixelItem.getOrigin(getArguments())));
					AdImpressionWrapper.sendRequest(requireActivity());
					pixelCalled = true;
				}
				getLoaderManager().restartLoader(21546, null, new StandardLoaderCallback<>(getActivity(), new DetermineBestVideoUrl(PanFramePlayerFragment.this.videoArticle), new ResultLoaderCallback<String>() {
							@Override
							public void onFinish(final String url) {
								// A non-empty URL replaces the reporter, builds the asset with
								// this fragment as observer, displays it, reapplies the current
								// navigation mode and starts playback. An empty URL or any loader
								// error goes to showErrorInfo.
								if (StandardUtil.hasContent(url)) {
									mediaFileUrl = url;
									playbackReporter = createVideoPlaybackReporter(PanFramePlayerFragment.this.videoArticle, url, startType);
									updateDecorationVisibility();
									_pfasset = PFObjectFactory.assetFromUri(getActivity(), Uri.parse(url), PanFramePlayerFragment.this);
									_pfview.displayAsset(_pfasset);
									_pfview.setNavigationMode(_currentNavigationMode);
									_pfasset.play();
								} else {
									showErrorInfo();
								}

							}

							@Override
							public void onError(final Exception e) {
								showErrorInfo();
							}
						}));
			}

			@Override
			public void onError(final Exception e) {
				e.printStackTrace();
				showErrorInfo();
			}
		}));
	}

	private void showProgress(final boolean bShow) {
		if (progress != null) {
			progress.setVisibility(bShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Refills the headline, subheadline and caption from the article, using the attached view.
	 */
	private void showErrorInfo() {
		((TextView) getView().findViewById(R.id.subheadline)).setText(videoArticle.getSubHeadline());
		((TextView) getView().findViewById(R.id.headline)).setText(videoArticle.getHeadline());
		((TextView) getView().findViewById(R.id.caption)).setText(videoArticle.getShortCopy());
	}

	/**
	 * Limits the tutorial to once per fragment instance. The showVrTutorial preference is only
	 * read here.
	 */
	private boolean showTutorial = true;

	/**
	 * Pauses the video and lays a countdown over it. The counter is decremented before each check,
	 * so with seconds = 7 the text goes from 7 down to 1. The seventh tick, about 7 × 950 = 6650
	 * ms after start, removes the overlay and resumes playback.
	 */
	private void showVrTutorial() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		if (showTutorial && prefs.getBoolean("showVrTutorial", true) && _pfasset != null) {
			showTutorial = false;
			_pfasset.pause();
			final View overlay = LayoutInflater.from(this.getActivity()).inflate(R.layout.overlay_threesixty_tutorial, rootView, false);
			// Closing leaves VR mode and brings up the controls.
			overlay.findViewById(R.id.button_close).setOnClickListener(view -> {
				rootView.removeView(overlay);
				stopVrMode();
				playerControls.show();
			});
			final int seconds = 7;
			final TextView timerView = overlay.findViewById(R.id.info_timer_text);
			final String normal = getResources().getQuantityString(R.plurals.vr_timer_text, seconds, seconds);
			timerView.setText(normal);
			rootView.addView(overlay);
			handler.postDelayed(new Runnable() {
				int counter = seconds;

				@Override
				public void run() {
					if (--counter == 0) {
						rootView.removeView(overlay);
						if (_pfasset != null) {
							_pfasset.play();
						}
					} else {
						timerView.setText(getResources().getQuantityString(R.plurals.vr_timer_text, counter, counter));
						handler.postDelayed(this, 950);
					}
				}
			}, 950);
			ApplicationFont.applyFont(overlay);
		}
	}

	/**
	 * LOADED hides the spinner, resets the reporter and starts playback. PLAYING keeps the screen
	 * on and starts reporting at the asset's duration and position. STOPPED and COMPLETE release
	 * the screen and stop reporting. The download states only log.
	 */
	@Override
	public void onStatusMessage(final PFAsset pfAsset, final PFAssetStatus status) {
		switch (status) {
			case ERROR:
				_isPlaying = false;
				Log.d(TAG, "Error");
				break;
			case LOADED:
				showProgress(false);
				_isPlaying = false;
				if (playbackReporter != null) {
					playbackReporter.reset();
				}
				pfAsset.play();
				Log.d(TAG, "Loaded");
				break;
			case PAUSED:
				_isPlaying = false;
				playbackReporter.pause();
				Log.d(TAG, "Paused");
				break;
			case PLAYING:
				_isPlaying = true;
				// In stereo mode the controls stay hidden while playing.
				if (!isStereoScopic()) {
					playerControls.show();
				}
				if (getActivity() != null) {
					getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				playbackReporter.start((int) pfAsset.getDuration(), (int) pfAsset.getPlaybackTime());
				Log.d(TAG, "Playing");
				break;
			case STOPPED:
				_isPlaying = false;
				if (getActivity() != null) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				playbackReporter.stop();
				Log.d(TAG, "Stopped");
				break;
			case COMPLETE:
				_isPlaying = false;
				if (getActivity() != null) {
					getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				playbackReporter.stop();
				Log.d(TAG, "Complete");
				break;
			case DOWNLOADING:
				_isPlaying = false;
				Log.d(TAG, "Downloading 360Â° movie: " + _pfasset.getDownloadProgress() + " percent complete");
				break;
			case DOWNLOADED:
				_isPlaying = false;
				Log.d(TAG, "Downloaded to " + pfAsset.getUrl());
				break;
			case DOWNLOADCANCELLED:
				_isPlaying = false;
				Log.d(TAG, "Download cancelled");
				break;
			default:
				break;
		}
	}

	/**
	 * Locks the screen to landscape. If the device is already landscape the stereo mode is set at
	 * once. Otherwise flat mode is set now, and onConfigurationChanged switches to stereo after
	 * the rotation. VR always uses motion navigation and may show the tutorial.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	private void startVrMode() {
		_stereoMode = true;
		if (_pfview != null) {
			requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// mode 2: stereoscopic, mode 0: monoscopic
			_pfview.setMode(_stereoMode && uiOrientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 0,
					1.78f);
			_currentNavigationMode = PFNavigationMode.MOTION;
			_pfview.setNavigationMode(_currentNavigationMode);
			showVrTutorial();
		}
		updateUI();
	}

	/**
	 * Lets the sensor choose the orientation again and returns the view to flat mode.
	 */
	private void stopVrMode() {
		_stereoMode = false;
		requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		if (_pfview != null) {
			_pfview.setMode(0, 1.78f);
		}
		updateUI();
	}

	/**
	 * In portrait the player is as wide as the screen with a 9:16 height. For example, a width of
	 * 1080 gives 1080 × 9 / 16 = 607 with integer division. In landscape it fills its parent.
	 * Needs the views from onCreateView.
	 */
	private void updateUI() {
		if (!isLandscape()) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			ViewGroup.LayoutParams layoutParams = playerArea.getLayoutParams();
			layoutParams.width = metrics.widthPixels;
			layoutParams.height = layoutParams.width * 9 / 16;
			playerArea.setLayoutParams(layoutParams);
		} else {
			ViewGroup.LayoutParams layoutParams = playerArea.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			playerArea.setLayoutParams(layoutParams);
		}

		updateDecorationVisibility();
		// Both buttons are hidden first, then shown again below only if the view supports motion
		// navigation.
		_touchButton.setVisibility(View.GONE);
		_vrButton.setVisibility(View.GONE);
		// Check orientation and screen mode on layout changes
		// (ie. when orientation of phone changes)
		if (isStereoScopic()) {
			_vrOffButton.setVisibility(View.VISIBLE);
			playerControls.hide();
		} else {
			_vrOffButton.setVisibility(View.GONE);
		}

		if (_pfview != null) {
			if (!_pfview.supportsNavigationMode(PFNavigationMode.MOTION)) {
				_touchButton.setVisibility(View.GONE);
				_vrButton.setVisibility(View.GONE);
			} else {
				_touchButton.setVisibility(View.VISIBLE);
				_touchButton.setImageResource(_currentNavigationMode == PFNavigationMode.MOTION ? R.drawable.button_touch : R.drawable.button_touch_off);
				// The VR button appears only on phones in landscape.
				_vrButton.setVisibility(TabletDetector.isTablet() || uiOrientation != Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
			}
		} else {
			_touchButton.setVisibility(View.GONE);
			_vrButton.setVisibility(View.GONE);
		}
	}
}
