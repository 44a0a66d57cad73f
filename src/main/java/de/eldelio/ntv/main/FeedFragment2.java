/*
 * Shows one rubric's feed in a RecyclerView and edits the feed before it is displayed. onCreate
 * prepares the release notes and a child location monitor. onViewCreated adds the banners, builds
 * a PagedFeedAdapter and binds it to the view model's adapter-feed LiveData, so submitFeed only
 * has to set that value for the adapter to receive it. showData adds a follow-us container or an
 * audio download link, decides whether the first section's title shows, passes the feed to the
 * superclass and submitFeed, and can scroll to a named section through SectionScroller.
 * SportTickerHandler turns sport ticker actions into rubric navigation.
 */
package de.eldelio.ntv.main;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.AppLocator;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.appframe.NtvUri;
import de.eldelio.ntv.appframe.RubricResolver;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.FollowUsContainer;
import de.eldelio.ntv.data.content.LinkButton;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.sport.Match;
import de.eldelio.ntv.location.LocationMonitorFragment;
import de.eldelio.ntv.main.staticcontent.TutorialOverlayActivity;
import de.eldelio.ntv.screenadapter.ScreenAdapterCallbacks;
import de.eldelio.ntv.screenadapter.SportTickerScreenAdapter;
import de.syvovio.adapter.FeedAdapter;
import de.syvovio.adapter.SectionListAdapter;
import de.syvovio.widget.AbstractAdapterItemView;
import de.syvovio.ui.ItemSpacingDecoration;
import de.syvovio.weather.WeatherMicroFragment;
import de.syvovio.weather.WeatherTickerViewModel;

import app.articlehtml.InfoBanner;
import app.articlehtml.ReleaseNotesBanner;
import app.util2.CommonUtils;

import releasenotes.ReleaseNotes;

import logging.Logger;

import java.util.List;

public class FeedFragment2 extends FeedFragment {

    private static final String TAG = "de.eldelio.ntv.main.z";

    /**
     * Package-private because PagedFeedAdapter, SectionScroller and SectionScrollListener read it;
     * it is assigned in onViewCreated and is null before the view exists.
     */
    RecyclerView listView;
    /**
     * Found or created in onCreate; each newly shown feed is passed to it in showData.
     */
    private LocationMonitorFragment locationMonitorFragment;
    private ReleaseNotes releaseNotes;

    /**
     * Handed to the adapter as its ScreenAdapterFactory. onAction casts its argument to
     * SportsDataWrapper, so any other object type throws ClassCastException.
     */
    private class SportTickerHandler implements ScreenAdapterCallbacks.ScreenAdapterFactory {

        private final Context context;

        @Override
        public void onAction(Object sportsDataWrapperObject) {
            handleSportsData((SportTickerScreenAdapter.SportsDataWrapper) sportsDataWrapperObject);
        }

        public void handleSportsData(SportTickerScreenAdapter.SportsDataWrapper wrapper) {
            // The only construction passes requireActivity(), which throws rather than returning
            // null, so this guard does not trigger from the code here.
            if (context == null) {
                return;
            }

            // A PUSH target opens the soccer push settings rubric and passes this fragment's
            // rubric along. Every other target opens the rubric for the fixture's sport.
            if (wrapper.viewTarget == SportTickerScreenAdapter.VIEW_TARGET.PUSH){
                Rubric rubric = AppComponents.fromContext(context).getSportsPushManager().getSoccerSettingsRubric();
                ArticleNavigator.openRubric(context, rubric, FeedFragment2.this.rubric);
            } else {
                RubricResolver rubricBroker = AppLocator.from(context).getRubricProvider();
                Rubric rubric = rubricBroker.rubricForSport(wrapper.fixtures.getSport());

                Match match = wrapper.match;
                // The match's ticker URL takes priority over wrapper.url. For example, an empty
                // ticker URL with a non-empty url uses the url. If neither has text, the sport
                // rubric is opened unchanged.
                if (match != null && CommonUtils.hasText(
                        match.getTickerUrl())) {
                    rubric = rubricBroker.cloneWithFeed(wrapper.match.getTickerUrl(), rubric);
                } else if (CommonUtils.hasText(wrapper.url)) {
                    rubric = rubricBroker.cloneWithFeed(wrapper.url, rubric);
                }

                ArticleNavigator.navigateTo(context, rubric, null, null);
            }
        }

