/*
 * Abstract base fragment that loads a news feed in two stages, applies a network-quality policy
 * between them and shows the filtered result. startFeedLoad runs the base loader;
 * FeedAdditionsCallback picks out an interstitial and calls loadFeed. Depending on the
 * QualityOfService and the stored limit-view preference, loadFeed either delivers the incomplete
 * feed, loads additions such as the stock ticker, or parks the load and asks the user until
 * onLimitView resumes it. FeedLoadCallback publishes the result to the FeedViewModel, whose
 * LiveData observer calls showData to filter sections and drive tracking, ads and the options
 * menu. qualityOfService, showingQosMessage, isLoading and the pending load are shared between
 * these steps and the QoS and slow-network callbacks.
 */
package de.eldelio.ntv.main;

import static app.util2.CommonUtils.hasText;
import static app.util2.CommonUtils.isEmpty;

import pixel.FeedPixelArguments;
import pixel.FeedPixelEvent;
import pixel.RubricArguments;
import pixel.RubricPixelEvent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import widgets.BulkInfoScreenAdapter;
import app.articlehtml.FeedUtils;
import de.eldelio.ntv.screenadapter.SlowNetworkMessageBox;

import app.util2.CommonUtils;

import callable.loader.CallableLoaderCallbacks;
import callable.loader.ResultCallback2;

import article.loader.FetchStartPageTask;
import article.loader.StartPageFeedFetcher;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.MomoState;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.content.SportsSection;
import de.eldelio.ntv.data.content.StoryFlashArticle;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.downloadtogo.DownloadToGoManager;
import de.eldelio.ntv.downloadtogo.DownloadToGoMode;
import de.eldelio.ntv.enums.FeedLayout;
import de.eldelio.ntv.exception.LoadingError;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.integration.QualityOfService;
import de.eldelio.ntv.integration.QualityOfServiceListener;
import de.eldelio.ntv.main.inbox.PushMenuItems;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.NewsPreferences;
import de.eldelio.ntv.notification.PushConfig;
import de.eldelio.ntv.notification.PushSubscriptionManager;
import de.eldelio.ntv.refresh.AbstractRefresher;
import de.eldelio.ntv.refresh.AutoRefreshListener;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.main.viewmodels.FeedViewModel;
import de.syvovio.model.ArticleDecorator;
import de.syvovio.model.charts.ChartData;
import de.syvovio.promoter.breakingnews.BreakingNewsReminder;
import de.syvovio.repository.LoadingStatus;
import de.syvovio.util.ArticleHelper;
import de.syvovio.util.AspectRatio;
import de.syvovio.util.SectionHelper;
import de.eldelio.ntv.util.Utils;

import chartbeat.ChartbeatInfo;

import device.DeviceUtil;

import de.eldelio.ntv.dialogs.AskDownloadDialog;
import de.eldelio.ntv.dialogs.AskIssueAsPushMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import de.eldelio.ntv.downloadtogo.DownloadToGoModeListener;
import downloadmode.DownloadToGoProvider;

import de.eldelio.ntv.integration.QualityOfServiceMonitor;

import logging.Logger;

import actionbar.ActionBarTitles;

import de.eldelio.ntv.recommendations.InterestManager;

public abstract class FeedFragment extends RubricFragment implements AutoRefreshListener, DownloadToGoModeListener, SlowNetworkMessageBox.SlowNetworkLimitViewDecisionListener, NtvApplication.SlowNetworkModeListener, BulkInfoScreenAdapter.Listener, QualityOfServiceListener {
    private static final String TAG = "de.eldelio.ntv.main.k";
    /**
     * Saved in onSaveInstanceState. When true, onCreate does not restore the view model state from
     * the saved bundle.
     */
    public static final String STATE_BACK_WAS_PRESSED = "backWasPressed";
    /**
     * Argument key for a ready-made Feed. When present, onCreate marks the fragment as external
     * and publishes the feed without running a loader.
     */
    public static final String ARG_PREPARED_FEED = "ARG_PREP_FEED";
    /**
     * Compared case-insensitively with section titles in filterFeed; a section with this title
     * keeps its text articles in slow network mode, like the news section types.
     */
    private static final String SECTION_TITLE_DER_TAG = "der tag";
    /**
     * Each load stage has its own loader id, so restartLoader for one stage only replaces an
     * earlier loader of that same stage.
     */
    private static final int FEED_LOADER_ID = 0;
    private static final int FEED_ADDITIONS_LOADER_ID = 2;
    private static final int SMARTPHONE_FEED = 1;
    private static final int TABLET_FEED = 0;
    /**
     * Number of neighbours kept before and after the selected video by
     * limitArticleListforDetailView; together with the end value this gives a carousel of at most
     * 21 items.
     */
    protected static final int FILL_START_ARTICLE_CARUSELL = 10;
    protected static final int FILL_END_ARTICLE_CARUSELL = 10;

    /**
     * True when there is no menu item feed or its layout is LEFT. Only such a fragment gets an
     * options menu, sends tracking, refreshes the sticky banner and keeps interstitials enabled.
     */
    protected boolean isMainContent;
    /**
     * Last feed passed to showData, already filtered in place; null until the first result
     * arrives.
     */
    protected Feed feed;
    protected FeedViewModel viewModel;
    protected Rubric rubric;
    protected MenuItemFeed menuItemFeed;
    protected AbstractRefresher autoRefresher;
    protected AutoRefresher autoRefresherPool;
    /**
     * Set by startFeedLoad when the load is forced, no feed exists yet, or the feed is external.
     * showData runs onFeedShown only while it is true.
     */
    private boolean reloadBanners;
    private PushMenuItems pushMenuItems;
    protected DownloadToGoProvider downloadToGoModal;
    protected BulkInfoScreenAdapter download2GoBulkInfoScreenAdapter = null;
    protected boolean isExternalFeed = false;
    /**
     * Serializes the QoS decisions in loadFeed, onQualityOfServiceHint and onLimitView, which all
     * read and write the quality, the slow-mode flags and the pending load.
     */
    private final Object qosHandlingLock = new Object();
    /**
     * Latest quality from onQualityOfServiceHint or from the monitor via FeedAdditionsCallback.
     * isSectionEnabled hides the stock ticker while it is SLOW.
     */
    QualityOfService qualityOfService = QualityOfService.ONLINE;
    /**
     * True from showQosHint until the user answers or the box cannot be shown. While it is set,
     * loadFeed posts no second hint and showLoadingIndicator keeps the indicator off.
     */
    private boolean showingQosMessage = false;
    /**
     * Feed waiting for its additions stage, paired with loadCompletionCallback. Every loadFeed
     * call overwrites it, and loadPendingFeed takes it once the slow-network question has been
     * answered.
     */
    private Feed incompleteData = null;
    private ResultCallback2<Feed> loadCompletionCallback = null;
    private SlowNetworkMessageBox slowNetworkMessageBox = null;
    /**
     * Set when a base or pending load starts and cleared by FeedLoadCallback; loadFeed only posts
     * the slow-network hint while this is true.
     */
    boolean isLoading = false;
    /** If a feed contains an interstitial,
     * it will be saved here and handled when
     * the fragment is next resumed and visible.
     */
    Advertisement interstitial = null;
    /**
     * Set by openElement once the article interest count reaches the configured threshold;
     * onResumedAndVisible shows the feedback popup once and clears it.
     */
    private boolean showFeedBackPopupOnNextResume = false;
    /**
     * Set by onBackPressed and written to the saved state under STATE_BACK_WAS_PRESSED.
     */
    private boolean backPressed = false;

