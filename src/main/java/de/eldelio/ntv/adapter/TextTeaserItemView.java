/*
 * Binds a teaser's headline and body into a two-line list item and hides either TextView whose
 * text is empty; for non-teaser items it hides both. The first time a given target URL is bound,
 * it also fires the teaser's view-tracking URL through an AsyncCallableTask, if there is one, and
 * sends an analytics display event.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.callables.CallTrackingURL;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.tracking.TeaserTracking;

import java.util.HashSet;
import java.util.Set;

public class TextTeaserItemView extends AbstractAdapterItemView<SectionItem> {

    /**
     * Target URLs already counted as impressions by this instance; entries are only ever added, so
     * each URL is tracked at most once per instance however often it is rebound.
     */
    private final Set<String> trackedImpressions = new HashSet<>();

    /**
     * Creates the view with no click listener, as TeaserSliderItemView does for its text slider
     * pages.
     */
    TextTeaserItemView(final Context context) {
        this(context, null);
    }

    public TextTeaserItemView(final Context context, final OnItemClickListener itemClickListener) {
        super(context);
        setOnItemClickListener(itemClickListener);
    }

    @Override
    public View createView(final ViewGroup parent) {
        final View view = getLayoutInflater().inflate(R.layout.list_item_text_teaser, parent, false);
        ApplicationFont.applyFont(view);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public View bind(final SectionItem item, final View view) {
        final ViewHolder vh = (ViewHolder) view.getTag();
        if (item instanceof Teaser) {
            // Impressions are keyed by target URL, so two teasers sharing a URL count as one.
            if (!this.trackedImpressions.contains(((Teaser) item).getTargetUrl())) {
                this.trackedImpressions.add(((Teaser) item).getTargetUrl());
                if (StandardUtil.hasContent(((Teaser) item).getViewTrackingUrl())) {
                    new AsyncCallableTask<>(new CallTrackingURL(((Teaser) item).getViewTrackingUrl())).execute();
                }
                PixelBroker.sendGoogleAnalyticsEvent("Teaser", "display",
                        TeaserTracking.getLabel((Teaser)item));
            }

            vh.headline.setText(((Teaser) item).getHeadline());
            vh.headline.setVisibility(StandardUtil.hasContent(((Teaser) item).getHeadline()) ? View.VISIBLE : View.GONE);
            vh.teaserText.setText(((Teaser) item).getBody());
            vh.teaserText.setVisibility(StandardUtil.hasContent(((Teaser) item).getBody()) ? View.VISIBLE : View.GONE);
        } else {
            vh.headline.setVisibility(View.GONE);
            vh.teaserText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean verifyView(View view) {
        return view != null && view.getTag() instanceof ViewHolder;
    }

    private static class ViewHolder {
        private final TextView headline;
        private final TextView teaserText;

        public ViewHolder(final View view) {
            headline = (TextView) view.findViewById(R.id.headline);
            teaserText = (TextView) view.findViewById(R.id.teaser_text);
        }
    }
}