        private SportTickerHandler(Context context) {
            this.context = context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        NtvHandsetApplication app = requireNtvHandsetApplication();

        // A beta build on the main start page gets the info banner, and the release-notes banner
        // is then never considered. Either banner is stored as the slot's tag, which keeps the
        // banner object referenced by the view.
        if (isMainContent && app.isBetaRelease() && rubric != null && rubric.isStartPage()) {
            ViewGroup container = (ViewGroup) view.findViewById(R.id.infoSlot);
            container.setTag(new InfoBanner(requireActivity(), inflater, container));
        } else if (releaseNotes.shouldShow()) {
            ViewGroup container = (ViewGroup) view.findViewById(R.id.infoSlot);
            container.setTag(new ReleaseNotesBanner(inflater, container,
                    (v) -> openAbout(app, v)));
        }


        listView = (RecyclerView) view.findViewById(R.id.articleList);
        listView.addItemDecoration(new ItemSpacingDecoration(app.getMomoState()));
        ViewCompat.setNestedScrollingEnabled(listView, true);

        updateMicroShortcuts(view);
        ViewHelper.setup(view);

        // The adapter starts with the fragment's current feed. Later feeds arrive through the
        // observer below, which is tied to the view lifecycle, so it stops once the view is
        // destroyed.
        FeedAdapter adapter = createFeedAdapter(feed);
        listView.setAdapter(adapter);

        viewModel.getAdapterFeedLiveData().observe(getViewLifecycleOwner(), value -> adapter.setFeed((Feed) value));

        // Scroll to top button
        final ScrollToTopController scrollToTopController = new ScrollToTopController(this);
        // The button's callback is a Kotlin function type, which is why handleScrollToTop returns
        // Unit.
        ScrollToTopButton.bind((FloatingActionButton) view.findViewById(R.id.button_back_to_top),
                ScrollControllers.forRecyclerView(listView),
                value -> handleScrollToTop(scrollToTopController, (ScrollToTopButton) value));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        releaseNotes = new ReleaseNotes(requireActivity());
        FragmentManager fragmentManager = getChildFragmentManager();
        // Looking up the child fragment first means a monitor restored by the child fragment
        // manager after recreation is reused, not added a second time.
        locationMonitorFragment = (LocationMonitorFragment) fragmentManager.findFragmentById(R.id.location_monitor);
        if (locationMonitorFragment == null) {
            locationMonitorFragment = new LocationMonitorFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.location_monitor, locationMonitorFragment)
                    .commit();
        }
    }

    private static kotlin.Unit handleScrollToTop(ScrollToTopController scrollToTopController, ScrollToTopButton button) {
        scrollToTopController.attach(button);
        return kotlin.Unit.INSTANCE;
    }

    public void scrollToTop() {
        final int first = 0;
        RecyclerView.Adapter<?> adapter = listView.getAdapter();
        // Scrolls only when an adapter exists and has at least one item, so an empty list is left
        // untouched.
        if (adapter != null && adapter.getItemCount() > first) {
            listView.scrollToPosition(first);
        }
    }

    public void setArguments(Rubric rubric, MenuItemFeed feedConfig) {
        // The rubric and the feed config are written into the same bundle, which becomes the
        // fragment's arguments.
        Bundle args = rubric.putIntoBundle(new Bundle());
        super.setArguments(feedConfig.putIntoBundle(args));
    }

    private void openAbout(NtvHandsetApplication app, View v) {
        Rubric about = app.getRubricProvider().findRubricInConfig(MenuItemType.ABOUT, null);
        ArticleNavigator.openRubric(requireActivity(), about, rubric);
    }

