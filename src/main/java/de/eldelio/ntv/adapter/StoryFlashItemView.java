/*
 * Renders a section as a horizontal row of story flash cards, one per ArticleTeaser, and reuses
 * the container's existing child views where it can. createView inflates the row and keeps the
 * surrounding list from taking over touches on the horizontal scroller. bind matches the
 * container's children to the section items by index, and bindFlashItemView fills in each card's
 * click handler, read-state frame, square thumbnail and HTML headline. While a holder from
 * getViewHolderFactory is bound, it observes the story flash last-change value, and a newer
 * timestamp calls invalidateView so the read state is redrawn; the observer is removed on recycle.
 */
package de.eldelio.ntv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import de.syvovio.widget.AbstractAdapterItemView;
import de.syvovio.widget.AdapterItemViewHolder;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import de.eldelio.ntv.data.ArticleTeaser;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.newsreader.lib.R;
import de.syvovio.util.AspectRatio;
import de.eldelio.ntv.util.Utils;
import de.eldelio.ntv.view.RemoteImageView;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.main.momo.StoryFlashPreferences;

import java.util.ArrayList;
import java.util.List;

public class StoryFlashItemView extends AbstractAdapterItemView<Section> {
    /**
     * Called on every card tap with the tapped ArticleTeaser and no null check, so it must be
     * non-null whenever a card is bound.
     */
    private final OnSubItemClickListener itemClickListener;

    public StoryFlashItemView(final Context context, final OnSubItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View createView(final ViewGroup parent) {
        final View view = LayoutInflater.from(getContext())
                                        .inflate(R.layout.list_item_story_flash, parent, false);
        // keep the parent from intercepting touches meant for the horizontal scroller
        final View scroller = view.findViewById(R.id.horizontal_scroller);
        if (scroller != null) {
            scroller.setOnTouchListener((v, event) -> {
                final ViewParent parent1 = v.getParent();
                if (parent1 != null) {
                    parent1.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the scroller still does its own
                // scrolling.
                return false;
            });
        }
        return view;
    }

    @Override
    public View bind(final Section item, final View view) {
        final ViewGroup container = (ViewGroup) view.findViewById(R.id.storyflash_container);
        // Copied into a new list because the loop below removes entries from it, and the section's
        // own list must not change.
        List<SectionItem> items = new ArrayList<>(StandardUtil.<SectionItem>noNull(item.getSectionItems()));

        // Surplus children are dropped first so child i can stand for item i; for example, 5
        // children and 3 items removes the children at indices 3 and 4.
        if (container.getChildCount() > items.size()) {
            container.removeViews(items.size(), container.getChildCount() - items.size());
        }
        for (int pos = 0; pos < items.size(); pos++) {
            SectionItem sectionItem = items.get(pos);
            if (sectionItem instanceof ArticleTeaser) {
                ArticleTeaser flash = (ArticleTeaser) sectionItem;
                if (pos < container.getChildCount()) {
                    bindFlashItemView(flash, container.getChildAt(pos));
                } else {
                    addFlashItemView(flash, container);
                }
            } else if (pos < container.getChildCount()) {
                container.removeViewAt(pos);
                items.remove(pos);
                pos--;
            }
        }

        return view;
    }

    private void addFlashItemView(final ArticleTeaser flash, final ViewGroup container) {
        final View child = LayoutInflater.from(getContext()).inflate(R.layout.item_story_flash, container, false);
        bindFlashItemView(flash, child);
        container.addView(child);
    }

    private void bindFlashItemView(final ArticleTeaser flash, final View view) {
        // The listener is replaced on each bind, so a reused child reports the teaser it was last
        // bound to.
        view.setOnClickListener(v -> itemClickListener.onItemClick(flash));

        // Read flashes get a red frame behind the thumbnail and unread ones a transparent one, so
        // this must be rerun when the read state changes.
        boolean isRead = StoryFlashPreferences.isRead(flash);
        CardView thumbContainer = view.findViewById(R.id.thumbnail_wrapper);
        thumbContainer.setCardBackgroundColor(getContext().getResources().getColor(
                isRead ? R.color.intention_ntvRedImagery : R.color.intention_transparent
        ));

        RemoteImageView thumbView = view.findViewById(R.id.thumbnail);
        String url = Utils.calculateUrl(flash.getImage(), AspectRatio.AR_1BY1, 120);
        thumbView.setImageUrl(url, true);

        TextView title = (TextView) view.findViewById(R.id.title);
        // The headline is parsed as HTML, so markup in it shows as styled text rather than as raw
        // tags.
        title.setText(Html.fromHtml(flash.getHeadline()));
    }

    @Override
    public boolean verifyView(final View view) {
        // A recycled view is accepted only if it contains the container that bind looks up and
        // casts.
        return view != null && view.findViewById(R.id.storyflash_container) != null;
    }

    @Override
    protected ViewHolderFactory<Section> getViewHolderFactory() {
        return (adapter, root) -> new AdapterItemViewHolder<Section>(adapter, root, StoryFlashItemView.this) {
            private Observer storyFlashObserver = null;
            private long lastChange = 0;

            @Override
            public void onBind(final Object item) {
                super.onBind(item);

                // The bind time is the baseline, so only change timestamps later than this bind
                // cause a redraw; a value already stored before the bind is ignored.
                lastChange = System.currentTimeMillis();
                // Observing needs a lifecycle owner, so with any other context no observer is
                // registered and read-state changes are not picked up.
                if (StoryFlashItemView.this.getContext() instanceof LifecycleOwner) {
                    this.storyFlashObserver = (Observer<Long>) l -> {
                        if (l > lastChange) {
                            lastChange = l;
                            invalidateView();
                        }
                    };
                    StoryFlashPreferences.getLastChange().observe((LifecycleOwner) StoryFlashItemView.this.getContext(), storyFlashObserver);
                }
            }

            @Override
            protected void onRecycle() {
                super.onRecycle();
                // Detaching the observer keeps a recycled holder from invalidating a view that now
                // shows other data.
                StoryFlashPreferences.getLastChange().removeObserver(storyFlashObserver);
                storyFlashObserver = null;
            }
        };
    }
}
