/*
 * Shows a teaser slider section as an InfiniteGallery with a row of indicator points. bind sets up
 * the gallery according to the slider type and wraps the section's Teaser items in a
 * SliderAdapter, which delegates each page to an image or text teaser item view; when there is no
 * adapter or no items, the whole view is hidden. Clicks go through a listener that folds the
 * gallery position back into the item range before passing the item on. SliderAdapter wraps
 * indices by its item count and sizes each page to a share of the available width, chosen from the
 * aspect ratio and the device size.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.jms.InfiniteGallery;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.TeaserSliderSection;
import de.eldelio.ntv.newsreader.lib.R;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.ntv.view.PointSlider;
import de.eldelio.robotarms.util.Tag;
import de.eldelio.robotarms.util.Views;

import java.util.ArrayList;
import java.util.List;

public class TeaserSliderItemView extends AbstractAdapterItemView<Section> {
    private final AdapterView.OnItemClickListener adapterViewClickListener;

    static {
        Tag.of(TeaserSliderItemView.class);
    }

    /**
     * Caches the three child views found once in createView and is stored as the root's tag, which
     * verifyView uses to recognise reusable views.
     */
    private static class ViewHolder {
        private final View adHint;
        private final View pointSlider;
        private final AdapterView gallery;

        public ViewHolder(final View view) {
            gallery = view.findViewById(R.id.gallery);
            pointSlider = view.findViewById(R.id.pointSlider);
            adHint = view.findViewById(R.id.adHint);
        }
    }

    public TeaserSliderItemView(final Context context, final OnSubItemClickListener itemClickHandler) {
        super(context);
        adapterViewClickListener = (parent, view, position, id) -> {
            final Adapter adapter = parent.getAdapter();
            // The gallery repeats its items, so positions can exceed the count: position 7 with 3
            // items maps to item 1; the range check then rejects negative results, because Java's
            // % keeps the sign (-1 % 3 is -1).
            final int i = position % adapter.getCount();
            if (null != itemClickHandler && i >= 0 && i < adapter.getCount()) {
                Object item = adapter.getItem(i);
                if (null != item) {
                    itemClickHandler.onItemClick(item);
                }
            }
        };
    }

    @Override
    public View createView(final ViewGroup parent) {
        final View view = getLayoutInflater().inflate(R.layout.section_content_imageslider, parent, false);
        view.setTag(new ViewHolder(view));
        ApplicationFont.applyFont(view);
        return view;
    }

    @Override
    public View bind(final Section item, final View view) {
        final ViewHolder vh = (ViewHolder) view.getTag();
        SliderAdapter adapter = null;

        // Only an InfiniteGallery bound to a TeaserSliderSection gets an adapter; in every other
        // case adapter stays null and the view is hidden below.
        if (vh.gallery instanceof InfiniteGallery && item instanceof TeaserSliderSection) {
            TeaserSliderSection sliderSection = (TeaserSliderSection) item;

            switch (sliderSection.getSliderType()) {
                // Both image slider types share these settings: fading edges only for
                // IMAGE_SLIDER, flinging only on tablets, and fling speed capped at 4000.
                case FULL_SIZE_IMAGE_SLIDER:
                case IMAGE_SLIDER:
                    ((InfiniteGallery) vh.gallery).setHorizontalFadingEdgeEnabled(
                            sliderSection.getSliderType() == TeaserSliderSection.SliderType.IMAGE_SLIDER);
                    ((InfiniteGallery) vh.gallery).setHeightConstraint(InfiniteGallery.HeightConstraint.SMALLEST_HEIGHT);
                    ((InfiniteGallery) vh.gallery).setFlingEnabled(TabletDetector.isTablet());
                    ((InfiniteGallery) vh.gallery).setMaxFlingVelocity(4000);
                    adapter = new SliderAdapter(sliderSection, new ImageTeaserItemView(getContext(),
                            Constants.Teaser.layoutToAspectRatio(sliderSection.getLayoutType())));
                    break;
                // Text sliders and any other type use the tallest item's height and no flinging.
                case TEXT_SLIDER:
                default:
                    ((InfiniteGallery) vh.gallery).setHeightConstraint(InfiniteGallery.HeightConstraint.LARGEST_HEIGHT);
                    ((InfiniteGallery) vh.gallery).setFlingEnabled(false);
                    adapter = new SliderAdapter(sliderSection, new TextTeaserItemView(getContext()));
                    break;
            }
        }
        if (null != adapter && adapter.getCount() > 0) {
            view.setVisibility(View.VISIBLE);
            final Context context = getContext();
            // The ad hint is shown only when the section is marked as advertising.
            Views.setGone(vh.adHint, !item.isAdvertising());
            vh.gallery.setAdapter(adapter);
            vh.gallery.setOnItemClickListener(adapterViewClickListener);
            // The indicator is rebuilt on each bind, cleared and then given one point per adapter
            // item, so a reused view does not keep points from an earlier section.
            PointSlider pointSlider = new PointSlider(vh.pointSlider, R.id.gallery, R.id.wrapper);
            pointSlider.removePoints();
            for (int i = 0; i < adapter.getCount(); ++i) {
                pointSlider.addPoint(PointSlider.getImageView(context, R.drawable.pointslider_point, R.dimen.pointSliderPointSpace));
            }
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean verifyView(View view) {
        return view != null && view.getTag() instanceof ViewHolder;
    }

    static class SliderAdapter extends BaseAdapter {
        /**
         * Only the section's Teaser items, in section order; the constructor drops every other
         * item kind.
         */
        final List<Teaser> items = new ArrayList<>();
        private final AbstractAdapterItemView<SectionItem> itemViewAdapter;
        /**
         * Share of the available width given to each page, in percent; it stays 100 unless the
         * slider type is IMAGE_SLIDER.
         */
        int maxWidthPercent = 100;

        SliderAdapter(final TeaserSliderSection teaserSliderSection, final AbstractAdapterItemView<SectionItem> itemViewAdapter) {
            this.itemViewAdapter = itemViewAdapter;

            if (teaserSliderSection.getSliderType() == TeaserSliderSection.SliderType.IMAGE_SLIDER) {
                final AspectRatio aspectRatio = Constants.Teaser.layoutToAspectRatio(teaserSliderSection.getLayoutType());

                // Ratios up to 1.5 get narrower pages (25% on ten-inch devices, 33% on other
                // tablets, 50% on phones); larger or missing ratios get 33, 50 and 70.
                if (aspectRatio != null && aspectRatio.ratio <= 1.5f) {
                    this.maxWidthPercent = TabletDetector.isTenInch() ? (int) 25 : TabletDetector.isTablet() ? (int) 33 : 50;
                } else {
                    this.maxWidthPercent = TabletDetector.isTenInch() ? (int) 33 : TabletDetector.isTablet() ? 50 : 70;
                }
            }

            for (final SectionItem item : teaserSliderSection.getSectionItems()) {
                if (item instanceof Teaser) {
                    items.add((Teaser) item);
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(final int position) {
            return -1L;
        }

        @Override
        public Object getItem(final int position) {
            // Adding the count before the modulo maps index -1 to the last item: with 4 items, (-1
            // + 4) % 4 is 3.
            return items.get((position + getCount()) % getCount());
        }

        /**
         * Wraps the position into the item range, sizes the view to {@code maxWidthPercent} of the
         * available width and binds the teaser to it.
         */
        @Override
        public View getView(final int index, View convertView, final ViewGroup parent) {
            final int boundedIndex = (index + getCount()) % getCount();
            // A convertView is kept only if the delegate item view recognises it; otherwise a
            // fresh one is created.
            if (!itemViewAdapter.verifyView(convertView)) {
                convertView = itemViewAdapter.createView(parent);
            }

            int width = parent.getWidth();
            // The width falls back in order to the parent's measured width, the grandparent's
            // laid-out and measured widths, and finally the screen width, so pages get a size even
            // before layout.
            if (width == 0) {
                width = parent.getMeasuredWidth();
                if (width <= 0 && parent.getParent() != null) {
                    width = ((ViewGroup) parent.getParent()).getWidth();
                    if (width == 0) {
                        width = ((ViewGroup) parent.getParent()).getMeasuredWidth();
                    }
                }
                if (width == 0) {
                    width = parent.getContext().getResources().getDisplayMetrics().widthPixels;
                }
            }
            // Multiplying before dividing keeps integer precision: a width of 1080 at 70 percent
            // gives 75600 / 100 = 756 pixels.
            convertView.getLayoutParams().width = width * maxWidthPercent / 100;

            itemViewAdapter.bind(items.get(boundedIndex), convertView);
            return convertView;
        }
    }
}