    /**
     * Created in onViewCreated and null before the view exists, which onFeedShown checks for.
     */
    protected FeedUtils stickyBannerAdController;

    protected FeedFragment() {
        super(true);
    }

    public boolean isMainContent() {
        return isMainContent;
    }

    /**
     * Called from showData for new data on a visible, resumed fragment. Main content sends pixels,
     * reports a Chartbeat view, sets the action bar title from feed and rubric, and refreshes the
     * sticky banner. Ads are invalidated whether or not the fragment is main content.
     */
    private void onFeedShown(Feed feed) {
        if (isMainContent && feed != null) {
            sendTracking();
            requireNtvHandsetApplication().getChartbeat().trackView(requireContext(), getChartbeatInfo());
            ActionBarTitles.setTitle(FeedUtils.getTitle(feed, rubric), requireActivity());

            if (null != stickyBannerAdController) {
                stickyBannerAdController.refresh();
            }
        }

        invalidateAds();
    }

	/**
	 * Resumes a load parked by loadFeed. The pending pair is copied and cleared before loadFeed
	 * runs, because loadFeed stores it again through setPendingLoad. Because onLimitView has
	 * already set slow mode or the ignore flag, loadFeed no longer asks: with slow mode on and
	 * SLOW quality, the incomplete feed is delivered as is. With nothing pending, the loading flag
	 * and indicator are switched off instead.
	 */
	private synchronized void loadPendingFeed() {
		if (incompleteData != null && loadCompletionCallback != null) {
            isLoading = true;
            showLoadingIndicator(true);
			final Feed data = incompleteData;
			final ResultCallback2<Feed> callback = loadCompletionCallback;
			incompleteData = null;
			loadCompletionCallback = null;
			loadFeed(qualityOfService, data, callback);
		} else {
            isLoading = false;
            showLoadingIndicator(false);
        }
	}

    /**
     * Subclass hook, called by onFeedShown for every shown feed and by onResumedAndVisible when a
     * feed exists and no interstitial was just shown.
     */
    protected abstract void invalidateAds();
    /**
     * Subclass redraw hook, used after download-to-go changes so download icons match the saved
     * state.
     */
    protected abstract void notifyDataSetChanged();

    @Override
    public boolean isRefreshable() {
        return true;
    }

    /**
     * Fallback lookup when the exact object is not in the list. Two articles match by id when both
     * ids are non-empty; otherwise they match by link URL, with a null URL on the searched article
     * compared as an empty string. The result is the index of the first element equal to the
     * match, or 0 when nothing matches, so the detail window then starts at the head of the list.
     */
    private int findArticleIndex(Article article, ArrayList articleList) {
        final NtvHandsetApplication application = getNtvHandsetApplication();

        for (Object entry : articleList) {
            Article otherArticle = (Article)entry;
            if (!isEmpty(article.getId()) && !isEmpty(otherArticle.getId())) {
                if (article.getId().equals(otherArticle.getId())) {
                    return articleList.indexOf(otherArticle);
                }
            } else {
                if (CommonUtils.nullToEmpty(article.getLinkUrl()).equals(otherArticle.getLinkUrl())) {
                    return articleList.indexOf(otherArticle);
                }
            }
        }

        return 0;
    }

    /**
     * Returns the first section of the current feed whose list holds an item equal to the article,
     * or null. The feed must be non-null.
     */
    private Section findSectionForArticle(Article article) {
        for (Section section : feed.getSections()) {
            for (ContentItem listItem : section.getArticles()) {
                if (article.equals(listItem)) {
                    return section;
                }
            }
        }
        return null;
    }

    /**
     * 1 means no connection and 0 means online; filterFeed compares against 1 to drop video
     * tickers when offline.
     */
    private int getOfflineState() {
        if ( !DeviceUtil.isOnline(getContext()) ) {
            return 1;
        }
        return 0;
    }

    private NewsPreferences getNewsPreferences() {
        return getNtvHandsetApplication().getNewsPreferences();
    }

    /**
     * Label for the rubric argument: "-" without a section, or the section type name when the
     * title is null.
     */
    private String getSectionTitle(Section section) {
        if (section == null) {
            return "-";
        }
        String title = section.getTitle();
        if (title == null) {
            return section.getType().name();
        }
        return title;
    }

    /**
     * Second-stage decision after the base feed has arrived. The load is first stored as pending.
     * Then, under qosHandlingLock, the quality and the saved limit-view mode pick the path. SLOW
     * with ASK and neither slow mode nor ignore set asks the user and leaves the load parked. Any
     * other SLOW that is not ignored either stays in slow mode and delivers the incomplete feed,
     * or loads additions. OFFLINE, ignored SLOW and all other qualities load additions. Nothing
     * happens once the fragment has no activity.
     */
    final void loadFeed(QualityOfService service, Feed incompleteFeed, ResultCallback2<Feed> callback) {
        if (getActivity() == null) {
            return;
        }
        final Context ctx = AppFrameAccess.contextOf(this);
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The preference stores the mode's ordinal; a missing value defaults to ASK.
        final QualityOfService.LimitViewMode limitViewMode = QualityOfService.LimitViewMode.fromInt(sharedPref.getInt(ctx.getString(R.string.preferenceKeyQosLimitViewMode), QualityOfService.LimitViewMode.ASK.ordinal()));
        setPendingLoad(incompleteFeed, callback);
        synchronized (qosHandlingLock) {
            if (service == QualityOfService.SLOW || service == QualityOfService.OFFLINE) {
                if (service == QualityOfService.SLOW && limitViewMode == QualityOfService.LimitViewMode.ASK && !getNtvHandsetApplication().isSlowNetworkMode() && !getNtvHandsetApplication().isIgnoreSlowNetworkMode()) {
                    // The hint is posted only during a running load and only once. If a message is
                    // already showing, its answer resumes this newer load, because setPendingLoad
                    // replaced the older one.
                    if (isLoading && !showingQosMessage)
                        showQosHint();
                }
                else if (service == QualityOfService.SLOW && !getNtvHandsetApplication().isIgnoreSlowNetworkMode()) {
                    if (getNtvHandsetApplication().isSlowNetworkMode() || limitViewMode == QualityOfService.LimitViewMode.AUTOMATIC) {
                        getNtvHandsetApplication().setSlowNetworkMode(true);    // always stay in "slow network mode"
                        callback.onSuccess(incompleteFeed);
                    }
                    else {
                        // Remaining case in this branch: the NEVER preference while slow mode is
                        // off. The full feed is loaded as usual.
                        loadFeedAdditions(incompleteFeed, callback);
                    }
                }
                else
                    loadFeedAdditions(incompleteFeed, callback);
            }
            else {
                // Any quality other than SLOW or OFFLINE leaves slow mode and sets the ignore flag
                // exactly when the preference is NEVER. A later SLOW result under NEVER therefore
                // falls through to loadFeedAdditions without asking.
                getNtvHandsetApplication().setSlowNetworkMode(false);
                getNtvHandsetApplication().setIgnoreSlowNetworkMode(limitViewMode == QualityOfService.LimitViewMode.NEVER);
                loadFeedAdditions(incompleteFeed, callback);
            }
        }
    }

