/*
 * Renders sport ticker content in list rows: a screen adapter stored as the row view's tag shows
 * the fixtures, and text messages fill top and bottom containers. In updateView, each content with
 * an origin URL is registered once for auto-refresh. Each refresh tick fetches and parses XML from
 * that URL. An empty or failed fetch falls back to a cached ticker for the same URL, and every
 * content change is passed to the shared listeners. Each RecyclerView holder adds one of those
 * listeners, which invalidates the holder only when the changed content is the object it bound.
 */
package app.zalreza;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.content2.ContentHandlerEnvironment;
import app.feed.SportTickerParser;
import logging.Logger;
import app.util2.CommonUtils;
import app.util2.LogUtil;

import cache.ObjectCache;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.ExternalItem;
import de.eldelio.ntv.data.content.MatchBasedSportsTicker;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.sport.Message;
import de.eldelio.ntv.refresh.AbstractRefresher;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.screenadapter.ScreenAdapterCallbacks;
import de.eldelio.ntv.screenadapter.SportTickerScreenAdapter;
import de.eldelio.ntv.tasks.FetchTask;
import de.syvovio.callables.FetchXml;
import de.syvovio.widget.AbstractAdapterItemView;
import de.syvovio.widget.AdapterItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves every row of this kind, so listeners and tickerContents are shared by all
 * rows it binds.
 */
public class SportTickerItemView extends AbstractAdapterItemView implements AutoRefreshable {
    private static final String TAG = LogUtil.tagFor(SportTickerItemView.class);

    /**
     * Called after a fetch or a cache fallback has replaced the content held by an
     * ExternalContent.
     */
    public interface ContentListener {
        void onContentChanged(ExternalContent content);
    }

    /**
     * Holds the constructor's listener plus one listener for each bound view holder.
     */
    private List listeners = new ArrayList(2);
    /**
     * Stays null when no refresher is given; then registered contents are never refetched.
     */
    private AbstractRefresher refreshTimer;
    /**
     * Contents registered for refresh; onAutoRefresh walks this list on every tick.
     */
    private List tickerContents = new ArrayList();

    private final ScreenAdapterCallbacks.ScreenAdapterFactory adapterFactory;

    /**
     * The refresher is set to a 60000 ms (one minute) period and calls back onAutoRefresh on this
     * instance.
     */
    public SportTickerItemView(final Context context, final ScreenAdapterCallbacks.ScreenAdapterFactory adapterFactory, final AbstractRefresher refresher, final ContentListener listener) {
        super(context);
        this.adapterFactory = adapterFactory;
        if (listener != null) {
            this.listeners.add(listener);
        }
        if (refresher != null) {
            this.refreshTimer = refresher;
            refresher.setRefreshPeriodMillis(60000);
            refresher.setAutoRefreshable(this);
        }
    }

    /**
     * Child views are reused by index and a new one is inflated only past the current child count.
     * Example: with two children, childIndex 2 inflates and appends a third. The click listener is
     * replaced each time so it points at the current message.
     */
    private void addMessageView(final ViewGroup container, final int childIndex, final Message message) {
        TextView itemView;
        if (childIndex >= container.getChildCount()) {
            itemView = (TextView) getLayoutInflater().inflate(R.layout.item_sport_message, container, false);
            container.addView(itemView);
        }
        else {
            itemView = (TextView) container.getChildAt(childIndex);
        }
        itemView.setText(message.getText());
        itemView.setVisibility(View.VISIBLE);
        itemView.setOnClickListener((v) -> onMessageClicked(message, v));
    }

    /**
     * Messages without text, with another position, or whose container is missing from the layout
     * are skipped. Each container keeps its own running index.
     */
    private void bindMessages(final ArrayList messages, final View view) {
        final ViewGroup topMessages = (ViewGroup) view.findViewById(R.id.messages_top);
        final ViewGroup bottomMessages = (ViewGroup) view.findViewById(R.id.messages_bottom);

        int indexTop = 0;
        int indexBottom = 0;

        for (Message message : (ArrayList<Message>) messages) {
            if (message.getPosition() == Message.Position.TOP && null != topMessages && CommonUtils.hasText(message.getText())) {
                addMessageView(topMessages, indexTop++, message);
            }
            else if (message.getPosition() == Message.Position.BOTTOM && null != bottomMessages && CommonUtils.hasText(message.getText())) {
                addMessageView(bottomMessages, indexBottom++, message);
            }
        }

        // Leftover children from an earlier bind are hidden, not removed, so they can be reused.
        // Example: three top messages before and one now leaves children 1 and 2 GONE.
        while (null != topMessages && indexTop < topMessages.getChildCount()) {
            topMessages.getChildAt(indexTop++).setVisibility(View.GONE);
        }

        while (null != bottomMessages && indexBottom < bottomMessages.getChildCount()) {
            bottomMessages.getChildAt(indexBottom++).setVisibility(View.GONE);
        }
    }