    @Override
    protected void showData(final Feed feed) {
        // Only non-empty main-content feeds that are not QOS messages are edited below.
        if (isMainContent && feed != null && !feed.isEmpty() && feed.getMenuItemType() != MenuItemType.QOS_MESSAGE) {

            // The follow-us container is appended only on the last page (no next page), only when
            // momo state is active and only outside search. The check on the last section's type
            // stops the same feed from getting a second container.
            if (getNtvHandsetApplication().getMomoState().isActive()
                    && rubric.getItemType() != MenuItemType.SEARCH
                    && CommonUtils.isEmpty(feed.getNextPage())) {
                List<Section> sectionList;
                sectionList = feed.getSections();
                if (sectionList.get(sectionList.size() - 1).getType()
                        != Section.Type.FOLLOW_US_CONTAINER) {
                    feed.addSection(new FollowUsContainer());
                }
            }

            // Missing arguments count as not external. The tutorial is opened 250 ms later through
            // a Handler on the current thread's looper.
            if (!((Bundle) CommonUtils.newIfNull(getArguments(), Bundle.class)).getBoolean(
                    "de.syvovio.INTENT_DATA_FLAG_EXTERNAL", false)) {
                new Handler().postDelayed(() -> openTutorial(), 250L);
            }

            // add a link to the audio downloads
            if ("audionews".equals(rubric.getId())) {
                // Counts the leading sections that are empty or untitled and stops at the first
                // titled, non-empty one. A LinkButton met before that point sets -1, so no link is
                // added. Example: [empty, untitled, "Podcasts"] gives position 2, and the link
                // goes just before "Podcasts".
                int position = 0;
                for (Section section : feed.getSections()) {
                    if (section instanceof LinkButton) {
                        // a button is already there, add none
                        position = -1;
                        break;
                    }
                    if (section.isEmpty() || CommonUtils.isEmpty(section.getTitle())) {
                        position++;
                    } else {
                        break;
                    }
                }
                if (position >= 0) {
                    // The link is the DOWNLOAD type URI with a page parameter naming the AUDIO
                    // content type.
                    Uri myAudioUri = Uri.parse(NtvUri.buildTypeUri(MenuItemType.DOWNLOAD));
                    // This inserts into the list returned by getSections, so the feed object is
                    // changed in place.
                    feed.getSections()
                            .add(position,
                                    new LinkButton(
                                            2131231238,
                                            getString(R.string.audio_downloads_link_text),
                                            myAudioUri.buildUpon()
                                                    .appendQueryParameter("page",
                                                            ContentTypeEnum.AUDIO.getName())
                                                    .build().toString()));
                }
            }
        }

        // A null or empty feed only shows the error toast; the feed already on screen stays as it
        // is.
        if (feed == null || feed.isEmpty()) {
            Toast.makeText(getNtvHandsetApplication(), "Daten konnten nicht geladen werden", Toast.LENGTH_LONG)
                    .show();

        } else if (feed != this.feed) {
            if (locationMonitorFragment != null) {
                locationMonitorFragment.setFeed(feed);
            }
            // Titel der ersten Sektion ggf. ausblenden
            if (CommonUtils.hasItems(feed.getSections())) {
                // The first section that is not a SIMPLE_CONTAINER is the one whose title may be
                // hidden.
                Section firstSectionData = null;
                for (Section section : feed.getSections()) {
                    if (section.getType() != Section.Type.SIMPLE_CONTAINER) {
                        firstSectionData = section;
                        break;
                    }
                }
                // Whitespace and hyphens are stripped and case is ignored. For example, "Sport -
                // News" and "SportNews" both become "SportNews", so they match.
                String rubricName = CommonUtils.nullToEmpty(
                        rubric.getPageTitle()).replaceAll("[\\s\\-]+", "");
                if (firstSectionData != null) {
                    String sectionName = CommonUtils.nullToEmpty(firstSectionData.getTitle()).replaceAll("[\\s\\-]+", "");
                    // Outside main content the title is always hidden. In main content it is
                    // hidden only for search or when the names match.
                    if (isMainContent) {
                        if (rubric != null && (rubric.getItemType() == MenuItemType.SEARCH
                                || rubricName.equalsIgnoreCase(sectionName))) {
                            firstSectionData.setShowTitle(false);
                        }
                    } else {
                        firstSectionData.setShowTitle(false);
                    }
                }
            }

            // Title flags are set before this call and before submitFeed, so the adapter receives
            // the adjusted sections.
            super.showData(feed);

            submitFeed(feed);

            // The "subname" call parameter is used once. Removing it stops later showData calls
            // from scrolling again.
            if (rubric != null && CommonUtils.hasEntries(rubric.getCallParams())) {
                scrollToSection(rubric.getCallParams().get("subname"));
                rubric.getCallParams().remove("subname");
            }
        }
    }

    /**
     * Package-private so PagedFeedAdapter can request the next page for a token.
     */
    final LiveData getNextPageLiveData(final String sectionName) {
        return viewModel.loadNextPage(sectionName).getLiveData();
    }

