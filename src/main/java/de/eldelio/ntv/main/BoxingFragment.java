/*
 * Screen for a boxing live ticker: a headline, a subheadline and a list of ticker entries, with a
 * top and a sticky banner ad. Data comes from the first feed of the boxing-ticker rubric through a
 * loader. On finish, the banners are picked by targeting position, and the texts and adapter are
 * filled from each boxing-ticker section. Tracking pixels and an ad-impression request fire when
 * the content counts as changed. While the screen is resumed, a scheduled task reloads every 120
 * seconds, and pause cancels it. Manual refresh arrives through BaseFragment.onRefresh with
 * forceReload true.
 */
package de.eldelio.ntv.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import de.eldelio.ntv.WebActivity;
import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.callables.FetchFeed;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.boxing.BoxingTicker;
import de.eldelio.ntv.data.boxing.BoxingTickerItem;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.BoxingSection;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.tracking.FeedPixelItem;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.screenadapter.BannerAdController;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoxingFragment extends BaseFragment {

    private static final String TAG = BoxingFragment.class.getSimpleName();

    /**
     * Created once per fragment instance. Because the instance is retained, it keeps the last
     * items across activity recreation, while views are rebuilt.
     */
    private final BoxingAdapter boxingAdapter = new BoxingAdapter();
    private TextView headline;
    private TextView subHeadline;
    private BannerAdController topBannerAdController;
    private BannerAdController stickyBannerAdController;
    /**
     * Handle of the periodic reload; null when none is scheduled.
     */
    private ScheduledFuture<?> boxingFuture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as the adapter when the activity is recreated.
        // onCreateView still builds a new view each time.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_boxing, null);

        headline = (TextView) view.findViewById(R.id.headline);
        subHeadline = (TextView) view.findViewById(R.id.subheadline);

        final View empty = view.findViewById(R.id.empty);
        final ListView boxingList = (ListView) view.findViewById(R.id.boxingList);
        // Lets the list take part in nested scrolling with a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(boxingList, true);
        boxingList.setClickable(false);
        boxingList.setAdapter(boxingAdapter);
        // Shown whenever the adapter has no items, for example before the first load or after an
        // error.
        boxingList.setEmptyView(empty);

        // Looked up by type rather than from the arguments. It is held as a MenuItem because only
        // its name is used in this method.
        final MenuItem rubric = getRubric();
        // Tablets show the rubric name uppercased in the title text; phones hide the section
        // header include instead.
        if(TabletDetector.isTablet(getActivity())) {
            final TextView titleText = (TextView) view.findViewById(R.id.titleText);
            if(titleText != null && rubric != null && StandardUtil.hasContent(rubric.getName())) {
                titleText.setText(rubric.getName().toUpperCase());
            }
        } else {
            final View include = view.findViewById(R.id.include_section_header);
            if(include != null) {
                include.setVisibility(View.GONE);
            }
        }

        final String rubricName = rubric != null ? rubric.getName() : null;
        topBannerAdController = new BannerAdController(view, R.id.topAd, false, rubricName);
        stickyBannerAdController = new BannerAdController(view, R.id.stickyAd, false, rubricName);

        // Tapping the banner opens a fixed web page in WebActivity.
        final View sportdeBannerView = view.findViewById(R.id.sportdeBanner);
        sportdeBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent webIntent = WebActivity.createIntent(getActivity(), "http://mobil.sport.de");
                startActivity(webIntent);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The interstitial comes from the boxing rubric; handleInterstitial itself drops null ads
        // and repeated requests.
        final Rubric rubric = getRubric();
        if(rubric != null) {
            handleInterstitial(rubric.getInterstitial());
        }
    }

    private Rubric getRubric() {
        // Returns the boxing-ticker rubric from the app's provider. When it is null, no data loads
        // and no interstitial is requested.
        return NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.BOXING_TICKER, null);
    }

    /**
     * Also called from the executor thread by the auto-refresh task, so the work is posted to the
     * UI thread. restartLoader with id 0 replaces any running load with a new one each time.
     */
    private void loadData(final boolean forceRefresh) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "loadData");
                showLoadingIndicator(true);
                final Rubric rubric = getRubric();
                // Without a rubric, the indicator is switched off again and nothing is loaded.
                if (rubric == null) {
                    showLoadingIndicator(false);
                    return;
                }
                getLoaderManager().restartLoader(0, null,
                                                 new StandardLoaderCallback<>(getActivity(),
                                                                              new FetchFeed((MenuItemFeed) rubric.getFeeds().get(0), rubric),
                                                                              new ResultLoaderCallback<Feed>() {
                                                                                @Override
                                                                                public void onFinish(Feed data) {
                                                                                    Log.d(TAG, "onFinish");
                                                                                    showLoadingIndicator(false);
                                                                                    // Null data or null sections change nothing: the
                                                                                    // current items stay on screen.
                                                                                    if(data != null && data.getSections() != null) {
                                                                                        // Trace: a manual refresh passes true, so tracking
                                                                                        // always fires. Auto refresh passes false, so
                                                                                        // tracking fires only if the adapter was empty when
                                                                                        // a ticker section was reached. A first load with
                                                                                        // count 0 gives true; later reloads with items shown
                                                                                        // give false. With several ticker sections, the last
                                                                                        // one decides.
                                                                                        boolean feedChanged = forceRefresh;
                                                                                        // Position 1 selects the top banner and position 20
                                                                                        // the sticky one. A missing position yields null for
                                                                                        // that controller.
                                                                                        topBannerAdController.setBanner(findBanner(data.getAdSlots(), 1));
                                                                                        stickyBannerAdController.setBanner(findBanner(data.getAdSlots(), 20));

                                                                                        for(Section section : data.getSections()) {
                                                                                            // Other section types are skipped. The cast relies
                                                                                            // on boxing-ticker sections being BoxingSection
                                                                                            // objects.
                                                                                            if(section.getType().equals(Section.Type.BOXING_TICKER)) {
                                                                                                BoxingTicker boxingTicker = ((BoxingSection) section).getBoxingTicker();
                                                                                                headline.setText(boxingTicker.getHeadline());
                                                                                                subHeadline.setText(boxingTicker.getSubHeadline());
                                                                                                feedChanged = forceRefresh || boxingAdapter.getCount() == 0;
                                                                                                boxingAdapter.setBoxingTickerItemList(boxingTicker.getBoxingTickerItemList());
                                                                                            }
                                                                                        }

                                                                                        if(feedChanged) {
                                                                                            final FeedPixelItem feedPixelItem = new FeedPixelItem(data, getArguments());
                                                                                            PixelBroker.doAllPixelCalls(feedPixelItem);
                                                                                            AdImpressionWrapper.sendRequest(requireActivity());
                                                                                        }
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onError(Exception e) {
                                                                                    Log.d(TAG, "onError" + e);
                                                                                    showLoadingIndicator(false);
                                                                                    // Empties the list so the empty view appears; the
                                                                                    // headline texts keep their last values.
                                                                                    boxingAdapter.setBoxingTickerItemList(new ArrayList<BoxingTickerItem>());
                                                                                }
                                                                              }));
            }
        });
    }

    /**
     * Linear search in which the first match wins; returns null when no banner has that position.
     */
    private Advertisement findBanner(final List<Advertisement> bannerList, final int targettingPosition) {
        for(final Advertisement advertisement : bannerList) {
            if(advertisement.getTargettingPosition() == targettingPosition) {
                return advertisement;
            }
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume schedules a fresh periodic reload with zero initial delay, so a load starts
        // right away.
        enableAutoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the periodic reload so no loads run while the screen is paused.
        disableAutoRefresh();
    }

    @Override
    public void onRefresh(final boolean forceReload) {
        Log.d(TAG, "refresh");
        // Reached from BaseFragment.onRefresh with true, which forces the tracking calls.
        loadData(forceReload);
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    private void showLoadingIndicator(final boolean loading) {
        try {
            // The progress is keyed by this class's canonical name so the activity can tell this
            // loader apart. Any exception is only printed.
            if((getActivity() instanceof ProgressIndicator)) {
                ((ProgressIndicator) getActivity()).setProgress(BoxingFragment.class.getCanonicalName(), loading);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void enableAutoRefresh() {
        // Runs on the app's shared executor, first immediately and then every 120 seconds, on a
        // pool thread.
        boxingFuture = NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor().scheduleAtFixedRate(autoRefreshBoxingRunnable, 0L, 120L, TimeUnit.SECONDS);
    }

    private void disableAutoRefresh() {
        final ScheduledThreadPoolExecutor stpe = NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor();

        // cancel(true) may interrupt a running task. purge then removes cancelled tasks from the
        // executor's queue.
        boxingFuture = cancel(boxingFuture);

        stpe.purge();
    }

    /**
     * Always returns null, so the caller clears its field in the same assignment.
     */
    private ScheduledFuture<?> cancel(final ScheduledFuture<?> future) {

        if(future != null) {
            future.cancel(true);
        }

        return null;
    }

    private final Runnable autoRefreshBoxingRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "auto refresh boxing");
            // Passes false, so tracking fires only when the list was empty before.
            loadData(false);
        }
    };

    private class BoxingAdapter extends BaseAdapter {

        /**
         * setBoxingTickerItemList replaces this by reference; a null argument clears the current
         * list instead.
         */
        private List<BoxingTickerItem> boxingTickerItemList = new ArrayList<>();
        private final int VIEW_TYPE_BOXING_ITEM = R.layout.boxing_item;

        public void setBoxingTickerItemList(final List<BoxingTickerItem> boxingTickerItemList) {
            if(boxingTickerItemList != null) {
                this.boxingTickerItemList = boxingTickerItemList;
            } else {
                this.boxingTickerItemList.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return boxingTickerItemList.size();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(final int position) {
            return VIEW_TYPE_BOXING_ITEM;
        }

        @Override
        public Object getItem(int position) {
            return boxingTickerItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            BoxingTickerItem item;

            // A new row inflates the layout, caches both text views in the tag and applies the app
            // font once. A recycled row reuses the cached holder.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.boxing_item, null);
                holder.preText = (TextView) convertView.findViewById(R.id.preText);
                holder.itemText = (TextView) convertView.findViewById(R.id.itemText);
                convertView.setTag(holder);
                ApplicationFont.applyFont(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row texts are set on every call, so a recycled row shows the current item.
            item = (BoxingTickerItem) getItem(position);
            holder.preText.setText(item.getPreText());
            holder.itemText.setText(item.getItemText());

            return convertView;
        }

        /**
         * Holds a row's two text views so getView avoids repeated lookups.
         */
        private class ViewHolder {

            public TextView preText;
            public TextView itemText;
        }
    }

}