    /**
     * Messages without a URL are not clickable in effect; otherwise the URL is opened with
     * ACTION_VIEW from this view's context.
     */
    private void onMessageClicked(final Message message, final View view) {
        if (CommonUtils.hasText(message.getUrl())) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(message.getUrl()));
            this.getContext().startActivity(intent);
        }
    }

    private void notifyListeners(final ExternalContent content) {
        for (ContentListener listener : (List<ContentListener>) listeners) {
            listener.onContentChanged(content);
        }
    }

    /**
     * The parsed result reaches onSuccess and then updateTicker. Failures reach onError. Both
     * paths write into the given content and notify listeners only when its data changes.
     */
    private FetchTask createFetchTask(final String url, final ExternalContent content) {
        final FetchXml<Object> callable = new FetchXml<>(new SportTickerParser(new ContentHandlerEnvironment(NtvApplication.getCurrentApplication())), url);
        return new FetchTask(callable) {
            public void updateTicker(SportTicker ticker) {
                // Records whether the content held data before this fetch; a non-empty ticker then
                // replaces the content and listeners are told at once.
                final boolean hadSourceTickerData = !content.isEmpty();
                if (ticker != null && !ticker.isEmpty()) {
                    content.setContent(ticker);
                    notifyListeners(content);
                }

                if (content.isEmpty()) {
                    // source content & fetched ticker empty -> try cache
                    final Object cachedObject = ObjectCache.getInstance().get(url, 10 * 60000);
                    if (cachedObject instanceof SportTicker) {
                        Logger.warn(TAG, "could not fetch soccer ticker content, using cached data");
                        content.setContent((SportTicker) cachedObject);
                        SportTickerItemView.this.notifyListeners(content);
                    }
                    else {
                        // cache failed as well
                        if(hadSourceTickerData) {
                            // propagate the now empty content to the listeners
                            notifyListeners(content);
                        }
                    }
                }
                else if (ticker != null && !ticker.isEmpty()) {
                    // cache successfully fetched content
                    ObjectCache.getInstance().put(url, ticker);
                }
            }

            @Override
            public void onError(Throwable e) {
                content.isEmpty();
                // On failure the cached ticker replaces the content even when the content still
                // holds data; without a cache hit the content is left as is and only logged.
                final Object cachedObject = ObjectCache.getInstance().get(url, 10 * 60000);
                if (cachedObject instanceof SportTicker) {
                    Logger.warn(TAG, "could not fetch soccer ticker content, using cached data", e);
                    content.setContent((SportTicker) cachedObject);
                    SportTickerItemView.this.notifyListeners(content);
                }
                else {
                    Logger.error(TAG, "could not fetch soccer ticker content", e);
                }
            }

            @Override
            public void onSuccess(Object value) {
                updateTicker((SportTicker) value);

            }
        };
    }


    @Override
    public View bind(final Object data, final View convertView) {
        // Expects data to be an ExternalContent; other types fail the cast.
        return updateView((ExternalContent) data, convertView);
    }

    @Override
    public View createView(final ViewGroup parent) {
        final View view = getLayoutInflater().inflate(R.layout.section_content_sports_ticker, parent, false);
        // The screen adapter stored as the tag is what verifyView checks for and updateView reads
        // back.
        view.setTag(new SportTickerScreenAdapter(NtvApplication.getCurrentApplication(), view, adapterFactory));
        ViewHelper.initialize(view);
        return view;
    }

    /**
     * Holders are not recycled. Each bind replaces the holder's listener with one that invalidates the holder only when
     * the changed content is the same object it bound.
     */
    @Override public AdapterItemViewHolder createViewHolder(RecyclerView.Adapter adapter, ViewGroup parent) {
        AdapterItemViewHolder holder = new AdapterItemViewHolder(adapter, parent, this) {
            private ContentListener boundListener;

            private void invalidateIfSame(final Object obj, final ExternalContent content) {
                if (content == obj) {
                    invalidateView();
                }
            }

            // The previous listener of this holder is removed before a new one is added, so the
            // shared list holds at most one listener per holder; on the first bind boundListener
            // is null and the remove changes nothing.
            @Override
            public void onBind(Object data) {
                super.onBind(data);
                if (this.adapterItemView instanceof SportTickerItemView) {
                    ((SportTickerItemView) adapterItemView).listeners.remove(boundListener);
                    boundListener = content -> invalidateIfSame(data, content);
                    ((SportTickerItemView) adapterItemView).listeners.add(boundListener);
                }
            }
        };
        holder.setIsRecyclable(false);
        return holder;
    }

    /**
     * Only match-based tickers are bound; for other contents the view is just laid out again.
     */
    public View updateView(final ExternalContent content, final View view) {
        if (content.getContent() instanceof MatchBasedSportsTicker) {
            final SportTickerScreenAdapter sportTickerScreenAdapter = (SportTickerScreenAdapter) view.getTag();
            final MatchBasedSportsTicker matchSummary = (MatchBasedSportsTicker) content.getContent();

            bindMessages(matchSummary.getMessages(), view);
            sportTickerScreenAdapter.setData(matchSummary.getFixtures());

            // note: matchSummary could be empty!
            if (!this.tickerContents.contains(content) && CommonUtils.hasText(matchSummary.getOriginUrl())) {
                if (this.refreshTimer != null) {
                    this.refreshTimer.start(60000);
                }
                this.tickerContents.add(content);
            }
        }
        view.requestLayout();
        return view;
    }


    /**
     * Starts one fetch per registered content, but only for contents currently holding a non-empty
     * match ticker with an origin URL; empty ones are not refetched.
     */
    @Override
    public void onAutoRefresh() {
        for (ExternalContent content : (List<ExternalContent>) tickerContents) {
            final ExternalItem external = content.getContent();
            if (!external.isEmpty() && external instanceof MatchBasedSportsTicker) {
                final MatchBasedSportsTicker matchSummary = (MatchBasedSportsTicker) external;
                if (CommonUtils.hasText(matchSummary.getOriginUrl())) {
                    createFetchTask(matchSummary.getOriginUrl(), content).execute();
                }
            }
        }
    }

    @Override
    public boolean verifyView(View view) {
        // Accepts only views made by createView, recognised by the screen adapter in their tag;
        // null gives false.
        return view != null && view.getTag() instanceof SportTickerScreenAdapter;
    }
}