    private void updateMicroShortcuts(View view) {
        final View microShortcutView = view.findViewById(R.id.micro_shortcuts);
        if (microShortcutView != null) {
            // Visibility needs isMainContent, but the weather setup below checks only the rubric
            // flag and the presence of the slot.
            microShortcutView.setVisibility(rubric != null && rubric.showMicroShortcuts() && isMainContent
                    ? View.VISIBLE : View.GONE);
            if (rubric != null && rubric.showMicroShortcuts()
                    && microShortcutView.findViewById(R.id.weather_micro_fragment) != null) {
                final FragmentManager childFragmentManager = getChildFragmentManager();
                // If the weather fragment already exists, for example after recreation, the shared
                // activity-scoped view model is reloaded instead of adding a second fragment.
                if (childFragmentManager.findFragmentById(R.id.weather_micro_fragment) != null) {
                    //noinspection ConstantConditions
                    ((WeatherTickerViewModel) new ViewModelProvider(requireActivity())
                            .get(WeatherTickerViewModel.class))
                            .reload();
                } else {
                    childFragmentManager.beginTransaction()
                            .add(R.id.weather_micro_fragment,
                                    Fragment.instantiate(microShortcutView.getContext(),
                                            WeatherMicroFragment.class.getName()))
                            .commit();
                }
            }
        }
    }

    @Override
    protected void invalidateAds() {
        Logger.log(TAG, (rubric != null ? rubric.getName() : "<unknown>") + " invalidating ad slots");
        // The adapter is null when none has been set, and then nothing is invalidated.
        FeedAdapter adapter = getFeedAdapter();
        if (adapter != null) {
            adapter.invalidateAds();
        }
    }

    private void scrollToSection(String subName) {
        if (feed != null && CommonUtils.hasText(subName)) {
            for (Section group : feed.getSections()) {
                // Matches the first section whose title equals subName, ignoring case. Posting the
                // scroller defers it until after the current call returns.
                if (subName.equalsIgnoreCase(group.getTitle())) {
                    RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
                    listView.post(new SectionScroller(this, group, layoutManager));
                    break;
                }
            }
        }
    }

    private void submitFeed(Feed feed) {
        viewModel.getAdapterFeedLiveData().setValue(feed);
        // Reading-time visibility is updated only when the adapter is a SectionListAdapter, and it
        // shows only for a total above zero.
        if (listView.getAdapter() instanceof SectionListAdapter) {
            SectionListAdapter adapter = (SectionListAdapter) listView.getAdapter();
            setDownload2GoBulkReadingTimeVisible(adapter.getTotalReadingTime() > 0);
        }
    }

    /**
     * Returns null when no adapter is set and throws ClassCastException for any other adapter
     * type.
     */
    final FeedAdapter getFeedAdapter() {
        return (FeedAdapter) listView.getAdapter();
    }

    private FeedAdapter createFeedAdapter(Feed feed) {
        AbstractAdapterItemView.OnItemClickListener onItemClickListener = new AbstractAdapterItemView.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // A position of -1 means the view is no longer bound to an adapter position, so
                // the click is ignored.
                final int position = listView.getChildAdapterPosition(view);
                if (position != -1 && listView.getAdapter() instanceof FeedAdapter) {
                    FeedFragment2.this.onItemClick(
                            ((FeedAdapter) listView.getAdapter()).getItem(position));
                }
            }

            @Override
            public boolean onItemLongClick(View view) {
                final int position = listView.getChildAdapterPosition(view);
                if (position != -1 && listView.getAdapter() instanceof FeedAdapter) {
                    return FeedFragment2.this.onItemLongClick(
                            ((FeedAdapter) listView.getAdapter()).getItem(position));
                }
                // Returning false reports that the long click was not consumed.
                return false;
            }
        };

        // The adapter receives this fragment so it can reach listView and request further pages.
        final PagedFeedAdapter feedAdapter = new PagedFeedAdapter(this, AppComponents.fromFragment(this),
                getActivity(),
                rubric, feed, getDownloadToGoMode(), onItemClickListener,
                new SportTickerHandler(requireActivity()), autoRefresherPool, this::openElement);
        // PREVENT_WHEN_EMPTY delays restoring the saved scroll state until the adapter has items.
        feedAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        return feedAdapter;
    }

    private void openTutorial() {
        Activity activity = getActivity();
        TutorialOverlayActivity.showIfNeeded(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Submits the current feed again once the activity exists; the adapter observer was
        // registered in onViewCreated.
        submitFeed(feed);
    }

    @Override
    public void downloadTextByReadingTime(long maxReadingTimeSeconds) {
        super.downloadTextByReadingTime(maxReadingTimeSeconds);
        if (listView.getAdapter() instanceof SectionListAdapter) {
            SectionListAdapter adapter = (SectionListAdapter) listView.getAdapter();
            // Besides the superclass handling, the adapter is told the limit too, but only when it
            // is a SectionListAdapter.
            adapter.downloadTextByReadingTime(maxReadingTimeSeconds);
        }
    }

    @Override
    protected void notifyDataSetChanged() {
        getFeedAdapter().notifyDataSetChanged();
    }
}