    /**
     * The string passed along with the feed is "external_" plus the feed name for external feeds,
     * or the menu item's hash code for other feeds. It is an empty string when the feed or the
     * menu item feed is null.
     */
    final void updateViewModelFeed(Feed loadedFeed) {
        if (isExternalFeed) {
            viewModel.updateFeed(loadedFeed,(loadedFeed != null ? "external_" + loadedFeed.getName() + "_" : ""));
        } else {
            viewModel.updateFeed(loadedFeed, (menuItemFeed != null ? String.valueOf(menuItemFeed.getItem().hashCode()) : ""));
        }
    }

    /**
     * When no usable feed is on screen, a LoadingError cause may carry fallback data, which is
     * shown instead. When a feed is on screen, it is republished so the list stays. Both cases log
     * and show a long toast, and the indicator is hidden in finally even if showing the data
     * throws.
     */
    final void onFeedLoadError(final Exception e) {
        try {
            if (this.feed == null || this.feed.isEmpty()) {
                if (e != null && e.getCause() instanceof LoadingError) {
                    showData(((LoadingError)e.getCause()).getData());
                }
            }
            else {
                updateViewModelFeed(this.feed);
            }
            Logger.error(TAG, "failed loading feed", e);
            Toast.makeText(getNtvHandsetApplication().getApplicationContext(), R.string.message_loading_failed, Toast.LENGTH_LONG).show();
        }
        finally {
            showLoadingIndicator(false);
        }
    }

    /**
     * Sport tickers are gated by a preference whose key is the common prefix plus the ticker type
     * name, defaulting to enabled. Any other external content counts as enabled.
     */
    private boolean isSportsTickerEnabled(ExternalContent content, SharedPreferences sharedPref) {
        final Context ctx = AppFrameAccess.contextOf(this);
        if (content.getContentItem() instanceof SportTicker) {
            return sharedPref.getBoolean(ctx.getString(R.string.preferenceKeyEnableSportsTickerPrefix)+((SportTicker)content.getContentItem()).getTypeName(), true);
        }
        return true;
    }

    /**
     * Needs both a live application and news service support; the push menu items and the debug
     * push dialog depend on it.
     */
    private boolean isNewsServiceAvailable() {
        final NtvApplication app = getNtvHandsetApplication();
        return app != null && app.isNewsServiceSupported();
    }

    /**
     * Applied to start-page feeds only. The stock ticker is dropped while quality is SLOW or its
     * preference is off. A sports section with a sport, and the weather ticker, are dropped in
     * slow network mode or when their preference is off. Every preference defaults to enabled.
     */
    private boolean isSectionEnabled(Section section, SharedPreferences sharedPref) {
        final Context ctx = AppFrameAccess.contextOf(this);
        if ((Section.Type.STOCK_TICKER.equals(section.getType()) && (qualityOfService == QualityOfService.SLOW || !sharedPref.getBoolean(ctx.getString(R.string.preferenceKeyEnableStockTicker), true))) ) {
            return false;
        }
        if (section instanceof SportsSection) {
            SportsSection sportsSection = (SportsSection)section;
            if (sportsSection.getSport() != null &&
                (getNtvHandsetApplication().isSlowNetworkMode() || !sharedPref.getBoolean(ctx.getString(R.string.preferenceKeyEnableSportsTickerPrefix)+sportsSection.getSport().getTypeName(), true))) {
                return false;
            }
        }
        if (Section.Type.WEATHER_TICKER.equals(section.getType()) && (getNtvHandsetApplication().isSlowNetworkMode() || !sharedPref.getBoolean(ctx.getString(R.string.preferenceKeyEnableWeatherTicker), true))) {
            return false;
        }

        return true;
    }

    /**
     * Assumes listItem is a Section; it takes the application as a parameter so openElement can
     * call it through withNtvHandsetApplicationGet.
     */
    private static Boolean isSectionClickable(Object listItem, NtvHandsetApplication app) {
        return SectionHelper.isClickable((Section)listItem, app.getRubricProvider());
    }

