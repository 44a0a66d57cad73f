/*
 * Shows a section as a row holding a scrolling gallery of its items with a strip of indicator
 * points. createView inflates the layout and caches the gallery and the point container in a
 * ViewHolder tag. bind wraps the section in two small providers and gives the gallery a new
 * ArticleListAdapter built from them. It also forwards item taps to the supplied
 * OnSubItemClickListener and adds one point per section item.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.AdapterView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.ntv.view.PointSlider;

import java.util.List;

public class VideoTickerItemView extends AbstractAdapterItemView<Section> {
    /**
     * The context is used to build the adapter and the point images; the click handler receives
     * the SectionItem of a tapped gallery entry and may be null.
     */
    private Context context = null;
    private OnSubItemClickListener itemClickHandler;

    public VideoTickerItemView(final Context context, OnSubItemClickListener itemClickHandler) {
        super(context);
        this.context = context;
        this.itemClickHandler = itemClickHandler;
    }

    private static class ViewHolder {
        /**
         * The gallery and the point container are found once per inflated view and reused on every
         * bind.
         */
        private final AdapterView gallery;
        private final View pointSlider;

        public ViewHolder(final View parent) {
            gallery = (AdapterView) parent.findViewById(de.eldelio.ntv.newsreader.lib.R.id.gallery);
            pointSlider = parent.findViewById(de.eldelio.ntv.newsreader.lib.R.id.pointSlider);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        View result = getLayoutInflater().inflate(R.layout.section_content_videoticker, parent, false);
        ViewHolder viewHolder = new ViewHolder(result);
        result.setTag(viewHolder);
        ApplicationFont.applyFont(result);
        return result;
    }

    @Override
    public View bind(Section data, View reusableView) {
        ViewHolder holder = (ViewHolder) reusableView.getTag();
        // Each bind creates new providers and a new adapter for the given section, so the adapter
        // keeps nothing from the row's previous section.
        VideoTickerProvider sectionProvider = new VideoTickerProvider();
        VideoTickerItemProvider sectionItemProvider = new VideoTickerItemProvider();

        sectionProvider.setSection(data);
        sectionItemProvider.setSection(data);

        holder.gallery.setBackgroundColor(
                StyleSet.getInstance(reusableView.getResources()).getStyle("videoStandard").getBackgroundColor(reusableView.getContext())
        );
        PointSlider pointSlider = new PointSlider(holder.pointSlider, de.eldelio.ntv.newsreader.lib.R.id.gallery, de.eldelio.ntv.newsreader.lib.R.id.wrapper);
        final ArticleListAdapter articleListAdapter = new ArticleListAdapter(context, null, sectionItemProvider, null, sectionProvider, null, null, itemClickHandler);
        holder.gallery.setAdapter(articleListAdapter);
        holder.gallery.setOnItemClickListener(
                (parent, view, position, id) -> {
                    // Taps are forwarded only when a handler is set and the position lies within
                    // the adapter's count; a null item is ignored.
                    if (itemClickHandler != null && articleListAdapter != null &&
                            (position >= 0 && position < articleListAdapter.getCount())) {
                        SectionItem sectionItem = articleListAdapter.getItem(position);
                        if (sectionItem != null) {
                            itemClickHandler.onItemClick(sectionItem);
                        }
                    }
                });

        // Existing points are cleared first, so a reused row shows exactly one point per item of
        // the new section.
        pointSlider.removePoints();
        for (int i = 0; i < data.getSectionItems().size(); i++) {
            pointSlider.addPoint(PointSlider.getImageView(
                    context,
                    de.eldelio.ntv.newsreader.lib.R.drawable.pointslider_point,
                    de.eldelio.ntv.newsreader.lib.R.dimen.pointSliderPointSpace));
        }
        return reusableView;
    }

    @Override
    public boolean verifyView(View currentView) {
        return currentView != null && currentView.getTag() instanceof ViewHolder;
    }

    /**
     * Both providers just hold the section given in bind; the item provider reads the section's
     * item list on each call.
     */
    private class VideoTickerProvider implements SectionProvider {
        private Section section;

        public void setSection(Section section) {
            this.section = section;
        }

        @Override
        public Section getSection() {
            return section;
        }
    }

    private class VideoTickerItemProvider implements SectionItemProvider {
        private Section section;

        public void setSection(Section section) {
            this.section = section;
        }

        @Override
        public List<? extends SectionItem> getSectionItems() {
            return section.getSectionItems();
        }

    }

}
