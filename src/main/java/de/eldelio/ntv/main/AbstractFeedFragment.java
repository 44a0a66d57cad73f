/*
 * Loads, filters and shows a news feed. It also drives the push-subscription menu items,
 * download-to-go mode, inline video flow ads, auto refresh and the slow-network prompt. onRefresh
 * starts a loader built by getFeedLoader and remembers the result's first interstitial. handleQoS
 * then finishes with the base feed, parks it while the user answers the slow-network box, or
 * fetches extra content through getFeedAdditionsLoader. The result goes through updateFeed into
 * the FeedViewModel, whose live data calls showData to filter sections and register video banners.
 * Loading state is shared through feed, qualityOfService, isLoading, showingQosMessage and the
 * parked incompleteData/loadCompletionCallback pair, partly guarded by qosHandlingLock. Subclasses
 * supply invalidateAds and notifyDataSetChanged.
 */
package de.eldelio.ntv.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.ad.VideoFlowAdRepository;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.appframe.MomoState;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.callables.FetchFeed;
import de.eldelio.ntv.callables.FetchFeedAdditions;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.ads.VideoBanner;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.content.SportsSection;
import de.eldelio.ntv.data.content.StoryFlashArticle;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.tracking.FeedPixelItem;
import de.eldelio.ntv.data.tracking.PixelItem;
import chartbeat.ChartbeatInfo;
import de.eldelio.ntv.dialogs.AskDownloadDialog;
import de.eldelio.ntv.dialogs.AskIssueAsPushMessage;
import de.eldelio.ntv.downloadtogo.DownloadToGo;
import de.eldelio.ntv.downloadtogo.DownloadToGoModal;
import de.eldelio.ntv.downloadtogo.DownloadToGoModeListener;
import de.eldelio.ntv.enums.FeedLayout;
import de.eldelio.ntv.exception.LoadingError;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.help.mentor.Mentor;
import de.eldelio.ntv.integration.QualityOfService;
import de.eldelio.ntv.integration.QualityOfServiceListener;
import de.eldelio.ntv.integration.QualityOfServiceMonitor;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.main.inbox.PushMenuItems;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.NewsPreferences;
import de.eldelio.ntv.notification.PushSubscriptionManager;
import de.eldelio.ntv.notification.PushConfiguration;
import de.eldelio.ntv.recommendations.InterestManager;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.refresh.AutoRefresherPool;
import de.eldelio.ntv.screenadapter.BannerAdController;
import de.eldelio.ntv.screenadapter.Download2GoBulkInfoScreenAdapter;
import de.eldelio.ntv.screenadapter.SlowNetworkMessageBox;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.ntv.util.Utils;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.main.ViewModel.FeedViewModel;
import de.syvovio.model.ArticleDecorator;
import de.syvovio.model.charts.ChartData;
import de.syvovio.promoter.breakingnews.BreakingNewsReminder;
import de.syvovio.repository.LoadingStatus;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.syvovio.util.ArticleHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class AbstractFeedFragment extends BaseFragment implements AutoRefreshable
		, DownloadToGoModeListener, QualityOfServiceListener, SlowNetworkMessageBox.SlowNetworkLimitViewDecisionListener, NtvApplication.SlowNetworkModeListener {

    private static final String TAG = AbstractFeedFragment.class.getName();

    /**
     * Bundle key for a ready-made Feed. When present, the fragment marks itself as external,
     * pushes that feed into the view model and never fetches it.
     */
    public static final String ARG_PREPARED_FEED = "ARG_PREP_FEED";

    /**
     * Number of neighbours kept before the tapped video when limitArticleListforDetailView trims
     * the video list for the detail screen.
     */
    protected static final int FILL_START_ARTICLE_CARUSELL = 10;
    /**
     * Number of neighbours kept after the tapped video in the same trimming.
     */
    protected static final int FILL_END_ARTICLE_CARUSELL = 10;

    protected Download2GoBulkInfoScreenAdapter download2GoBulkInfoScreenAdapter = null;

	protected MenuItemFeed menuItemFeed;

    protected Rubric rubric;

    protected BannerAdController stickyBannerAdController;
    protected FeedViewModel viewModel;
    /**
     * Video banners found in the current feed and registered with VideoFlowAdRepository. They are
     * paused and resumed with visibility, and released before each new scan and on destroy.
     */
    protected List<VideoBanner> flowAds = new ArrayList<>();
    /**
     * True when the feed came from the arguments. A refresh then re-pushes that feed instead of
     * loading, and no view-model state is saved for it.
     */
    protected boolean isExternalFeed = false;
    protected Feed feed;

    /**
     * Decides whether onDestroy releases the flow ads. It is false between onSaveInstanceState and
     * the next onCreate or onResume.
     */
    private boolean cleanupFlowAds;

    protected AutoRefresher autoRefresher;
    protected AutoRefresherPool autoRefresherPool;

    protected DownloadToGoModal downloadToGoModal;
    private PushMenuItems pushMenuItems;

    /**
     * Values returned by getFeedType. filterFeed drops video ticker sections when the result is
     * TABLET_FEED.
     */
    private static final int SMARTPHONE_FEED = 1;
    private static final int TABLET_FEED = 0;

    /**
     * Section title compared case-insensitively. In slow network mode a section with this title
     * keeps its text articles even when its type is not in the kept list.
     */
    private static final String SECTION_TITLE_DER_TAG = "der tag";

	/**
	 * The two loader ids differ so the base feed load and the additions load do not replace each
	 * other in the loader manager.
	 */
	private static final int FEED_LOADER_ID = 0;
	private static final int FEED_ADDITIONS_LOADER_ID = 2;

	/**
	 * Serializes the reaction to quality-of-service changes in onQualityOfServiceHint, onLimitView
	 * and handleQoS.
	 */
	private final Object qosHandlingLock = new Object();
	/**
	 * Last known connection quality, starting at ONLINE. isSectionEnabled hides the stock ticker
	 * while it is SLOW.
	 */
	private QualityOfService qualityOfService = QualityOfService.ONLINE;
	/**
	 * True while the slow-network box is shown or queued. It keeps the loading indicator hidden
	 * and stops handleQoS from asking twice.
	 */
	private boolean showingQosMessage = false;

	/**
	 * Base feed and final callback parked by prepareContinueLoading while the user decides;
	 * continueLoading resumes from this pair.
	 */
	private Feed incompleteData = null;
	private ResultLoaderCallback<Feed> loadCompletionCallback = null;

	private SlowNetworkMessageBox slowNetworkMessageBox = null;
	/**
	 * True from the start of a refresh until one of its callbacks runs. handleQoS only asks the
	 * user while this is set.
	 */
	private boolean isLoading = false;
    /**
     * Set by onRefresh. When true, showData fires tracking and reloads ads if the fragment is
     * visible and resumed.
     */
    private boolean reloadBanners;
    /**
     * True when there is no menu item feed or its layout is LEFT. Only then are tracking, sticky
     * banner reloads, interstitials and the options menu used.
     */
    protected boolean isMainContent;
    /**
     * First interstitial of the last loaded feed. It is passed to handleInterstitial on every
     * visible resume.
     */
    private Advertisement interstitial = null;
    /**
     * Set in openElement once the feedback threshold is reached; consumed on the next visible
     * resume.
     */
    private boolean showFeedBackPopupOnNextResume = false;

    @Override
    public void onDetach() {
    	super.onDetach();
        // Removing the listener means download-mode changes no longer call back into a detached
        // fragment.
        if (downloadToGoModal != null) {
        	downloadToGoModal.getDownloadToGoMode().removeListener(this);
        	downloadToGoModal = null;
        }
    }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
        // The view model is fetched before super.onCreate, because updateFeed below already writes
        // into it.
        viewModel = new ViewModelProvider(this).get(FeedViewModel.class);
        cleanupFlowAds = true;

		final Bundle args = getArguments();
		rubric = Rubric.getFromBundle(args);
		menuItemFeed = MenuItemFeed.getFromBundle(args);
        // A prepared feed goes straight into the view model under the key "external_<name>_" built
        // by updateFeed.
        final Feed preparedFeed = (Feed)args.getSerializable(ARG_PREPARED_FEED);
        if(preparedFeed != null) {
            isExternalFeed = true;
            updateFeed(preparedFeed);
        }

        //is there a save state to restore?
        if(savedInstanceState != null) {
            // Only fetched feeds are restored. External feeds are never saved, since
            // onSaveInstanceState skips them.
            if(preparedFeed == null) {
                viewModel.onRestoreInstanceState(savedInstanceState);
                // One-shot observer: when the first restored feed arrives, it removes itself and
                // registers the inline video ads. Later updates register them through showData.
                viewModel.getFeedResource().getLiveData().observe(this, new Observer<Feed>() {
                    @Override
                    public void onChanged(Feed feed) {
                        viewModel.getFeedResource().getLiveData().removeObserver(this);
                        prepareInlineVideos();
                    }
                });
            }
        }

        this.isMainContent = menuItemFeed == null || menuItemFeed.getFeedLayout() == FeedLayout.LEFT;
        if (!this.isMainContent) {
            // Fragments that are not the main content never show an interstitial and get no
            // options menu.
            disableInterstitial();
        }
        setHasOptionsMenu(this.isMainContent);
		super.onCreate(savedInstanceState);
	}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup messageStub = view.findViewById(R.id.qos_message_stub);
        if( messageStub != null) {
            // The box only exists when the layout has the stub. Without it, showSlowNetworkMessage
            // resumes loading at once.
            slowNetworkMessageBox = new SlowNetworkMessageBox(getActivity(), messageStub, this);
        }

        // Both observers are bound to the view lifecycle, so showData and onLoadingError only run
        // while a view exists, and each new view attaches them again.
        viewModel.getFeedResource().getLiveData().observe(getViewLifecycleOwner(), this::showData);
        viewModel.getFeedResource().getLiveError().observe(getViewLifecycleOwner(), this::onLoadingError);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After state is saved, onDestroy keeps the inline flow ads registered instead of
        // releasing them. onCreate and onResume set the flag back.
        cleanupFlowAds = false;
        // Nothing is saved for external feeds or before a feed exists. The auto-refresh timer
        // state is saved only together with the feed.
        if(!isExternalFeed && feed != null) {
            viewModel.onSaveInstanceState(outState);
            if(autoRefresher != null) {
                autoRefresher.saveInstanceState(outState);
            }
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The refresher is created here and not in onCreate. onResumedAndVisible,
        // onResumedAndVisibleEnded and onRefresh dereference it, so they rely on this step having
        // run.
        autoRefresher = new AutoRefresher(this, NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor(), getActivity());
        autoRefresherPool = new AutoRefresherPool();

        if (getActivity() instanceof DownloadToGoModal) {
        	downloadToGoModal = (DownloadToGoModal)getActivity();
        	downloadToGoModal.getDownloadToGoMode().addListener(this);
        }

        // The sticky banner gets a content URL derived from the rubric name, or null when there is
        // no rubric.
        stickyBannerAdController = new BannerAdController(getView(), true, rubric != null ? BannerAdController.getContentUrlForAdContext(rubric.getName()) : null);
        if(rubric != null) {
            stickyBannerAdController.setBanner(rubric.getBanner(20));
        }


        if(savedInstanceState != null) {
            // Restores the refresh timer saved by onSaveInstanceState.
            autoRefresher.restoreInstanceState(savedInstanceState);
        }

        final ViewGroup d2gInfoSlot = getView().findViewById(R.id.d2gBulkHintSlot);
        // The bulk-download hint exists only for main content hosted by a download-to-go activity
        // with a slot. Any older adapter is destroyed first so two never share the slot; otherwise
        // the slot is hidden.
        if (this.isMainContent && downloadToGoModal != null && d2gInfoSlot != null) {
            if (this.download2GoBulkInfoScreenAdapter != null) {
              download2GoBulkInfoScreenAdapter.onDestroy();
            }
        this.download2GoBulkInfoScreenAdapter = new Download2GoBulkInfoScreenAdapter(LayoutInflater.from(getActivity()), d2gInfoSlot, downloadToGoModal.getDownloadToGoMode());
        } else if(d2gInfoSlot != null) {
            d2gInfoSlot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is no longer pending save, so onDestroy may release flow ads again.
        cleanupFlowAds = true;
        // Registered here and removed in onPause, so mode changes reach the fragment only while it
        // is resumed.
        NtvApplication.getCurrentApplication().addSlowNetworkModeListener(this);
    }

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// A new PushMenuItems wraps each created menu. It is nulled in onDestroyOptionsMenu, which
		// updatePushActions checks for.
		pushMenuItems = new PushMenuItems(requireActivity(), menu);
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		pushMenuItems = null;
	}

	@Override
	protected ChartbeatInfo getChartbeatInfo() {
		// Feed-specific Chartbeat data takes precedence; otherwise the base class supplies it.
		if (feed != null && feed.getChartbeatInfo() != null) {
			return feed.getChartbeatInfo();
		}
		return super.getChartbeatInfo();
	}

	/**
     * Updates the status of the pushmessage related actionbar items.
     */
    private void updatePushActions() {
    	final PushConfiguration pushConfig = NtvApplication.getCurrentApplication().getApplicationConfig().getPushConfiguration();
    	// Local copy, so the null check and every later use see the same menu wrapper.
    	final PushMenuItems pushMenu = pushMenuItems;
		if (pushMenu == null) {
			return;
		}

		// Both push actions are hidden for side fragments, when there is no push configuration or
		// feed, or when push is not supported.
		if(!isMainContent ||  pushConfig == null || feed == null || !PushSubscriptionManager.isSupported()) {
    		pushMenu.setSubscriptionAvailable(false);
    		pushMenu.setInboxAvailable(false);
    		return;
    	}

    	String feedPushChannelId = feed.getPushServiceId();
    	// The default case is a start-page rubric whose feed has no channel id or the default one;
    	// every other feed takes the first branch. Example: a feed with channel "x" known to the
    	// config and not wanted shows subscribe, with subscribed and inbox off.
    	if(!((StandardUtil.isEmpty(feedPushChannelId) || feedPushChannelId.equals(pushConfig.getDefaultChannelId())) && rubric.isStartPage())) {
    		// feeds with an own push channel, e.g. sport/ticker feeds like 'fussball'
    		if(StandardUtil.hasContent(feedPushChannelId)) {
    			if(pushConfig.getChannelById(feedPushChannelId) != null) {
    	    		final boolean userWantsCurrentFeed = NewsPreferences.getInstance().userWants(feedPushChannelId);
    	    		pushMenu.setSubscriptionAvailable(!userWantsCurrentFeed);
    	    		pushMenu.setSubscribed(userWantsCurrentFeed);
    	    		pushMenu.setInboxAvailable(userWantsCurrentFeed);
    			} else {
    	    		pushMenu.setSubscriptionAvailable(false);
    	    		pushMenu.setInboxAvailable(false);
    			}
    		} else {
    			pushMenu.setSubscriptionAvailable(false);
    			pushMenu.setInboxAvailable(false);
    		}
    	} else if(!NewsPreferences.getInstance().userWantsBreakingNews()) {
    		//if false, then user didnt opt in on breakingnews -> show option to activate
    		pushMenu.setSubscriptionAvailable(true);
    		pushMenu.setSubscribed(false);
    		pushMenu.setInboxAvailable(false);
    	} else {
    		// here: user opted in for breakingnews
    		pushMenu.setSubscriptionAvailable(false);
    		pushMenu.setInboxAvailable(true);
    		pushMenu.setSubscribed(true);
    	}
    }

    /**
     * Returns true for any push menu item, even with no feed loaded, so that click is always
     * consumed here. Other items return false and fall through to the caller.
     */
    public boolean eventuallyHandle(final android.view.MenuItem item) {
		if (pushMenuItems != null && pushMenuItems.isPushMenuItem(item)) {
			if (feed != null) {
				final NewsPreferences newsPrefs = NewsPreferences.getInstance();
				String feedPushServiceId = feed.getPushServiceId();
				boolean recordUsage = true;
				// On the start page with no channel id, the default channel is used. In that case
				// usage is not recorded for the Mentor.
				if (StandardUtil.isEmpty(feedPushServiceId) && rubric.isStartPage()) {
					// Startseite fuer Basiskanal umbuegeln
					final PushConfiguration pushConfig = NtvApplication.getCurrentApplication().getApplicationConfig()
							.getPushConfiguration();
					if (pushConfig != null) {
						recordUsage = false;
						feedPushServiceId = pushConfig.getDefaultChannelId();
					}
				}

				// Toggles: a wanted channel is unsubscribed, any other is subscribed. The menu is
				// then refreshed to show the new state.
				if (newsPrefs.userWants(feedPushServiceId)) {
					unsubscribeFromPushChannel(feedPushServiceId, true);
				} else {
					subscribeForPushChannel(feedPushServiceId, true);
				}
				updatePushActions();

				if( recordUsage ) {
					Mentor.get().recordUsage(Feature.RUBRIC_PUSH);
				}
			}
			return true;
		}
    	return false;
    }

	private void subscribeForPushChannel(final String feedPushServiceId, final boolean interactiveFeedback) {
		// The local preference changes only after the subscription manager reports success. On
		// failure the user just gets a short toast.
		if (PushSubscriptionManager.subscribe(getActivity(), feedPushServiceId)) {
			viewModel.newsPreferences.subscribe(feedPushServiceId);

			showPushSubscriptionInfo(feedPushServiceId, interactiveFeedback);
		} else {
			// User informieren, dass keine Subscription möglich
			Toast.makeText(getActivity(), R.string.message_push_not_supported, Toast.LENGTH_SHORT).show();
		}
	}

	private void unsubscribeFromPushChannel(final String feedPushServiceId, final boolean interactiveFeedback) {
		// Same order as subscribing: the manager first, then the view model's preferences, then
		// the confirmation.
		if (PushSubscriptionManager.unsubscribe(getActivity(), feedPushServiceId)) {
			viewModel.newsPreferences.unsubscribe(feedPushServiceId);

			showPushSubscriptionInfo(feedPushServiceId, interactiveFeedback);
		} else {
			Toast.makeText(getActivity(), R.string.message_push_not_supported, Toast.LENGTH_SHORT).show();
		}
	}

	private void showPushSubscriptionInfo(final String channelId, final boolean interactiveFeedback) {
		final Context context = getActivity();
		// After 500 ms the preference is read again, so the message reflects the state after the
		// change. Interactive calls get a dialog, others a long toast. Nothing is shown for an
		// empty or unknown channel id.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (StandardUtil.hasContent(channelId)) {

					final PushConfiguration config = NtvApplication.getCurrentApplication().getApplicationConfig()
							.getPushConfiguration();
					final Channel channel = config.getChannelById(channelId);
					if (channel != null) {
						final NewsPreferences newsPrefs = NewsPreferences.getInstance();
						if (interactiveFeedback) {
							new AlertDialog.Builder(context).setTitle(channel.getLabel())
									.setMessage(
											(newsPrefs.userWants(channelId) ? context
													.getString(R.string.message_push_enabled)
													: context.getString(R.string.message_push_disabled)))
									.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int whichButton) {
											dialog.dismiss();
										}
									}).show();
						} else {
							Toast.makeText(
									context,
									(newsPrefs.userWants(channelId) ? context
											.getString(R.string.message_push_enabled) : context
											.getString(R.string.message_push_disabled)), Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}, 500);
	}

    /* (non-Javadoc)
     * @see de.eldelio.ntv.main.BaseFragment#onResumedAndVisibleEnded()
     */
    @Override
    protected void onResumedAndVisibleEnded() {
        super.onResumedAndVisibleEnded();
        // Stops periodic refreshes while hidden. Flow ads are paused only if any are registered.
        autoRefresher.stop();
        if (!flowAds.isEmpty()) {
        	VideoFlowAdRepository.getInstance().pauseFlowAds();
        }
    }

    /* (non-Javadoc)
     * @see de.eldelio.ntv.main.BaseFragment#onResumedAndVisible()
     */
    @Override
    protected void onResumedAndVisible() {
        super.onResumedAndVisible();

        // Order on becoming visible: start the refresh timer, listen for quality changes, re-apply
        // slow-mode filtering, then do tracking and ads.
        autoRefresher.start();
        QualityOfServiceMonitor.getInstance().addListener(this);
		onSlowNetworkLimitViewChanged();
        // Tracking and the sticky banner reload are skipped when coming back from an interstitial,
        // so the return does not count as a new view.
        if( isMainContent && ! resumedFromInterstitial()) {
			sendTracking();
			stickyBannerAdController.reloadBannerAd();
		}
        if (feed != null && !resumedFromInterstitial()) {
            invalidateAds();
        }
        // The remembered interstitial is handed on every time; handleInterstitial decides whether
        // to show it.
        handleInterstitial(interstitial);
        // Rebuilds the options menu so push and download items match the current feed.
        requireActivity().invalidateOptionsMenu();
        if (!flowAds.isEmpty()) {
        	VideoFlowAdRepository.getInstance().resumeFlowAds();
        }
        // The flag is cleared before the popup starts, so it fires once per threshold crossing.
        if (showFeedBackPopupOnNextResume) {
            showFeedBackPopupOnNextResume = false;
            FeedbackPopup.startIfPending(getActivity());
        }
    }

    protected void sendTracking() {
        if(feed != null) {
			Log.d(TAG, "sending pixel calls");
			// Sends all pixel calls for the current feed; does nothing before a feed exists.
			PixelBroker.doAllPixelCalls(new FeedPixelItem(feed, getArguments()));
		}
    }

    @Override
    public void onPause() {
        super.onPause();
        QualityOfServiceMonitor.getInstance().removeListener(this);
        NtvApplication.getCurrentApplication().removeSlowNetworkModeListener(this);
    }

    /**
     * Subclasses refresh their ad slots. Called on visible resume with a feed, and at the end of
     * callTrackingAndReloadAds.
     */
    protected abstract void invalidateAds();

	protected void showData(@Nullable Feed feed) {
		// A null feed becomes an empty SECTION feed, so the code below never handles null.
		if (feed == null) {
			feed = new Feed(MenuItemType.SECTION);
		}
		this.feed = feed;
		// The QoS-message flag survives only for a non-empty feed of type QOS_MESSAGE; any other
		// feed clears it.
		if(feed.isEmpty() || feed.getType() != MenuItemType.QOS_MESSAGE) {
			this.showingQosMessage = false;
		}
		// An unnamed feed takes the rubric's page title.
		if(StandardUtil.isEmpty(feed.getName()) && this.rubric != null) {
			feed.setName(rubric.getPageTitle());
		}
		// filterFeed edits the sections in place, so the stored feed object is changed as well.
		filterFeed(feed);
        prepareInlineVideos();
		// Tracking and ad reloads happen only when a refresh asked for them and the fragment is
		// visible.
		if (isVisibleAndResumed() && reloadBanners) {
			callTrackingAndReloadAds(feed);
		}
		requireActivity().invalidateOptionsMenu();
	}

	protected void filterFeed(final Feed feed) {
        // Filter the disabled full layout sections
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getAppContext());
        final List<Section> sections = feed.getSections();
        final boolean isStartPage = feed.getType() == MenuItemType.START_PAGE;
        if (isStartPage) {
            // Index loop that steps back after a removal. Example: [A, B disabled, C]: at i=1, B
            // is removed and i drops to 0, so the next pass checks C at index 1.
            for (int i = 0; i < sections.size(); i++) {
                if (!isSectionEnabled(sections.get(i), prefs)) {
					sections.remove(sections.get(i));
                    --i;
                }
            }
        }

		// Removals are collected and applied after the loops, because removing from a list inside
		// its own for-each throws ConcurrentModificationException.
		final List<Section> sectionsToRemove = new LinkedList<>();
		final List<SectionItem> itemsToRemove = new LinkedList<>();

		for(final Section s : sections) {
			// Video tickers are dropped on tablets and in slow network mode.
			if ((s.getType() == Section.Type.VIDEO_TICKER) && (getFeedType() == TABLET_FEED || NtvApplication.getCurrentApplication().isSlowNetworkMode())) {
				//Videoticker auf Tablets und im Slow-Network-Modus entfernen
				sectionsToRemove.add(s);
			} else if(NtvApplication.getCurrentApplication().isSlowNetworkMode()) {
				final List<SectionItem> items = s.getSectionItems();
				// In slow mode, default, top news, breaking news, my-topics and "der tag" sections
				// keep only text articles; any other section is dropped entirely.
				if((s.getType() == Section.Type.DEFAULT) || (s.getType() == Section.Type.TOP_NEWS) || (s.getType() == Section.Type.BREAKING_NEWS) || (s.getType() == Section.Type.MY_TOPICS) || SECTION_TITLE_DER_TAG.equalsIgnoreCase(s.getTitle())) {
					if(!items.isEmpty()) {
						for(final SectionItem item : items) {
							if(!(item instanceof Article) || (((Article)item).getContentType() != ContentTypeEnum.TEXT)) {
								itemsToRemove.add(item);
							}
						}
					}
				} else {
					sectionsToRemove.add(s);
				}
				// The same collection list is reused for each section and cleared afterwards.
				items.removeAll(itemsToRemove);
				itemsToRemove.clear();
			} else {
				//Leere oder deaktivierte externe Inhalte entfernen
				final List<SectionItem> items = s.getSectionItems();
				for(final SectionItem item : items) {
                    if(item instanceof ExternalContent) {
                        final ExternalContent extContent = (ExternalContent)item;
                    	// isEnabled is false for any content that is not a SportTicker, so only
                    	// enabled sports tickers remain here.
                    	if(extContent.isEmpty() || !isEnabled(extContent, prefs)) {
                            itemsToRemove.add(item);
                        }
                    }
				}
				items.removeAll(itemsToRemove);
				itemsToRemove.clear();
			}
		}

		sections.removeAll(sectionsToRemove);
	}

	private boolean isEnabled(final ExternalContent ec, final SharedPreferences prefs) {
       final Context context = NtvApplication.getAppContext();
       boolean result = false;
       if(ec.getContent() instanceof SportTicker) {
    	   // Preference key is the sports-ticker prefix plus the raw sports name, and it defaults
    	   // to enabled.
    	   result = prefs.getBoolean(context.getString(R.string.preferenceKeyEnableSportsTickerPrefix) + ((SportTicker)ec.getContent()).getRawSportsName(), true);
       }
       return result;
    }

    private void prepareInlineVideos() {
        // The previous banners are released first, so registrations from an older feed do not
        // remain alongside the new ones.
        releaseInlineVideos();
        if(feed != null && StandardUtil.hasContent(feed.getSections())) {
            for(Section section : feed.getSections()) {
                if (StandardUtil.hasContent(section.getSectionItems())) {
                    for (SectionItem item : section.getSectionItems()) {
                        if (item instanceof VideoBanner) {
                            flowAds.add((VideoBanner) item);
                            VideoFlowAdRepository.getInstance().registerFlowAd((VideoBanner) item);
                        }
                    }
                }
            }
        }
    }

    protected void releaseInlineVideos() {
        // Every registered banner is released and the list emptied; an empty or null list is left
        // alone.
        if(StandardUtil.hasContent(flowAds)) {
            VideoFlowAdRepository repository = VideoFlowAdRepository.getInstance();
            for(VideoBanner banner : flowAds) {
                repository.release(banner);
            }
            flowAds.clear();
        }
    }

    private boolean isSectionEnabled(final Section s, final SharedPreferences prefs) {
        final Context context = NtvApplication.getAppContext();
        if (Section.Type.STOCK_TICKER.equals(s.getType())) {
            // Stock tickers are hidden while the last QoS was SLOW or when the user turned them
            // off; the preference defaults to on.
            if ((qualityOfService == QualityOfService.SLOW || !prefs.getBoolean(context.getString(R.string.preferenceKeyEnableStockTicker), true))) {
                return false;
            }
        }

        if(s instanceof SportsSection) {
            final SportsSection section = (SportsSection)s;
            // A sports section with a sport is hidden in slow mode or when its per-sport
            // preference (prefix plus type name) is off.
            if(section.getSport() != null && (NtvApplication.getCurrentApplication().isSlowNetworkMode() || !prefs.getBoolean(context.getString(R.string.preferenceKeyEnableSportsTickerPrefix) + section.getSport().getTypeName(), true))) {
                return false;
            }
        }

        // Weather tickers are hidden in slow mode or when turned off.
        if (Section.Type.WEATHER_TICKER.equals(s.getType())
                && (NtvApplication.getCurrentApplication().isSlowNetworkMode() || !prefs
                        .getBoolean(context.getString(R.string.preferenceKeyEnableWeatherTicker), true))) {
            return false;
        }
        return true;
    }

    private void stopAutoRefresherPool() {
    	autoRefresherPool.stopAll();
    }

    /* (non-Javadoc)
     * @see de.eldelio.ntv.refresh.AutoRefreshable#onAutoRefresh()
     */
    @Override
    public void onAutoRefresh() {
        // Timed refreshes are never forced, so banners reload only if no feed is shown yet or the
        // feed is external.
        onRefresh(false);
    }

	@Override
	public void onRefresh(final boolean forceReload) {
		Activity activity = getActivity();
		if(activity != null) {
			// The work runs on the UI thread, so callers on other threads are handled. It is
			// dropped if the activity is gone or finishing.
			activity.runOnUiThread(() -> {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				// Banners reload on a forced refresh, when nothing was shown yet, or for an
				// external feed.
				reloadBanners = forceReload || feed == null || isExternalFeed;
				// External feeds are only pushed into the view model again; no loader runs.
				if (isExternalFeed) {
					updateFeed(feed);
					return;
				}

				if (isResumed()) {
					showLoadingIndicator(true);
				}

				isLoading = true;
				// Final stage shared by every path. Both callbacks reset isLoading and the
				// indicator in finally, so an exception while updating still ends the loading
				// state.
				final ResultLoaderCallback<Feed> loaderCallback = new ResultLoaderCallback<Feed>() {
					@Override
					public void onFinish(final Feed data) {
						try {
							updateFeed(data);
						} finally {
							isLoading = false;
							showLoadingIndicator(false);
							requireActivity().invalidateOptionsMenu();
						}
					}

					@Override
					public void onError(final Exception error) {
						try {
							onLoadingError(error);
						} finally {
							isLoading = false;
							showLoadingIndicator(false);
						}
					}
				};
				// Restarting under the fixed id replaces any feed load still running.
				getLoaderManager().restartLoader(FEED_LOADER_ID, null, new StandardLoaderCallback<Feed>(getActivity(), getFeedLoader(), new ResultLoaderCallback<Feed>() {
					@Override
					public void onFinish(final Feed data) {
						// A null or empty result skips the interstitial and QoS handling and goes
						// straight to the final stage.
						if (data == null || data.isEmpty()) {
							loaderCallback.onFinish(data);
							return;
						}
						// the first interstitial of the feed is remembered and shown if possible
						final List<Advertisement> documentAds = data.getDocumentAds();
						if (documentAds != null) {
							for (final Advertisement advertisement : documentAds) {
								if (advertisement.getAdType() == Advertisement.Type.INTERSTITIAL) {
									interstitial = advertisement;
									if (isVisibleAndResumed()) {
										handleInterstitial(advertisement);
									}
									break;
								}
							}
						}
						// The current quality is read fresh and stored before handleQoS decides
						// how to finish.
						qualityOfService = QualityOfServiceMonitor.getInstance().getQualityOfService();
						handleQoS(qualityOfService, data, loaderCallback);
					}

					@Override
					public void onError(final Exception error) {
						loaderCallback.onError(error);
					}
				}));
				// Restarts the timer, so the next automatic refresh counts from this load.
				autoRefresher.updateAutoRefreshTime();
			});
		}
	}

	private void updateFeed(final Feed feed) {
		if(this.isExternalFeed) {
            // Cache key for the view model: "external_<name>_" for external feeds, e.g.
            // "external_Sport_", otherwise the decimal hash of the menu item URL; empty when
            // neither exists.
            viewModel.updateFeed(feed, feed != null ? "external_" + feed.getName() + "_" : "");
		} else {
            viewModel.updateFeed(feed, menuItemFeed != null ? String.valueOf(menuItemFeed.getUrl().hashCode()) : "");
        }
    }

    private void onLoadingError(Exception error) {
        try {
            // A non-empty feed already shown is pushed again so the old content stays. Otherwise
            // the data carried by a LoadingError cause is shown.
            if (feed != null && !feed.isEmpty()) {
				updateFeed(feed);
			} else if (error != null && error.getCause() instanceof LoadingError) {
                showData (((LoadingError) error.getCause()).getData());
            }

            Log.w(TAG, "failed loading feed", error);
            // The failure toast appears in every case; the indicator is hidden in finally.
            Toast t = Toast.makeText(NtvApplication.getCurrentApplication().getApplicationContext(), R.string.message_loading_failed, Toast.LENGTH_LONG);
            t.show();
        } finally {
            //update show progress state
            showLoadingIndicator(false);
        }
    }


    private void callTrackingAndReloadAds(Feed feed) {
        // Pixel, Chartbeat, ad-impression and sticky-banner calls run only for main content;
        // invalidateAds runs for every fragment.
        if (isMainContent && feed != null) {
			PixelBroker.doAllPixelCalls(new FeedPixelItem(feed, getArguments()));
			AppFrameAccess.from(this).getChartbeat().trackView(requireContext(), getChartbeatInfo());
            AdImpressionWrapper.sendRequest(requireActivity());
            if (stickyBannerAdController != null) {
                stickyBannerAdController.reloadBannerAd();
            }
        }
        invalidateAds();
    }

	protected Callable<Feed> getFeedLoader() {
		// Overridable source of the base feed, built from the menu item and rubric.
		return new FetchFeed(menuItemFeed, rubric);
	}

	private void loadFeedAdditions(final Feed feed, final ResultLoaderCallback<Feed> loaderCallback) {
		final Callable<Feed> loader = getFeedAdditionsLoader(feed);
		// Without an additions loader, the base feed goes to the callback unchanged. Otherwise a
		// second loader with its own id forwards its result or error.
		if (loader != null) {
			getLoaderManager().restartLoader(FEED_ADDITIONS_LOADER_ID, null, new StandardLoaderCallback<Feed>(getActivity(), loader, new ResultLoaderCallback<Feed>() {
				@Override
				public void onFinish(final Feed data) {
					loaderCallback.onFinish(data);
				}

				@Override
				public void onError(final Exception error) {
					loaderCallback.onError(error);
				}
			}));
		} else {
			loaderCallback.onFinish(feed);
		}
	}

	@Override
	public void onQualityOfServiceHint(final QualityOfService qos) {
		synchronized (qosHandlingLock) {
			final NtvApplication app = NtvApplication.getCurrentApplication();

			// The new quality is stored even when no action follows, so isSectionEnabled and
			// continueLoading see it.
			qualityOfService = qos;

			// Nur wenn folgende Konstellation gegeben ist, macht ein Hinweis Sinn.
			if ((viewModel.getFeedResource().getLoadingStatus() == LoadingStatus.LOADING) && (qos == QualityOfService.SLOW)
					&& !app.isSlowNetworkMode()
					&& !NtvHandsetApplication.getCurrentApplication().isIgnoreSlowNetworkMode()) {
				// Preference defaults to ASK. ASK shows the box, AUTOMATIC switches slow mode on,
				// and NEVER sets the ignore flag.
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
				final QualityOfService.LimitViewMode mode = QualityOfService.LimitViewMode.fromInt(prefs.getInt(app.getString(R.string.preferenceKeyQosLimitViewMode), QualityOfService.LimitViewMode.ASK.ordinal()));
				if( mode == QualityOfService.LimitViewMode.ASK ) {
					showSlowNetworkMessage();
				} else {
					// The fragment leaves the slow-network listeners while it changes the mode and
					// rejoins only if it had been registered.
					boolean hadListener = app.removeSlowNetworkModeListener(this);
					if(mode == QualityOfService.LimitViewMode.AUTOMATIC) {
						NtvHandsetApplication.getCurrentApplication().setSlowNetworkMode(true);
					} else if(mode == QualityOfService.LimitViewMode.NEVER) {
						NtvHandsetApplication.getCurrentApplication().setIgnoreSlowNetworkMode(true);
					}
					if( hadListener ) {
						NtvApplication.getCurrentApplication().addSlowNetworkModeListener(this);
					}
				}
			}
		}
	}

	@Override
	public void onLimitView(final boolean limit) {
		// Records the user's choice before applying it.
		PixelBroker.sendGoogleAnalyticsEvent("Low Speed Connectivity", "click", limit ? "Change Low Speed Mode" : "Don't Change Low Speed Mode");
		synchronized (qosHandlingLock) {
            boolean hadListener = NtvApplication.getCurrentApplication().removeSlowNetworkModeListener(this);
			// Yes switches slow mode on; no sets the ignore flag. Either way, handleQoS no longer
			// takes its ask branch.
			if (limit) {
				NtvHandsetApplication.getCurrentApplication().setSlowNetworkMode(true);
			} else {
				NtvHandsetApplication.getCurrentApplication().setIgnoreSlowNetworkMode(true);
			}

			if( hadListener ) {
				NtvApplication.getCurrentApplication().addSlowNetworkModeListener(this);
			}

			// Clears the flag, resumes the parked load, then hides the box.
			showingQosMessage = false;
			continueLoading();
			if (slowNetworkMessageBox != null) {
				slowNetworkMessageBox.hide();
			}
		}
	}

	private void handleQoS(final QualityOfService qos, final Feed data, final ResultLoaderCallback<Feed> loaderCallback) {
		// A detached fragment drops the result.
		if( getActivity() == null ) {
			return;
		}

        final Context context = NtvApplication.getAppContext();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final QualityOfService.LimitViewMode mode = QualityOfService.LimitViewMode.fromInt(prefs.getInt(context.getString(R.string.preferenceKeyQosLimitViewMode), QualityOfService.LimitViewMode.ASK.ordinal()));

        // The data is parked before the decision, so an ask can later resume from it in
        // continueLoading.
        prepareContinueLoading(data, loaderCallback);

        synchronized (qosHandlingLock) {
        	if (qos == QualityOfService.SLOW || qos == QualityOfService.OFFLINE) {
        		// SLOW with mode ASK and neither slow nor ignore set: the box is shown only during
        		// a load and if not already up. The load stays parked until the user answers.
        		if (qos == QualityOfService.SLOW && mode == QualityOfService.LimitViewMode.ASK &&
						!NtvHandsetApplication.getCurrentApplication().isSlowNetworkMode() &&
						!NtvHandsetApplication.getCurrentApplication().isIgnoreSlowNetworkMode()) {
					if( isLoading && !showingQosMessage) {
						showSlowNetworkMessage();
					}
				} else if (qos == QualityOfService.SLOW &&
						!NtvHandsetApplication.getCurrentApplication().isIgnoreSlowNetworkMode()) {
        			// Slow mode already on, or AUTOMATIC: the base feed is finished without
        			// additions.
        			if(NtvApplication.getCurrentApplication().isSlowNetworkMode() || mode == QualityOfService.LimitViewMode.AUTOMATIC) {
        				NtvHandsetApplication.getCurrentApplication().setSlowNetworkMode(true);
        				loaderCallback.onFinish(data);
					} else {
        				// NEVER: load as usual, including the additions.
                        loadFeedAdditions(data, loaderCallback);
					}
        		} else {
        			// OFFLINE, or SLOW while ignoring slow mode: additions are loaded as usual.
        			loadFeedAdditions(data, loaderCallback);
        		}
        	} else {
				// Any other quality turns slow mode off and sets the ignore flag only for mode
				// NEVER. Example: ONLINE with NEVER gives slow off, ignore on, and additions
				// loaded.
				NtvHandsetApplication.getCurrentApplication().setSlowNetworkMode(false);
				NtvHandsetApplication.getCurrentApplication().setIgnoreSlowNetworkMode(mode == QualityOfService.LimitViewMode.NEVER);
				loadFeedAdditions(data, loaderCallback);
        	}
        }
    }

	private void prepareContinueLoading(Feed data, ResultLoaderCallback<Feed> loaderCallback) {
		incompleteData = data;
		loadCompletionCallback = loaderCallback;
	}

	private synchronized void continueLoading() {
	    // The parked pair is cleared before handleQoS runs again, so a second call cannot replay
	    // it. With slow or ignore mode now set, the ask branch no longer matches.
	    if (incompleteData != null && loadCompletionCallback != null) {
			isLoading = true;
			showLoadingIndicator(true);

			final Feed data = incompleteData;
			final ResultLoaderCallback<Feed> callback = loadCompletionCallback;
			incompleteData = null;
			loadCompletionCallback = null;
			handleQoS(qualityOfService, data, callback);
		} else {
			// With nothing parked, the loading state simply ends.
			isLoading = false;
			showLoadingIndicator(false);
		}
	}

	private void showSlowNetworkMessage() {
		// Set before posting, so hints arriving meanwhile do not queue a second box.
		showingQosMessage = true;
		new Handler().post(() -> {
			// Without a view or box the question cannot be asked, so loading continues right away.
			if(getView() == null || slowNetworkMessageBox == null) {
				showingQosMessage = false;
				continueLoading();
				return;
			}
			
			PixelBroker.sendGoogleAnalyticsEvent("Low Speed Connectivity", "show", "Low Speed Switch");
			slowNetworkMessageBox.show();
			// The indicator is hidden while the user decides.
			showLoadingIndicator(false);
		});
	}

	protected Callable<Feed> getFeedAdditionsLoader(final Feed feed) {
		// A stock ticker URL is requested only for rubrics with a stock ticker shown in the main
		// (LEFT) layout.
		final boolean isLeft = this.rubric != null && this.rubric.hasStockTicker(MomoState.getInstance()) && (menuItemFeed == null || menuItemFeed.getFeedLayout() == FeedLayout.LEFT);
		String stockTickerUrl = null;
		if (isLeft) {
			stockTickerUrl = rubric.getStockTickerUrl(MomoState.getInstance());
			// When the rubric gives no URL, the indices URL of the stock-ticker rubric is used if
			// that rubric is a StockRubric.
			if (StandardUtil.isEmpty(stockTickerUrl)) {
				Rubric stockRubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.STOCK_TICKER, null);
				if( stockRubric instanceof StockRubric) {
					stockTickerUrl = ((StockRubric) stockRubric).getStockIndicesUrl();
				}
			}
		}
		// This version always returns a loader; loadFeedAdditions skips the additions only when an
		// override returns null.
		return new FetchFeedAdditions(feed, stockTickerUrl, isLeft);
	}

	private int getFeedType() {
		// Smartphones give SMARTPHONE_FEED, tablets TABLET_FEED.
		if (!TabletDetector.isTablet()) {
			return SMARTPHONE_FEED;
		}

		return TABLET_FEED;
	}

	protected void showLoadingIndicator(final boolean doShow) {
		// Progress is keyed per rubric as "feed_fragment" plus its id, and stays hidden while the
		// QoS box is showing.
		if (getActivity() != null && getActivity() instanceof ProgressIndicator) {
           ((ProgressIndicator) getActivity()).setProgress("feed_fragment" + rubric.getId(), doShow && !showingQosMessage);
		}
	}

    @Override
    public void onStop() {
        super.onStop();
        // Hides this fragment's progress and stops every pooled refresher when leaving the screen.
        showLoadingIndicator(false);
        stopAutoRefresherPool();
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
		// The adapter created in onActivityCreated is destroyed with the view and dropped.
		if(download2GoBulkInfoScreenAdapter != null) {
	       	download2GoBulkInfoScreenAdapter.onDestroy();
	       	download2GoBulkInfoScreenAdapter = null;
	    }
    }

    @Override
    public void onDestroy() {
        // Flow ads are released only when no state save is pending; after a save they stay
        // registered.
        if(cleanupFlowAds) {
            releaseInlineVideos();
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadToGoModeEnabled(final boolean enabled) {
		// Redraws items for the new mode and updates the menu if still attached.
		notifyDataSetChanged();
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
    }

    @Override
    public void downloadToGoChanged() {
    	// Redraw is posted to the UI thread, so calls from other threads are handled.
    	requireActivity().runOnUiThread( () -> {notifyDataSetChanged();} );
    }

    protected void downloadArticle(final Article content) {
    	// Starts or cancels the download, depending on the article's current state, then redraws.
    	downloadToGoModal.getDownloadToGoMode().downloadOrCancel(content);
    	notifyDataSetChanged();
    }

    protected void openElement(final Object o) {
        final Bundle extras = new Bundle();
        // StoryFlashArticle is tested first, so it always takes the story-list path with its whole
        // section attached.
        if (o instanceof StoryFlashArticle) {
            final StoryFlashArticle article = (StoryFlashArticle) o;
            final Section section = findSection(article);
            extras.putSerializable("de.syvovio.INTENT_DATA_STORY_LIST", section);
            ClickTargets.invokeClickTarget(getActivity(), o, rubric, extras);
        } else if(o instanceof ArticleDecorator) {
           // Decorators are unwrapped and opened as their inner article.
           openElement(((ArticleDecorator)o).getArticle());
        } else if(o instanceof ChartData) {
            ClickTargets.invokeClickTarget(getActivity(), ((ChartData)o).getUrl(), rubric, extras);
        } else if (o instanceof Article) {
            final Article article = (Article) o;
            // In download mode a tap downloads instead of opening.
            if(isDownloadToGoMode()) {
                downloadArticle(article);
            } else {
				final Section section = findSection(article);
				final ArrayList<? extends Article> articlesViewList = buildArticleListForDetailView(article);

				putOrigin(extras, section);
                switch (article.getContentType()) {
                    case TEXT:
                        // Text articles pass only an id; the list itself is registered with
                        // ArticleCarusselManager under that id.
                        final long carusellId = ArticleCarusselManager.getInstance().getNextId();
                        ArticleCarusselManager.getInstance().registerArticleCarussel(carusellId, articlesViewList);
                        extras.putSerializable("de.syvovio.INTENT_DATA_TEXT_ARTICLE_LIST", carusellId);
                        break;
                    case VIDEO:
                        // Videos pass at most 21 items around the tapped one, using the two fill
                        // constants.
                        final ArrayList<? extends Article> filteredVideoList = limitArticleListforDetailView(article, articlesViewList, FILL_START_ARTICLE_CARUSELL, FILL_END_ARTICLE_CARUSELL);
                        extras.putSerializable("de.syvovio.INTENT_DATA_VIDEO_LIST", filteredVideoList);
                        break;
                    case AUDIO:
                    	// Audio articles carry the whole feed.
                    	extras.putSerializable("de.syvovio.INTENT_DATA_FEED", feed);
                        break;
                    default:
                        break;
                }
                ClickTargets.invokeClickTarget(getActivity(), o, rubric, extras);
                InterestManager.trackInterest(article);
                // When the feedback popup is pending and the stored interest count has reached the
                // configured threshold, the popup is flagged for the next visible resume and the
                // count is reset to 0.
                if (FeedbackPopup.isPending()) {
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NtvApplication.getCurrentApplication());
                    final String prefKey = NtvApplication.getCurrentApplication().getString(R.string.preferenceKeyFeedbackArticleInterestCount);
                    final int count = prefs.getInt(prefKey, 0);
                    final int threshold = NtvApplication.getCurrentApplication().getApplicationConfig()
                            .getFeedbackPopupPiTheshold();
                    if (count >= threshold) {
                        showFeedBackPopupOnNextResume = true;
                        prefs.edit().putInt(prefKey, 0).apply();
                    }
                }
            }
        } else {
        	if(o instanceof BreakingNewsReminder) {
        		// A breaking-news reminder subscribes to the default channel without a dialog,
        		// refreshes the feed, and tracks the click; nothing happens without a push
        		// configuration.
        		final PushConfiguration pushConfig = NtvApplication.getCurrentApplication().getApplicationConfig()
                        .getPushConfiguration();
        		if (pushConfig != null) {
        			// set breaking news channel on, if possible
        			final Channel defaultChannel = pushConfig.getDefaultChannel();
        			if (defaultChannel != null) {
			            subscribeForPushChannel(defaultChannel.getId(), false);
			            onRefresh(false);
        			}
        			((BreakingNewsReminder)o).trackClicked();
        		}
        	} else if (o instanceof Section) {
        		// Section clicks are tagged with the origin "Balken".
        		PixelItem.putOrigin(extras, "Balken");
        	}
            ClickTargets.invokeClickTarget(getActivity(), o, rubric, extras);
        }
    }

	private void putOrigin(Bundle extras, Section section) {
		// Origin reads "<rubric name>/<label>", e.g. rubric "Politik" with an untitled DEFAULT
		// section gives "Politik/DEFAULT", and no section gives "Politik/-".
		PixelItem.putOrigin(extras, String.format("%s/%s", rubric.getName(), getOriginLabel(section)));
	}

	private String getOriginLabel(Section section) {
    	if(section == null)
    		return "-";
    	String s = section.getTitle();
    	if(s == null) {
    		return section.getType().name();
    	}
    	return s;
	}

	private Section findSection(Article article) {
        // Returns the first section holding an item equal to the article, or null if none does.
        for(Section section : feed.getSections()) {
            for(SectionItem item : section.getSectionItems()) {
                if(article.equals(item)) {
                    return section;
                }
            }
        }
        return null;
    }

    protected boolean isDownloadToGoMode() {
        // Reads the mode from the host's download-to-go mode object.
        return downloadToGoModal.getDownloadToGoMode().isEnabled();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
    	// Search is always hidden on feed screens.
    	android.view.MenuItem searchItem = menu.findItem(R.id.menu_search);
		if (searchItem != null) {
			searchItem.setVisible(false);
		}
    	updatePushActions();

        final android.view.MenuItem item = menu.findItem(R.id.d2gMode);
        if(item != null) {
            // The download-mode item appears only when the feed has a storable article.
            item.setVisible(hasDownloadableContent());
        }
        super.onPrepareOptionsMenu(menu);
    }

    protected boolean hasDownloadableContent() {
        // Stops at the first article DownloadToGo can store; an empty or missing feed gives false.
        if(feed != null && !feed.isEmpty()) {
            for(Section section : feed.getSections()) {
                List<SectionItem> items = section.getSectionItems();
                for(SectionItem item : items) {
                    if(item instanceof Article && DownloadToGo.canStore(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final android.view.MenuItem item) {
    	// Push items are handled first, then download-mode items, then the base class.
    	if (eventuallyHandle(item)) {
    		return true;
    	}
        return downloadToGoModal.getDownloadToGoMode().onOptionsItemSelected(item.getItemId()) || super.onOptionsItemSelected(item);
    }

	/**
	 * Subclasses redraw their item views; called when the download state or mode changes.
	 */
	abstract protected void notifyDataSetChanged();

	protected void onItemClick(Object item) {
        // Taps go through the same dispatch as openElement.
        openElement(item);
    }

    protected boolean onItemLongClick(final Object item) {
        //TODO are we detecting the articles properly?
        //TODO should we configure allowed articles by rubric?
        if (!(item instanceof Article)) {
            // The long click is always consumed, even when nothing happens.
            return true;
        }

        final Article article = (Article) item;

		// In debug mode, text, video, 360 video and gallery articles offer a dialog to send
		// themselves as a local push, preselecting the channel named after the article's home
		// section. Otherwise storable articles offer a download.
		if (NtvApplication.getCurrentApplication().isDebugMode()
				&& (ContentTypeEnum.TEXT == article.getContentType() || ContentTypeEnum.VIDEO == article.getContentType()
				|| ContentTypeEnum.VIDEO_360 == article.getContentType() || ContentTypeEnum.IMAGE_GALLERY == article.getContentType())
				&& PushSubscriptionManager.isSupported()) {
            final PushConfiguration pushConfig = NtvApplication.getCurrentApplication().getApplicationConfig()
                    .getPushConfiguration();
            Channel channel = pushConfig.getChannelByName(article.getHomeSection());
			AskIssueAsPushMessage askDialog = new AskIssueAsPushMessage(channel, selectedChannel -> issueAsPushMessage(article, selectedChannel));
			askDialog.show(requireFragmentManager(), "AskIssueAsPushMessage");
		} else {
			if (DownloadToGo.canStore(article)) {
				AskDownloadDialog askDialog = new AskDownloadDialog(() -> downloadArticle(article));
				askDialog.show(requireFragmentManager(), "AskDownloadDialog");
			}
		}
		return true;
	}

	private void issueAsPushMessage(final Article article, final Channel selectedChannel) {
        PushedArticle pushedArticle = new PushedArticle();
        // With no channel chosen, a fixed service id is used.
        pushedArticle.setPushServiceId(selectedChannel != null ? selectedChannel.getId() : "6");
        pushedArticle.setChannel(article.getChannel());
        pushedArticle.setId(article.getId());
        pushedArticle.setHeadline(article.getHeadline());
        pushedArticle.setSubHeadline(article.getSubHeadline());
        pushedArticle.setShortCopy(article.getShortCopy());
        pushedArticle.setLinkUrl(article.getLinkUrl());
        pushedArticle.setPubDate(article.getPubDate());
        pushedArticle.setPubDateMillis(article.getPubDateMillis());
        pushedArticle.setTrackingSource("push");
        if (article.getImage() != null) {
            // A square icon URL and a wider image URL are derived from the article image with the
            // sizes passed. The image uses 17:6 above API 22 and 16:9 otherwise.
            pushedArticle.setIconUrl(Utils.calculateUrl(article.getImage(), AspectRatio.AR_1BY1, 400));
            Image image = new Image();
            image.setImageURL(Utils.calculateUrl(article.getImage(), Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? AspectRatio.AR_17BY6 : AspectRatio.AR_16BY9, 1080));
            pushedArticle.setImage(image);
        }
        // The built message is delivered locally through the subscription manager.
        PushSubscriptionManager.deliverPushMessage(NtvApplication.getCurrentApplication(), pushedArticle);
    }

    protected ArrayList<? extends Article> buildArticleListForDetailView(final Article article) {
        // The first section containing the article, matched by equals, limits the list. Without
        // one, the whole feed is searched.
        Section section = null;
        for(Section s : feed.getSections()) {
            if (s.getSectionItems().indexOf(article) >= 0) {
                section = s;
                break;
            }
        }
        switch (article.getContentType()) {
            case TEXT:
                // Only articles of the tapped type's class are extracted; content types other than
                // text, video and audio return null.
                return section != null ? new ArticleHelper.ArticleExtractor<>(TextArticle.class, section).extractArticles()
                        : new ArticleHelper.ArticleExtractor<>(TextArticle.class, feed).extractArticles();
            case VIDEO:
                return section != null ? new ArticleHelper.ArticleExtractor<>(VideoArticle.class, section).extractArticles()
                        : new ArticleHelper.ArticleExtractor<>(VideoArticle.class, feed).extractArticles();
            case AUDIO:
                return section != null ? new ArticleHelper.ArticleExtractor<>(AudioArticle.class, section).extractArticles()
                        : new ArticleHelper.ArticleExtractor<>(AudioArticle.class, feed).extractArticles();
        }
        return null;
    }

    protected ArrayList<? extends Article>  limitArticleListforDetailView(final Article article, ArrayList<? extends Article> articlesViewList,
                                                                          final int diffStart, final int diffEnd) {
        // Lists of at most diffStart+diffEnd items are returned as they are, the same instance.
        if (articlesViewList == null || articlesViewList.size() <= diffStart+diffEnd) {
            return articlesViewList;
        }
        final int listSize = articlesViewList.size();
        int stLstId = articlesViewList.indexOf(article);
        if(stLstId < 0) {
            stLstId = findArticle(article, articlesViewList);
        }

        // The window is shifted back inside the list at either end. Example: 30 items, 10/10,
        // article at 25: from 15, to 36, shifted to [9,30). Article at 3: [-7,14) becomes [0,21).
        int lstFrom = stLstId - diffStart;
        int lstTo = stLstId + diffEnd + 1;
        if (lstTo > listSize) {
            int delta = lstTo - listSize;
            lstTo = listSize;
            lstFrom -= delta;
        }
        if (lstFrom < 0) {
            int delta = 0 - lstFrom;
            lstFrom = 0;
            lstTo += delta;
        }
        lstTo = Math.min(lstTo, listSize);
        return new ArrayList<>(articlesViewList.subList(lstFrom, lstTo));
    }

    private int findArticle(final Article article, final ArrayList<? extends Article> articlesViewList) {
        for(Article a : articlesViewList) {
            // Matches by id when both ids are present, otherwise by link URL, with a null link
            // treated as empty.
            if(!StandardUtil.isEmpty(article.getId()) && !StandardUtil.isEmpty(a.getId())) {
                if (article.getId().equals(a.getId())) {
                    return articlesViewList.indexOf(a);
                }
            } else if(StandardUtil.noNull(article.getLinkUrl()).equals(a.getLinkUrl())) {
                return articlesViewList.indexOf(a);
            }
        }
        // Without a match, index 0 is used, so the window starts at the head of the list.
        return 0;
    }

    @Override
    public void onSlowNetworkLimitViewChanged() {
    	// Turning slow mode on re-filters the current feed through showData. When the mode is off,
    	// nothing is redone here.
    	if( feed != null && NtvApplication.getCurrentApplication().isSlowNetworkMode() ) {
    		showData(feed);
    	}
    }

	@Override
	public boolean isRefreshable() {
		// Feeds can always be refreshed.
		return true;
	}

}
