/*
 * Shows a match-based sports ticker from an ExternalContent and keeps it current. createView
 * inflates the layout and stores a SportTickerScreenAdapter in the view's tag. bind reads that tag
 * to fill the messages and fixtures. bind also registers each content that has an origin URL in
 * updateableContents and starts the auto refresher. Each onAutoRefresh then runs one asynchronous
 * XML fetch per registered ticker. The fetch result, or a recent cached copy, replaces the
 * section's content, and onUpdatedListeners are told. The view holders built here put one listener
 * each into that list, so that an update redraws only the holder bound to the changed section.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import de.syvovio.widget.AdapterItemViewHolder;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.cache.Cache;
import de.eldelio.ntv.callables.FetchXml;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.ExternalItem;
import de.eldelio.ntv.data.content.MatchBasedSportsTicker;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.sport.Message;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.refresh.AutoRefresher;
import de.eldelio.ntv.screenadapter.AbstractTableScreenAdapter;
import de.eldelio.ntv.screenadapter.SportTickerScreenAdapter;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.xmlparser.documents.SportsTickerBoxHandler;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter item view capable of displaying a {@link SportTickerScreenAdapter}.
 *
 */
public class SportTickerItemView
            extends AbstractAdapterItemView<ExternalContent>
            implements AutoRefreshable {

    private static final String TAG = Tag.of(SportTickerItemView.class);

    /**
     * Called after a section's content has been replaced by fetched or cached data, or when a
     * fetch leaves a formerly filled section empty.
     */
    public interface OnTickerUpdatedListener {
        void onTickerUpdated(ExternalContent section);
    }

    /**
     * Passed on to every SportTickerScreenAdapter made in createView, so row taps in any bound
     * ticker reach the same listener.
     */
    private final AbstractTableScreenAdapter.TableRowSelectionListener<SportTickerScreenAdapter.SportsDataWrapper> tableRowSelectionListener;
    /**
     * Holds the constructor's listener, if one was given, plus the listener each bound view holder
     * adds. A holder swaps its own entry on every rebind, so one holder never has two entries.
     */
    private List<OnTickerUpdatedListener> onUpdatedListeners = new ArrayList<>(2);
    /**
     * Contents that take part in periodic refresh. An item is added at most once, because bind
     * checks with contains, which uses equals; nothing here removes items.
     */
    private List<ExternalContent> updateableContents = new ArrayList<>();
    /**
     * Stays null when the constructor gets none; bind then still records refreshable contents but
     * starts no refresh.
     */
    private AutoRefresher autoRefresher;

    public SportTickerItemView(Context context, AbstractTableScreenAdapter.TableRowSelectionListener<SportTickerScreenAdapter.SportsDataWrapper> tableRowSelectionListener, AutoRefresher autoRefresher, OnTickerUpdatedListener onUpdatedListener) {
        super(context);
        this.tableRowSelectionListener = tableRowSelectionListener;
        if (onUpdatedListener != null) {
            this.onUpdatedListeners.add(onUpdatedListener);
        }
        if (autoRefresher != null) {
            this.autoRefresher = autoRefresher;
            // 60_000 ms is one minute between refreshes; setAutoRefreshable(this) makes
            // onAutoRefresh the refresh callback.
            this.autoRefresher.setRefreshPeriodMillis(60_000);
            this.autoRefresher.setAutoRefreshable(this);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        View sectionView = getLayoutInflater().inflate(R.layout.section_content_sports_ticker, parent, false);
        SportTickerScreenAdapter screenAdapter = new SportTickerScreenAdapter(NtvApplication
                .getCurrentApplication(), sectionView, tableRowSelectionListener);
        // The tag is how bind reaches the screen adapter and how verifyView accepts this view for
        // reuse.
        sectionView.setTag(screenAdapter);
        ApplicationFont.applyFont(sectionView);
        return sectionView;
    }

    @Override
    public View bind(ExternalContent content, View view) {
        // Content that is not a MatchBasedSportsTicker binds nothing and only gets a layout
        // request.
        if (content.getContent() instanceof MatchBasedSportsTicker) {
            SportTickerScreenAdapter adapter = (SportTickerScreenAdapter) view.getTag();
            MatchBasedSportsTicker ticker = (MatchBasedSportsTicker) content.getContent();
            bindMessages(ticker.getMessages(), view);
            adapter.setData(ticker.getFixtures());
            // Only the first bind of a content with an origin URL starts the refresher and
            // registers it; later binds of an equal content skip both.
            if (!updateableContents.contains(content) && StandardUtil.hasContent(ticker.getOriginUrl())) {
                if (autoRefresher != null) {
                    autoRefresher.start(60_000L);
                }
                updateableContents.add(content);
            }
        }
        view.requestLayout();
        return view;
    }

    /**
     * Reuses the message TextViews by position in each container. For example, three TOP messages
     * where one has blank text, with four existing children, fill children 0 and 1 and hide
     * children 2 and 3. Messages whose container is missing from the layout are dropped.
     */
    private void bindMessages(List<Message> messages, View view) {
        ViewGroup topContainer = view.findViewById(R.id.messages_top);
        ViewGroup bottomContainer = view.findViewById(R.id.messages_bottom);
        int topIndex = 0;
        int bottomIndex = 0;
        for (Message message : messages) {
            if (message.getPosition() == Message.Position.TOP && topContainer != null) {
                if (!StandardUtil.hasContent(message.getText())) {
                    continue;
                }
                bindMessage(topContainer, topIndex, message);
                topIndex++;
            }
            else if (message.getPosition() == Message.Position.BOTTOM && bottomContainer != null) {
                if (!StandardUtil.hasContent(message.getText())) {
                    continue;
                }
                bindMessage(bottomContainer, bottomIndex, message);
                bottomIndex++;
            }
        }
        // hide remaining message views
        while (topContainer != null && topIndex < topContainer.getChildCount()) {
            topContainer.getChildAt(topIndex).setVisibility(View.GONE);
            topIndex++;
        }
        while (bottomContainer != null && bottomIndex < bottomContainer.getChildCount()) {
            bottomContainer.getChildAt(bottomIndex).setVisibility(View.GONE);
            bottomIndex++;
        }
    }

    /**
     * Indexes grow by one from 0, so when index reaches the child count the new view is appended
     * exactly at that index.
     */
    private void bindMessage(ViewGroup parent, int index, Message message) {
        TextView messageView;
        if (index >= parent.getChildCount()) {
            messageView = (TextView) getLayoutInflater().inflate(R.layout.item_sport_message, parent, false);
            parent.addView(messageView);
        }
        else {
            messageView = (TextView) parent.getChildAt(index);
        }
        messageView.setText(message.getText());
        messageView.setVisibility(View.VISIBLE);
        // The listener is replaced on each bind. A message without a URL gets a click that does
        // nothing; one with a URL opens it through an ACTION_VIEW intent.
        messageView.setOnClickListener(v -> {
            if (StandardUtil.hasContent(message.getUrl())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(message.getUrl()));
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public boolean verifyView(View view) {
        return view != null && view.getTag() instanceof SportTickerScreenAdapter;
    }

    @Override
    public void onAutoRefresh() {
        // Each registered content is checked again on every refresh, because its content can be
        // replaced by fetch results between refreshes.
        for (ExternalContent updateableContent : updateableContents) {
            ExternalItem content = updateableContent.getContent();
            if (!content.isEmpty() && content instanceof MatchBasedSportsTicker) {
                MatchBasedSportsTicker ticker = (MatchBasedSportsTicker) content;
                if (StandardUtil.hasContent(ticker.getOriginUrl())) {
                    // One new task per qualifying ticker on every refresh. Tasks from earlier
                    // refreshes are not checked or cancelled.
                    createFetcherTask(ticker.getOriginUrl(), updateableContent).execute();
                }
            }
        }
    }

    private void notifyTickerUpdated(ExternalContent section) {
        for (OnTickerUpdatedListener listener : onUpdatedListeners) {
            listener.onTickerUpdated(section);
        }
    }

    /**
     * Builds a task that parses the URL with SportsTickerBoxHandler. Its callbacks decide whether
     * fetched data, cached data or nothing replaces the section's content.
     */
    private AsyncCallableTask<Void, Void, SportTicker> createFetcherTask(final String url, final ExternalContent sportsSection) {
        final FetchXml<SportTicker> worker = new FetchXml<>(new SportsTickerBoxHandler(), url);
        return new AsyncCallableTask<Void, Void, SportTicker>(worker) {
            @Override
            public void onError(Throwable t) {
                // an error occurred, if we have cached data, use it
                // if not and the SectionContent has not any data let's do nothing
                boolean sectionIsEmpty = sportsSection.isEmpty();
                // Falls back to the cache entry stored under the same URL. The age argument 1000 *
                // 60 * 10 is 600,000 ms, that is ten minutes.
                Object cachedData = Cache.get().getNotExpiredCacheObject(url, 1000 * 60 * 10);
                if (cachedData instanceof SportTicker) {
                    Log.i(TAG, "could not fetch soccer ticker content, using cached data", t);
                    sportsSection.setContent((SportTicker) cachedData);
                    notifyTickerUpdated(sportsSection);
                } else {
                    Log.e(TAG, "could not fetch soccer ticker content", t);
                }
            }

            @Override
            public void onSuccess(SportTicker result) {
                // Captured before any change, so that a section that goes from filled to empty
                // still triggers a notification below.
                boolean sectionWasEmpty = sportsSection.isEmpty();
                // A null or empty result never overwrites what the section already shows.
                if (result != null && !result.isEmpty()) {
                    sportsSection.setContent(result);
                    notifyTickerUpdated(sportsSection);
                }
                // If the section is still empty (for example the first fetch returned nothing),
                // the cache is tried. The last branch notifies when the section held data before
                // this fetch but is empty now.
                if (sportsSection.isEmpty()) {
                    // fetched data is empty, use cached data
                    Object cachedData = Cache.get().getNotExpiredCacheObject(url, 1000 * 60 * 10);
                    if (cachedData instanceof SportTicker) {
                        Log.i(TAG, "could not fetch soccer ticker content, using cached data");
                        sportsSection.setContent((SportTicker) cachedData);
                        notifyTickerUpdated(sportsSection);
                    }
                    else if (!sectionWasEmpty) {
                        notifyTickerUpdated(sportsSection);
                    }
                }
                else if (result != null && !result.isEmpty()) {
                    // save fetched data
                    Cache.get().putCachedItem(url, result);
                }
            }
        };
    }

    @Override
    public AdapterItemViewHolder<ExternalContent> createViewHolder(RecyclerView.Adapter adapter, ViewGroup parent) {
        // Holders made here redraw themselves when their own section is updated by a refresh.
        final AdapterItemViewHolder<ExternalContent> holder = new AdapterItemViewHolder<ExternalContent>(adapter, parent, this) {
            // Every bind registers a listener, replacing the one from this holder's previous bind,
            // that redraws this holder only when the updated section is the very object it was
            // bound to. The check is identity, not equals.
            private OnTickerUpdatedListener updateListener;

            @Override
            public void onBind(Object item) {
                super.onBind(item);
                if (adapterItemView instanceof SportTickerItemView) {
                    SportTickerItemView tickerItemView = (SportTickerItemView) this.adapterItemView;
                    // On the first bind updateListener is still null, and removing null from the
                    // list changes nothing.
                    tickerItemView.onUpdatedListeners.remove(updateListener);
                    updateListener = (ExternalContent source) -> {
                        if (source == item) {
                            invalidateView();
                        }
                    };
                    tickerItemView.onUpdatedListeners.add(updateListener);
                }
            }
        };
        // With recycling turned off, the RecyclerView does not hand this holder to a different
        // position from its pool while the flag stays false.
        holder.setIsRecyclable(false);
        return holder;
    }
}