    /**
     * Returns true at the first saveable article in the current feed; onPrepareOptionsMenu uses it
     * to decide whether the d2g menu item is visible.
     */
    protected boolean hasDownloadableContent() {
        if (feed != null && !feed.isEmpty()) {
            for (Section section : feed.getSections()) {
                for (ContentItem listItem : section.getArticles()) {
                    if (listItem instanceof Article) {
                        if (DownloadToGoManager.isSaveable(listItem)) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs on a later pass of the main loop, after showQosHint. Without a view or message box the
     * question cannot be asked, so the flag is dropped and the parked load continues at once.
     * Otherwise the box is shown and tracked, and the indicator is hidden until onLimitView
     * answers.
     */
    private void showSlowNetworkMessage() {
        if (getView() == null || slowNetworkMessageBox == null) {
            showingQosMessage = false;
            loadPendingFeed();
        }
        else {
            PixelBroker.trackEvent("Low Speed Connectivity", "show", "Low Speed Switch", getNtvHandsetApplication());
            slowNetworkMessageBox.show();
            showLoadingIndicator(false);
        }
    }

    /**
     * Copies the article's teaser fields into a push message with source "push"; without a
     * channel, a fixed fallback id is used. When the article has an image, two URLs are derived
     * from it with different aspect ratios and sizes: one for the teaser and one for the full
     * image.
     */
    private static void fillPushedArticle(Channel channel, Article original, PushedArticle dest) {
        dest.setChannelId(channel != null ? channel.getId() : "6");
        dest.setChannel(original.getChannel());
        dest.setId(original.getId());
        dest.setHeadline(original.getHeadline());
        dest.setSubHeadline(original.getSubHeadline());
        dest.setShortCopy(original.getShortCopy());
        dest.setLinkUrl(original.getLinkUrl());
        dest.setPubDate(original.getPubDate());
        dest.setPubDateMillis(original.getPubDateMillis());
        dest.setSource("push");
        if (original.getImage() != null) {
            dest.setTeaserImageUrl(Utils.calculateUrl(original.getImage(), AspectRatio.AR_1BY1, 400));
            Image img = new Image();
            img.setUrl(Utils.calculateUrl(original.getImage(), AspectRatio.AR_17BY6, 1080));
            dest.setImage(img);
        }
    }

    /**
     * Subscribe and bell are hidden unless this is main content with a push config, a feed and the
     * news service. On the start page with an empty or default channel id, subscribe shows when no
     * channel is enabled; otherwise bell and unsubscribe show. Any other non-empty id switches
     * subscribe against unsubscribe and bell by its enabled state, but only for channels the
     * config knows. Unknown or empty ids hide subscribe and bell.
     */
    private void updatePushMenuItems(PushMenuItems pushMenuItems, NtvHandsetApplication app) {
        final PushConfig pushConfig = app.getApplicationConfig().getPushConfig();
        final NewsPreferences newsPreferences = app.getNewsPreferences();
        if (!isMainContent || pushConfig == null || feed == null || !isNewsServiceAvailable()) {
            pushMenuItems.setSubscribeItemVisible(false);
            pushMenuItems.setBellVisible(false);
            return;
        }
        final String channelId = feed.getId();
        if ((isEmpty(channelId) || channelId.equals(pushConfig.getDefaultChannelId())) && rubric.isStartPage()) {
            if (!newsPreferences.hasAnyEnabled()) {
                pushMenuItems.setSubscribeItemVisible(true);
                pushMenuItems.setUnsubscribeItemVisible(false);
                pushMenuItems.setBellVisible(false);
            }
            else {
                pushMenuItems.setSubscribeItemVisible(false);
                pushMenuItems.setBellVisible(true);
                pushMenuItems.setUnsubscribeItemVisible(true);
            }
        }
        else if (hasText(channelId)) {
            if (pushConfig.getChannel(channelId) != null) {
                boolean enabled = newsPreferences.isEnabled(channelId);
                pushMenuItems.setSubscribeItemVisible(!enabled);
                pushMenuItems.setUnsubscribeItemVisible(enabled);
                pushMenuItems.setBellVisible(enabled);
            }
            else {
                pushMenuItems.setSubscribeItemVisible(false);
                pushMenuItems.setBellVisible(false);
            }
        }
        else {
            pushMenuItems.setSubscribeItemVisible(false);
            pushMenuItems.setBellVisible(false);
        }
    }

    /**
     * The parameter shadows the feed field, so the incoming feed is extended, not the one on
     * screen. The result or error of the additions loader goes unchanged to the callback. When
     * getFeedAdditionsLoader returns null, the feed is delivered at once without a loader.
     */
    private void loadFeedAdditions(final Feed feed, final ResultCallback2<Feed> callback) {
        final Callable<Feed> feedAdditionsLoader = getFeedAdditionsLoader(feed);
        if ( null != feedAdditionsLoader ) {
            final ResultCallback2<Feed> feedAdditionsCallback = new ResultCallback2<Feed>() {
                @Override
                public void onSuccess(Feed fulllyLoadedFeed) {
                    handleFeed(fulllyLoadedFeed);
                }

                public void handleFeed(Feed fulllyLoadedFeed) {
                    callback.onSuccess(fulllyLoadedFeed);
                }

                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                }
            };

            // restartLoader drops any earlier additions load bound to FEED_ADDITIONS_LOADER_ID, so
            // only the latest request reports back.
            getLoaderManager().restartLoader(FEED_ADDITIONS_LOADER_ID, null, new CallableLoaderCallbacks<Feed>(getActivity(), feedAdditionsLoader, feedAdditionsCallback));
        }
        else {
            callback.onSuccess(feed);
        }
    }

    /**
     * Overwrites any earlier pending load; only one load can be parked at a time.
     */
    private void setPendingLoad(Feed incompleteData, ResultCallback2<Feed> callback) {
        this.incompleteData = incompleteData;
        this.loadCompletionCallback = callback;
    }

    /**
     * Stores "rubric name/section title" as the rubric argument. For example, a rubric named News
     * with an untitled TOP_NEWS section gives "News/TOP_NEWS"; rubric must be non-null.
     */
    private void addSectionToBundle(Bundle bundle, Section section) {
        RubricArguments.put(bundle, String.format("%s/%s", rubric.getName(), getSectionTitle(section)));
    }


    /**
     * Reports the subscription state 500 ms later, rereading the preference at that moment. It
     * shows a dialog when showDialog is set and a long toast otherwise. The context is captured
     * before the delay. Nothing is shown for an empty id or for a channel unknown to the push
     * config.
     */
    private void showPushSubscriptionToast(final String channelId, final boolean showDialog) {
        final Context context = getActivity();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasText(channelId)) {
                    final Channel channel = getNtvHandsetApplication().getApplicationConfig().getPushConfig().getChannel(channelId);
                    if (channel != null) {
                        final NewsPreferences preferences = getNewsPreferences();
                        if(showDialog) {
                            new AlertDialog.Builder(context)
                                    .setTitle(channel.getLabel())
                                    .setMessage(preferences.isEnabled(channelId) ? context.getString(R.string.message_push_enabled) : context.getString(R.string.message_push_disabled))
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .show();
                        } else
                        {
                            Toast.makeText(context, preferences.isEnabled(channelId) ? context.getString(R.string.message_push_enabled) : context.getString(R.string.message_push_disabled), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

        }, 500L);

    }

    /**
     * Stops every refresher in the pool; called from onStop.
     */
    private void stopAutoRefresh() {
        autoRefresherPool.stopAll();
    }

    /**
     * The flag is set before posting, so loadFeed calls that arrive before the post runs do not
     * queue a second hint. The message itself appears on a later pass of the current thread's
     * Looper.
     */
    private void showQosHint() {
        showingQosMessage = true;
        final FeedFragment self = this;
        new Handler().post(() -> {
            self.showSlowNetworkMessage();
        });
    }

    /**
     * Preferences change only when the subscription call succeeds. Otherwise a short "not
     * supported" toast appears and the stored state stays as it was.
     */
    private void subscribeToChannel(String channelId, boolean showDialog) {
        if (PushSubscriptionManager.subscribe(getActivity(), channelId)) {
            viewModel.getNewsPreferences().enable(channelId);
            showPushSubscriptionToast(channelId, showDialog);
        }
        else {
            Toast.makeText(getActivity(), R.string.message_push_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirror of subscribeToChannel for removal, with the same rule that preferences change only on
     * success.
     */
    private void unsubscribeFromChannel(String channelId, boolean showDialog) {
        if (PushSubscriptionManager.unsubscribe(getActivity(), channelId)) {
            viewModel.getNewsPreferences().disable(channelId);
            showPushSubscriptionToast(channelId, showDialog);
        } else {
            Toast.makeText(getActivity(), R.string.message_push_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a push message from the article for the chosen channel and delivers it; returns
     * without doing anything when there is no application.
     */
    private void deliverPushArticle(final Article article, final Channel channel) {
        final NtvHandsetApplication app = getNtvHandsetApplication();
        if (app == null) return;
        PushSubscriptionManager.deliverPushMessage(app,
                new PushedArticle.Builder(
                        app.getApplicationConfig())
                        .configure(pa -> fillPushedArticle(channel, article, pa)).build()
        );
    }

    private void pushArticle(final Article article, final Channel channel) {
        deliverPushArticle(article, channel);
    }

    private void downloadSingleArticle(final Article article) {
        downloadArticle(article);
    }

    /**
     * Starts a load unless the activity is null or finishing. An external feed that is already set
     * is only republished, so it never reaches the loaders. Otherwise the base loader runs with
     * FeedAdditionsCallback wrapped around FeedLoadCallback. The result therefore passes the
     * interstitial and quality steps before it reaches the view model, and the auto refresh time
     * is updated.
     */
    private void startFeedLoad(Activity activity, boolean forced) {
        if (activity != null && !activity.isFinishing()) {
            // Decides whether the next showData counts as new data for tracking and ads.
            reloadBanners = (forced || feed == null || isExternalFeed);
            if (isExternalFeed && feed != null) {
                updateViewModelFeed(feed);
            } else {
                // The indicator only appears for a resumed fragment, but isLoading is set
                // regardless, so loadFeed can still ask about slow networks.
                if (isResumed()) {
                    showLoadingIndicator(true);
                }
                isLoading = true;
                final ResultCallback2<Feed> handlerCallback = new FeedLoadCallback(this);
                getLoaderManager().restartLoader(FEED_LOADER_ID, null, new CallableLoaderCallbacks<Feed>(getActivity(), getFeedLoader(AppFrameAccess.appFrameOf(activity).getApplicationConfig()),
                        new FeedAdditionsCallback(this, handlerCallback)));
                autoRefresher.updateAutoRefreshTime();
            }
        }
    }

    /**
     * pushMenuItems only exists between onCreateOptionsMenu and onDestroyOptionsMenu; the local
     * copy keeps the value fixed for the lambda.
     */
    private void updatePushMenu() {
        final PushMenuItems pushMenuItems = this.pushMenuItems;
        if (pushMenuItems == null)
            return;

        AppComponents.withNtvHandsetApplication(getContext(), (app) -> {
            updatePushMenuItems(pushMenuItems, app);
        });
    }

    /**
     * Cuts a window of fillBefore + fillAfter + 1 items around the article, shifted to stay inside
     * the list. Example with 30 items, 10 and 10, article at index 25: start is 15 and end is 36,
     * which exceeds 30 by 6, so start becomes 9, end becomes 30, and 21 items are returned. With
     * the article at index 3: start -7 and end 14 shift to 0 and 21. A null list, or one with at
     * most fillBefore + fillAfter items, is returned as the same instance.
     */
    protected ArrayList<? extends Article> limitArticleListforDetailView(Article article, ArrayList<? extends Article> fullList, final int fillBefore, final int fillAfter) {
        if (fullList != null && fullList.size() > fillBefore + fillAfter) {

            int size = fullList.size();

            int currentPosition = fullList.indexOf(article);
            if ( currentPosition < 0 ) {
                // fall back to matching by id or link url
                currentPosition = findArticleIndex(article, fullList);
            }

            int start = currentPosition - fillBefore;
            int end = currentPosition + fillAfter + 1;
            if (end > size) {
                int diff = end - size;
                start = start - diff;
                end = size;
            }
            if (start < 0) {
                int diff = 0 - start;
                start = 0;
                end = end + diff;
            }

            end = Math.min(end, size);

            return new ArrayList<>(fullList.subList(start, end));

        } else {
            return fullList;
        }
    }

    /**
     * Picks the first section that contains the item and extracts the articles of the matching
     * class from it, or from the whole feed when no section contains it. Stream types share the
     * class of their plain type. Other content types return null.
     */
    protected ArrayList<? extends Article> buildArticleListForDetailView(Article selectedItem) {
        Section section = null;
        for (Section curSection : feed.getSections()) {
            if (curSection.getArticles().indexOf(selectedItem) >= 0) {
                section = curSection;
                break;
            }
        }

        switch (selectedItem.getContentType()) {
            case VIDEO:
            case STREAM_VIDEO:
                if (section != null) {
                    return new ArticleHelper.ArticleExtractor(VideoArticle.class, section).extractArticles();
                } else {
                    return new ArticleHelper.ArticleExtractor(VideoArticle.class, feed).extractArticles();
                }
            case AUDIO:
            case STREAM_AUDIO:
                if (section != null) {
                    return new ArticleHelper.ArticleExtractor(AudioArticle.class, section).extractArticles();
                } else {
                    return new ArticleHelper.ArticleExtractor(AudioArticle.class, feed).extractArticles();
                }
            case TEXT:
                if (section != null) {
                    return new ArticleHelper.ArticleExtractor(TextArticle.class, section).extractArticles();
                } else {
                    return new ArticleHelper.ArticleExtractor(TextArticle.class, feed).extractArticles();
                }
            default:
                return null;

        }
    }

    /**
     * Dispatches a click by item type. Decorated articles are unwrapped and handled again, story
     * flashes open with their containing section, and charts open by URL. Plain articles are saved
     * instead of opened while download-to-go mode is on. Breaking-news reminders subscribe to the
     * default channel and refresh. Sections with a header or title bar open only when clickable.
     * Every other item opens through ArticleNavigator.
     */
    protected void openElement(Object listItem) {
        // build a map of all parameters which should be added to the open call
        Bundle params = new Bundle();

        if (listItem instanceof StoryFlashArticle) {
            params.putSerializable("de.syvovio.INTENT_DATA_STORY_LIST", findSectionForArticle((StoryFlashArticle)listItem));
            ArticleNavigator.open(getActivity(), listItem, rubric, params);
        } else if (listItem instanceof ArticleDecorator) {
            openElement(((ArticleDecorator)listItem).getArticle());
        } else if (listItem instanceof ChartData) {
            ArticleNavigator.open(getActivity(), ((ChartData)listItem).getUrl(), rubric, params);
        } else if (listItem instanceof Article) {
            Article article = (Article) listItem;

            if (isDownloadToGoModeEnabled()) {
                downloadArticle(article);
            }
            else {
                final Section section = findSectionForArticle(article);
                final ArrayList<? extends Article> articles = buildArticleListForDetailView(article);
                addSectionToBundle(params, section);
                // Each content type passes its siblings differently: videos get the windowed list,
                // audio gets the whole feed, and text stores its list in ArticleListCache so only
                // the time-based key goes into the bundle.
                switch (article.getContentType()) {
                    case STREAM_VIDEO:
                    case VIDEO: {
                        params.putSerializable("de.syvovio.INTENT_DATA_VIDEO_LIST", limitArticleListforDetailView(article, articles, FILL_START_ARTICLE_CARUSELL, FILL_END_ARTICLE_CARUSELL));
                        } break;
                    case AUDIO:
                    case STREAM_AUDIO: {
                        params.putSerializable("de.syvovio.INTENT_DATA_FEED", feed);
                        } break;
                    case TEXT: {
                        final long key = ArticleListCache.getInstance().currentTime();
                        ArticleListCache.getInstance().putCachedList(key, articles);
                        params.putSerializable("de.syvovio.INTENT_DATA_TEXT_ARTICLE_LIST", key);
                    } break;
                    default:
                        break;
                }

                ArticleNavigator.open(getActivity(), listItem, rubric, params);

                InterestManager.trackInterest(article);

                // The interest counter is read from the preferences and reset to 0 once it reaches
                // the configured threshold. The popup itself waits for the next
                // onResumedAndVisible.
                if (FeedbackPopup.shouldShow(requireNtvHandsetApplication())) {
                    final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getNtvHandsetApplication());
                    String key = getNtvHandsetApplication().getString(R.string.preferenceKeyFeedbackArticleInterestCount);
                    int currentForegroundCount = sharedPref.getInt(key, 0);
                    if (currentForegroundCount >= getNtvHandsetApplication().getApplicationConfig().getFeedbackInterestThreshold()) {
                        // reset counter
                        showFeedBackPopupOnNextResume = true;
                        sharedPref.edit().putInt(key, 0).apply();
                    }
                }

            }
        } else {
            if (listItem instanceof BreakingNewsReminder) {

                final PushConfig pushConfig = getNtvHandsetApplication().getApplicationConfig().getPushConfig();
                // Without a push config nothing happens, not even click tracking. Without a
                // default channel, only the click is tracked.
                if( null != pushConfig ) {
                    final Channel defaultChannel = pushConfig.getDefaultChannel();
                    if (defaultChannel != null) {
                        subscribeToChannel(defaultChannel.getId(), false);
                        onMaybeForceRefresh(false, false);
                    }
                    ((BreakingNewsReminder)listItem).trackClicked(requireNtvHandsetApplication());
                }

            }
            else if (listItem instanceof Section) {
                // Sections without a header or title bar skip the clickability check and always
                // open.
                if (SectionHelper.hasHeaderOrTitleBar((Section) listItem)) {
                    if (!(Boolean) withNtvHandsetApplicationGet((app) -> isSectionClickable(listItem, (NtvHandsetApplication) app))) {
                        return;
                    }
                }
                RubricArguments.put(params, "Balken");
            }
            ArticleNavigator.open(getActivity(), listItem, rubric, params);
        }
    }

    /**
     * Saves through the host's download-to-go mode, then redraws the list so the download icons
     * update.
     */
    protected void downloadArticle(Article listItem) {
        getDownloadToGoMode().saveArticle(listItem);
        notifyDataSetChanged();
    }

    /**
     * Null unless the host activity is a DownloadToGoProvider; the provider is set in onAttach and
     * cleared in onDetach.
     */
    protected final DownloadToGoMode getDownloadToGoMode() {
        return (downloadToGoModal != null ? downloadToGoModal.getMode() : null);
    }

    protected final boolean isDownloadToGoModeEnabled() {
        DownloadToGoMode mode = getDownloadToGoMode();
        return mode != null && mode.isEnabled();
    }

    /**
     * runOnUiThread runs the lambda at once on the main thread and queues it otherwise, so refresh
     * triggers from any thread restart the loaders on the main thread. Without an activity,
     * nothing is loaded.
     */
    @Override
    protected void onMaybeForceRefresh(boolean forced, boolean chartbeaterinvoked) {
        final Activity act = getActivity();
        if(act != null) {
            act.runOnUiThread(() -> {
               startFeedLoad(act, forced);
            });
        }
    }

    /**
     * The feed's own Chartbeat data takes precedence over the default from the parent.
     */
    @Override
    protected ChartbeatInfo getChartbeatInfo() {
       if (feed != null && feed.getChartbeatInfo() != null) {
           return feed.getChartbeatInfo();
       }
       return super.getChartbeatInfo();
    }

    /**
     * Base feed source for startFeedLoad; subclasses may replace it, and the result still passes
     * through FeedAdditionsCallback.
     */
    protected Callable<Feed> getFeedLoader(ApplicationConfig config) {
        return new StartPageFeedFetcher(menuItemFeed, rubric, config, requireNtvHandsetApplication());
    }

    /**
     * The stock ticker is only fetched when the rubric has one for the current MomoState and the
     * layout is main content (no menu item feed, or LEFT). A rubric without its own ticker URL
     * borrows the indices URL of the STOCK_TICKER rubric when that is a StockRubric. Without a
     * ticker, the task gets a null source.
     */
    protected Callable<Feed> getFeedAdditionsLoader(Feed feed) {
        final MomoState momoState = getNtvHandsetApplication().getMomoState();
        FetchStartPageTask.StockTickerSource stockSource = null;
        if (rubric != null && rubric.hasStockTicker(momoState) && (menuItemFeed == null || menuItemFeed.getLayout() == FeedLayout.LEFT)) {
            String stockTickerUrl = rubric.getStockTickerUrl(momoState);
            if (isEmpty(stockTickerUrl)) {
                final Rubric sourceRubric = getNtvHandsetApplication().getRubricProvider().getRubric(MenuItemType.STOCK_TICKER, null);
                if (sourceRubric instanceof StockRubric) {
                    stockTickerUrl = ((StockRubric) sourceRubric).getStockIndicesUrl();
                }
            }
            stockSource = new FetchStartPageTask.StockTickerSource(stockTickerUrl, rubric.getStockTickerSourceHint(momoState));
        }
        return new FetchStartPageTask(feed, stockSource, requireNtvHandsetApplication());
    }

    /**
     * Registers for download-to-go changes when the host provides the mode; onDetach removes the
     * listener again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if ( activity instanceof DownloadToGoProvider ) {
            downloadToGoModal = (DownloadToGoProvider)activity;
            downloadToGoModal.getMode().addListener(this);
        }
    }

    /**
     * Auto refresh is never forced, so it only sets reloadBanners when no feed exists yet or the
     * feed is external.
     */
    @Override
    public void onAutoRefresh() {
        onMaybeForceRefresh(false, false);
    }

    /**
     * Recorded so the saved state tells onCreate not to restore the view model.
     */
    @Override
    public boolean onBackPressed() {
        backPressed = true;
        return super.onBackPressed();
    }

    /**
     * Reads rubric and menu item feed from the arguments, which must be present because
     * getSerializable is called on them. A prepared feed marks the fragment as external and is
     * published directly. The auto refresher is created and its saved state restored before
     * super.onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        backPressed = false;

        final FeedViewModel vm = new ViewModelProvider(this).get(FeedViewModel.class);
        viewModel = vm;

        Bundle bundle = getArguments();
        rubric = Rubric.getFromBundle(bundle);
        menuItemFeed = MenuItemFeed.fromBundle(bundle);

        final Feed preparedFeed = (Feed) bundle.getSerializable(ARG_PREPARED_FEED);
        if (preparedFeed != null) {
            isExternalFeed = true;
            updateViewModelFeed(preparedFeed);
        }

        // State saved after a back press, or alongside a prepared feed, is not restored into the
        // view model.
        if (savedInstanceState != null && !savedInstanceState.getBoolean(STATE_BACK_WAS_PRESSED) && preparedFeed == null) {
            vm.onRestoreInstanceState(savedInstanceState);

            // The observer is bound to the fragment lifecycle, not the view, and removes itself
            // once the first restored non-null feed is delivered.
            viewModel.getFeedResource().getLiveData().observe(this, new Observer<Feed>() {
                @Override
                public void onChanged(Feed feed) {
                    if (feed != null) {
                        viewModel.getFeedResource().getLiveData().removeObserver(this);
                    }
                }
            });
        }

        // A fragment for a menu item feed whose layout is not LEFT gets no interstitials and no
        // options menu.
        isMainContent = menuItemFeed == null || (menuItemFeed.getLayout() == FeedLayout.LEFT);
        if(!isMainContent) {
            disableInterstitial();
        }
        setHasOptionsMenu(isMainContent);
        autoRefresher = new AbstractRefresher(this, getNtvHandsetApplication().getScheduledThreadPoolExecutor());
        autoRefresherPool = new AutoRefresher();

        if ( savedInstanceState != null ) {
            autoRefresher.restoreInstanceState(savedInstanceState);
        }

        super.onCreate(savedInstanceState);

    }

    /**
     * The push menu helper is rebuilt for each inflated menu and dropped in onDestroyOptionsMenu,
     * which updatePushMenu relies on.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.feed, menu);
        pushMenuItems = new PushMenuItems(requireActivity(), menu);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        pushMenuItems = null;
    }

    /**
     * The bulk info adapter is built on this view hierarchy, so it is released with the view and
     * recreated in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if ( download2GoBulkInfoScreenAdapter != null ) {
            download2GoBulkInfoScreenAdapter.release();
            download2GoBulkInfoScreenAdapter = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if ( downloadToGoModal != null ) {
            downloadToGoModal.getMode().removeListener(this);
            downloadToGoModal = null;
        }
    }

    /**
     * Redraws the list and rebuilds the options menu so item states and menu entries match the new
     * mode.
     */
    @Override
    public void onDownloadToGoModeEnabled(boolean enabled) {
        notifyDataSetChanged();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    protected void onItemClick(Object listItem) {
        openElement(listItem);
    }

    /**
     * Always consumes the long click. In debug mode, text, video, 360 video, stream video and
     * gallery articles open a dialog that sends the article as a push message to a channel
     * preselected for its home section. Otherwise, saveable articles offer a download dialog.
     */
    protected boolean onItemLongClick(Object listItem) {
        if (!(listItem instanceof Article)) {
            return true;
        }
        final Article article = (Article) listItem;
        if (getNtvHandsetApplication().isDebugMode() && (ContentTypeEnum.TEXT == article.getContentType()
                || ContentTypeEnum.VIDEO == article.getContentType() || ContentTypeEnum.VIDEO_360 == article.getContentType()
                || ContentTypeEnum.STREAM_VIDEO == article.getContentType() || ContentTypeEnum.IMAGE_GALLERY == article.getContentType()) && isNewsServiceAvailable()) {
            // debug only: offer to send the article as a push message
            final Channel channel = getNtvHandsetApplication().getApplicationConfig().getPushConfig().getChannelForSection(article.getHomeSection());
            new AskIssueAsPushMessage(channel, selectedChannel -> pushArticle(article, selectedChannel))
                    .show(requireFragmentManager(), "AskIssueAsPushMessage");
        }
        else if (DownloadToGoManager.isSaveable(article)) {
            new AskDownloadDialog(() -> downloadSingleArticle(article)).show(requireFragmentManager(), "AskDownloadDialog");
        }
        return true;
    }

    @Override
    public void downloadToGoChanged() {
        // this will redraw the list, which includes the download icons
        final FeedFragment feedFragment = this;
        requireActivity().runOnUiThread(() -> {
            feedFragment.notifyDataSetChanged();
        });
    }

    /**
     * Handles the push subscribe toggles. The channel is the feed id, or the default push channel
     * when the id is empty on the start page. The current enabled state decides between
     * unsubscribing and subscribing, with a dialog as feedback. Feature usage is recorded except
     * when the default channel id was substituted. The item counts as handled even without a feed.
     */
    public boolean eventuallyHandle(MenuItem item) {
        if (pushMenuItems != null && pushMenuItems.handle(item)) {
            if (feed != null) {
                final NewsPreferences newsPreferences = getNtvHandsetApplication().getNewsPreferences();
                String channelId = feed.getId();
                boolean recordUsage = false;
                if (isEmpty(channelId) && rubric.isStartPage()) {
                    final PushConfig pushConfig = getNtvHandsetApplication().getApplicationConfig().getPushConfig();
                    if (pushConfig != null) {
                        channelId = pushConfig.getDefaultChannelId();
                    }
                    else {
                        recordUsage = true;
                    }
                }
                else {
                    recordUsage = true;
                }

                if (newsPreferences.isEnabled(channelId)) {
                    unsubscribeFromChannel(channelId, true);
                }
                else {
                    subscribeToChannel(channelId, true);
                }

                updatePushMenu();
                if (recordUsage) {
                    recordUsage(Feature.RUBRIC_PUSH);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Push toggles are checked first, then the inbox item, then the download-to-go items, before
     * the parent sees the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (eventuallyHandle(item)) {
            return true;
        }

        // The inbox entry opens the push inbox.
        if (pushMenuItems != null && item == pushMenuItems.inboxMenuItem) {
            ArticleNavigator.open(requireActivity(), MenuItemType.PUSH_INBOX, rubric);
            return true;
        }


        if (this.downloadToGoModal != null) {
            if (downloadToGoModal.getMode().handleMenuItem(item.getItemId())) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes the QoS registration from onResumedAndVisible and the slow-network registration from
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        QualityOfServiceMonitor.getInstance().removeListener(this);
        getNtvHandsetApplication().removeSlowNetworkModeListener(this);
    }

    /**
     * Runs after each invalidateOptionsMenu, which showData and FeedLoadCallback trigger, so push
     * items and the d2g entry follow the newest feed.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem search = menu.findItem(R.id.menu_search);
        if (search != null) {
            search.setVisible(false);
        }

        updatePushMenu();

        MenuItem d2g = menu.findItem(R.id.d2gMode);
        if ( d2g != null ) {
            d2g.setVisible(hasDownloadableContent());
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Stores the quality for later loadFeed and isSectionEnabled calls, and only acts while the
     * view model reports LOADING. A SLOW hint with neither slow mode nor ignore set follows the
     * stored preference: ASK shows the hint, AUTOMATIC sets slow mode and NEVER sets the ignore
     * flag.
     */
    @Override
    public void onQualityOfServiceHint(QualityOfService qos) {
        synchronized (qosHandlingLock) {
            this.qualityOfService = qos;
            final NtvHandsetApplication app = getNtvHandsetApplication();
            if (app == null) {
                return;
            }
            if (viewModel.getFeedResource().getLoadingStatus() == LoadingStatus.LOADING) {
                if (qos == QualityOfService.SLOW && !app.isSlowNetworkMode() && !app.isIgnoreSlowNetworkMode()) {
                    final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(app);
                    final QualityOfService.LimitViewMode limitViewMode = QualityOfService.LimitViewMode.fromInt(sharedPref.getInt(app.getString(R.string.preferenceKeyQosLimitViewMode), QualityOfService.LimitViewMode.ASK.ordinal()));
                    if (limitViewMode == QualityOfService.LimitViewMode.ASK) {
                        showQosHint();
                    } else {
                        // The fragment is taken off the slow-network listeners while it changes
                        // the mode itself, and it is re-added only if it was registered before.
                        final boolean wasListener = app.removeSlowNetworkModeListener(this);
                        if (limitViewMode == QualityOfService.LimitViewMode.AUTOMATIC) {
                            app.setSlowNetworkMode(true);
                        } else if (limitViewMode == QualityOfService.LimitViewMode.NEVER) {
                            app.setIgnoreSlowNetworkMode(true);
                        }
                        if (wasListener) {
                            app.addSlowNetworkModeListener(this);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getNtvHandsetApplication().addSlowNetworkModeListener(this);
    }

    /**
     * Runs each time the fragment becomes resumed and visible. The refresher starts, QoS hints are
     * received again and the slow-mode view is reapplied. Tracking and the sticky banner refresh
     * unless the fragment returns from an interstitial, and a flagged feedback popup shows once.
     */
    @Override
    protected void onResumedAndVisible() {
        super.onResumedAndVisible();

        autoRefresher.start();
        QualityOfServiceMonitor.getInstance().addListener(this);
        onSlowNetworkLimitViewChanged();
        if (isMainContent && !hasResumedFromInterstitial()) {
            sendTracking();
            stickyBannerAdController.refresh();
        }
        if (feed != null && !hasResumedFromInterstitial()) {
            invalidateAds();
        }

        // The stored interstitial is passed on even when it is null.
        handleInterstitial(interstitial);

        requireActivity().invalidateOptionsMenu();

        if (showFeedBackPopupOnNextResume) {
            showFeedBackPopupOnNextResume = false;
            FeedbackPopup.show(getActivity());
        }
    }

    /**
     * Stops auto refresh as soon as the resumed-and-visible phase ends; onStop also stops the
     * whole pool.
     */
    @Override
    protected void onResumedAndVisibleEnded() {
        super.onResumedAndVisibleEnded();
        autoRefresher.stop();
    }

    /**
     * View model and refresher state are saved only for loaded, non-external feeds, since external
     * feeds come back from the arguments. The back flag is always saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!isExternalFeed && feed != null) {
            viewModel.onSaveInstanceState(outState);
            if (autoRefresher != null) {
                autoRefresher.saveInstanceState(outState);
            }
        }
        outState.putBoolean(STATE_BACK_WAS_PRESSED, this.backPressed);
    }

    /**
     * Only redraws while slow mode is on; showData filters the current feed again under the
     * slow-mode rules.
     */
    @Override
    public void onSlowNetworkLimitViewChanged() {
        if (feed != null) {
            final NtvApplication app = getNtvHandsetApplication();
            if (app != null && app.isSlowNetworkMode()) {
                showData(feed);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        showLoadingIndicator(false);
        stopAutoRefresh();
    }

    /**
     * Data reaches the screen only through these view-lifecycle observers: each feed published to
     * the view model goes to showData, and each error goes to onFeedLoadError.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The slow-network box exists only when the layout has the stub; without it,
        // showSlowNetworkMessage continues parked loads immediately.
        final ViewGroup qosMessageStub = (ViewGroup)view.findViewById(R.id.qos_message_stub);
        if (qosMessageStub != null) {
            slowNetworkMessageBox = new SlowNetworkMessageBox(getActivity(), qosMessageStub, this);
        }

        viewModel.getFeedResource().getLiveData().observe(getViewLifecycleOwner(), new Observer<Feed>() {
            @Override
            public void onChanged(Feed feed) {
                showData(feed);
            }
        });
        viewModel.getFeedResource().getLiveError().observe(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception exception) {
                onFeedLoadError(exception);
            }
        });

        stickyBannerAdController = new FeedUtils(view, true);

        if (null != rubric) {
            stickyBannerAdController.setBanner(rubric.getBanner(20));
        }

        // Only main content with a download-to-go host gets the bulk info adapter, and any earlier
        // adapter is released first. In every other case the slot is hidden.
        final ViewGroup bulkInfoHintSlot = view.findViewById(R.id.d2gBulkHintSlot );
        if ( isMainContent && downloadToGoModal != null && bulkInfoHintSlot != null) {
            if ( download2GoBulkInfoScreenAdapter != null) {
                download2GoBulkInfoScreenAdapter.release();
            }
            download2GoBulkInfoScreenAdapter = new BulkInfoScreenAdapter(LayoutInflater.from(getActivity()), bulkInfoHintSlot, downloadToGoModal.getMode(), FeedFragment.this);
        }
        else if (bulkInfoHintSlot != null) {
            bulkInfoHintSlot.setVisibility(View.GONE);
        }
    }

    /**
     * Answer from the slow-network box. Limited turns slow mode on; otherwise the ignore flag is
     * set. In both cases the listener is detached during the change as in onQualityOfServiceHint.
     * The message flag is then cleared, the parked load continues under the new mode, and the box
     * is hidden.
     */
    @Override
    public void onLimitView(boolean limited) {
        final NtvApplication app = getNtvHandsetApplication();
        PixelBroker.trackEvent("Low Speed Connectivity", "click", limited ? "Change Low Speed Mode" : "Don't Change Low Speed Mode", app);
        synchronized (qosHandlingLock) {
            if (app != null) {
                final boolean wasListener = app.removeSlowNetworkModeListener(this);
                if (limited)
                    app.setSlowNetworkMode(true);
                else
                    app.setIgnoreSlowNetworkMode(true);
                if (wasListener) {
                    app.addSlowNetworkModeListener(this);
                }
            }
            showingQosMessage = false;
            loadPendingFeed();

            if ( null != slowNetworkMessageBox) {
                slowNetworkMessageBox.hide();
            }
        }
    }

    /**
     * Sends feed and rubric pixels in one call; does nothing before a feed exists.
     */
    protected void sendTracking() {
        if (feed != null) {
            Logger.info(TAG, "sending pixel calls");
            PixelBroker.sendPixels(new FeedPixelEvent(new FeedPixelArguments(feed, getArguments()),
            new RubricPixelEvent(getRubric(), (getArguments()))), getNtvHandsetApplication());
        }
    }

    /**
     * Entry point for every displayed feed. A null feed becomes an empty SECTION feed. The QoS
     * message flag is cleared unless a non-empty QOS_MESSAGE feed arrives. An unnamed feed takes
     * the rubric page title, and the feed is filtered in place before onFeedShown runs.
     */
    protected void showData(Feed feed) {
        if (feed == null) {
            feed = new Feed(MenuItemType.SECTION);
        }
        this.feed =feed;
        if (this.feed.isEmpty() || this.feed.getType() != MenuItemType.QOS_MESSAGE)
            showingQosMessage = false;
        if (isEmpty(feed.getName()) && rubric != null) {
            feed.setName(rubric.getPageTitle());
        }
        filterFeed(feed);

        // the "reloadBanners"-flag tells us if new data was requested which requires
        // tracking and a refresh of the feed ads.
        if(isVisibleAndResumed() && reloadBanners) {
            onFeedShown(feed);
        }

        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void downloadTextByReadingTime(long milli) {

    }

    public void setDownload2GoBulkReadingTimeVisible(boolean enabled) {
        if ( download2GoBulkInfoScreenAdapter != null) {
            download2GoBulkInfoScreenAdapter.setReadingTimeVisible(enabled);
        }
    }

    /**
     * Progress is reported to the host under a key containing the rubric id, so rubric must be
     * non-null. The indicator is forced off while the QoS message is shown.
     */
    protected void showLoadingIndicator(boolean show) {
        if (getActivity() != null && getActivity() instanceof ProgressIndicatorHost) {
            ((ProgressIndicatorHost)getActivity()).setProgress("feed_fragment"+rubric.getId(), show&&!showingQosMessage);
        }

    }

    /**
     * Removes entries from the lists returned by getSections and getArticles. Start-page feeds
     * first lose disabled sections. Then video tickers go when offline or in slow mode. In slow
     * mode, DEFAULT, TOP_NEWS, BREAKING_NEWS, MY_TOPICS and the specially titled section keep only
     * text articles, and every other section goes. Outside slow mode, empty external content and
     * disabled sport tickers are dropped.
     */
    protected void filterFeed(Feed filteredFeed) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppFrameAccess.contextOf(this));
        List<Section> sections = filteredFeed.getSections();

        if (filteredFeed.getType() == MenuItemType.START_PAGE) {
            for (int i = 0; i < sections.size(); i++) {
                if (!isSectionEnabled(sections.get(i), sharedPref)) {
                    // Removing shifts the next section into index i, so i steps back; with the
                    // first two sections disabled, both are removed at index 0.
                    sections.remove(sections.get(i));
                    i--;
                }
            }
        }

        // Removals are collected and applied after iterating, since removing from a list during a
        // for-each loop over it throws ConcurrentModificationException.
        List<Section> garbage_1 = new LinkedList<>();
        List<ContentItem> garbage_2 = new LinkedList<>();
        for (Section section : sections) {
            if (section.getType() == Section.Type.VIDEO_TICKER && (getOfflineState() == 1 || getNtvHandsetApplication().isSlowNetworkMode())) {
                garbage_1.add(section);
            }
            else if (getNtvHandsetApplication().isSlowNetworkMode()) {
                List<? extends ContentItem> sectionItems = section.getArticles();
                if (section.getType() == Section.Type.DEFAULT ||
                    section.getType() == Section.Type.TOP_NEWS ||
                    section.getType() == Section.Type.BREAKING_NEWS ||
                    section.getType() == Section.Type.MY_TOPICS ||
                    SECTION_TITLE_DER_TAG.equalsIgnoreCase(section.getTitle())) {
                    if (!sectionItems.isEmpty()) {
                        for (ContentItem item : sectionItems) {
                                if (!(item instanceof Article) || ((Article)item).getContentType() != ContentTypeEnum.TEXT)
                                garbage_2.add(item);
                        }
                    }
                }
                else
                    garbage_1.add(section);
                // garbage_2 is applied and cleared per section, so items collected in one section
                // are not carried into the next.
                sectionItems.removeAll(garbage_2);
                garbage_2.clear();
            }
            else {
                List<? extends ContentItem> sectionItems = section.getArticles();
                for (ContentItem item : sectionItems) {
                    if (item instanceof ExternalContent) {
                        ExternalContent content = (ExternalContent)item;
                        if (content.isEmpty() || !isSportsTickerEnabled(content, sharedPref))
                            garbage_2.add(item);
                    }
                }
                sectionItems.removeAll(garbage_2);
                garbage_2.clear();
            }
        }
        sections.removeAll(garbage_1);
    }

}
