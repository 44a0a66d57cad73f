/*
 * Shows up to ten stock instruments in two fixed rows of five slots, with two display modes kept
 * in the MomoState singleton. Compact mode hides the first row's details, the second row and the
 * footer. Full mode shows the second row. createView ties the two fold touch areas to
 * toggleCompact and toggleMore. bind fills the slots and then applies both modes from MomoState.
 * Each toggle flips its flag, reapplies the layout, tells onLayoutChangeListeners and sends an
 * analytics event. The second row is visible only when full mode is on and compact mode is off.
 */
package de.eldelio.ntv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;
import de.syvovio.widget.AdapterItemViewHolder;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.MomoState;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.stock.Trend;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Views;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter item view capable of displaying a {@link StockTicker}.
 *
 */
public class StockTickerMomoItemView extends AbstractAdapterItemView<Section> {

    /**
     * Told after either toggle has changed the layout.
     */
    private interface OnTickerLayoutChangedListener {
        void onLayoutChanged();
    }

    private List<OnTickerLayoutChangedListener> onLayoutChangeListeners = new ArrayList<>(1);

    /**
     * Maps instrument ids to configured display names, read once from the application config.
     */
    final Map<String, String> shortNames;

    public StockTickerMomoItemView(final Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.shortNames = NtvApplication.getCurrentApplication().getApplicationConfig().getStockShortNames();
        setOnItemClickListener(onItemClickListener);
    }

    @Override
    public View createView(ViewGroup parent) {
        final View sectionView = getLayoutInflater().inflate(R.layout.section_content_stockticker_momo, parent, false);
        final ViewHolder viewHolder = new ViewHolder(sectionView);
        sectionView.setTag(viewHolder);
        // The click lambdas capture this layout's holder, so a toggle restyles the view it was
        // tapped in. The mode is stored in MomoState, and other bound views pick it up on their
        // next bind.
        sectionView.findViewById(R.id.fold_touch_compact).setOnClickListener(v -> toggleCompact(viewHolder));
        sectionView.findViewById(R.id.fold_touch_more).setOnClickListener(v -> toggleMore(viewHolder));
        ApplicationFont.applyFont(sectionView);
        return sectionView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View bind(Section section, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        StockTicker stock = section.getStocks();
        if (stock == null) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            // The full state is applied before the slots are filled and the compact state after.
            // Together they leave the second row gone unless full mode is on and compact mode is
            // off.
            applyFullView(holder, MomoState.getInstance().isMomoStockFull());
            // Takes at most ten instruments. Index i / 5 picks the row and i % 5 the child, so i =
            // 7 goes to the second row, child 2. Each row must have five children. Slots past the
            // instrument count are not touched and keep their earlier content.
            for (int i = 0; i < Math.min(10, stock.getStocks().getInstruments().size()); i++) {
                ViewGroup stockWrapperView = i / 5 == 0 ? holder.stockView1stRow : holder.stockView2ndRow;
                ViewGroup itemView = (ViewGroup) stockWrapperView.getChildAt(i % 5);
                ImageView tendencyIndicator = itemView.findViewById(R.id.tendency_indicator);
                TextView indexName = itemView.findViewById(R.id.index_name);
                TextView currentCourse = itemView.findViewById(R.id.current_course);
                TextView difference = itemView.findViewById(R.id.difference);
                TextView timestamp = itemView.findViewById(R.id.timestamp);
                View dividerView = itemView.findViewById(R.id.item_divider);
                Views.setVisibility(dividerView, View.GONE);
                // Only first-row slots lose their details in compact mode; applyCompactView sets
                // the same state again for all first-row children.
                Views.setGone(itemView.findViewById(R.id.group_index_details), i / 5 == 0 && MomoState.getInstance().isMomoStockCompact());
                final StockInstrument instrument = stock.getStocks().getInstruments().get(i);
                final Trend trend = Trend.of(instrument);
                tendencyIndicator.setImageResource(trend.drawableSmall);
                tendencyIndicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
                indexName.setText(getShortName(instrument));
                // Non-"EUR" values get digits from their size: below 10 gets 4, below 1000 gets 2,
                // anything else 0. So 5.1234 shows 4 digits, 250 shows 2 and 15000 shows none.
                int nFractionDigits = instrument.getShortName().startsWith("EUR") ? 2 : 0;
                if (!instrument.getShortName().startsWith("EUR")) {
                    if (instrument.getActualCourse() < 10) {
                        nFractionDigits = 4;
                    }
                    else if (instrument.getActualCourse() < 100) {
                        nFractionDigits = 2;
                    }
                    else if (instrument.getActualCourse() < 1000) {
                        nFractionDigits = 2;
                    }
                }
                currentCourse.setText(StandardUtil.formatMoney(instrument.getActualCourse(), nFractionDigits));
                // Only positive changes get an explicit "+"; a change of zero has no sign added.
                difference.setText((instrument.getDifferencePercent() > 0 ? "+" : "")+StandardUtil.formatDouble(instrument.getDifferencePercent(), 1) + "%");
                difference.setTextColor(getContext().getResources().getColor(trend.colorText));
                timestamp.setText(StandardUtil.formatDate(instrument.getCourseTimestamp(), "HH:mm"));
            }
            applyCompactView(holder, MomoState.getInstance().isMomoStockCompact());
            // The font pass covers only the first row group.
            ApplicationFont.applyFont(holder.stockView1stRow);
        }
        return view;
    }

    private CharSequence getShortName(StockInstrument instrument) {
        String shortName = shortNames.get(instrument.getInstrumentId());
        return StandardUtil.fallback(StandardUtil.fallback(shortName, instrument.getShortName()), instrument.getName());
    }

    /**
     * Flips the full flag in MomoState and redraws this holder. The analytics label names the new
     * number of rows.
     */
    private void toggleMore(ViewHolder viewHolder) {
        // toggle value in momo state
        boolean showFull = !MomoState.getInstance().isMomoStockFull();
        MomoState.getInstance().setMomoStockFull(showFull);
        applyFullView(viewHolder, showFull);
        for (OnTickerLayoutChangedListener listener : onLayoutChangeListeners) {
            listener.onLayoutChanged();
        }
        PixelBroker.sendGoogleAnalyticsEvent("2 Startseite B\u00f6rsenticker", "Darstellungmodus \u00e4ndern", showFull ? "2-Zeilig" : "1-Zeilig");
    }

    private void applyFullView(ViewHolder holder, boolean showFull) {
        // Compact mode wins over full mode, so the second row stays gone while compact is on.
        Views.setGone(holder.stockView2ndRow, !showFull || MomoState.getInstance().isMomoStockCompact());
        holder.foldIndicatorMore.setImageResource(showFull ? R.drawable.fold_indicator_close : R.drawable.fold_indicator_open);
        holder.foldTextMore.setText(showFull ? R.string.stockticker_hint_show_less : R.string.stockticker_hint_show_more);
    }

    /**
     * The event label names the resulting mode. Compact comes first, then full (two rows) if its
     * flag is still set, else single row.
     */
    private void toggleCompact(ViewHolder viewHolder) {
        // toggle value in momo state
        boolean showCompact = !MomoState.getInstance().isMomoStockCompact();
        MomoState.getInstance().setMomoStockCompact(showCompact);
        applyCompactView(viewHolder, showCompact);
        for (OnTickerLayoutChangedListener listener : onLayoutChangeListeners) {
            listener.onLayoutChanged();
        }
        boolean showFull = !showCompact && MomoState.getInstance().isMomoStockFull();
        PixelBroker.sendGoogleAnalyticsEvent("2 Startseite B\u00f6rsenticker", "Darstellungmodus \u00e4ndern", showCompact ? "kompakt" : (showFull ? "2-Zeilig" : "1-Zeilig"));
    }

    private void applyCompactView(ViewHolder holder, boolean showCompact) {
        // hide 2nd row if in compact mode or less lines are expected
        Views.setGone(holder.stockView2ndRow, showCompact || !MomoState.getInstance().isMomoStockFull());
        // Loops over every child of the first row, including slots that bind did not fill.
        for (int i=0; i<holder.stockView1stRow.getChildCount(); i++) {
            View itemView = holder.stockView1stRow.getChildAt(i);
            Views.setGone(itemView.findViewById(R.id.group_index_details), showCompact);
        }
        // The footer group, which holds the "more" fold, is hidden in compact mode, so the full
        // toggle cannot be reached then.
        Views.setGone(holder.groupFoldMore, showCompact);
        holder.foldIndicatorCompact.setImageResource(showCompact ? R.drawable.fold_indicator_open : R.drawable.fold_indicator_close);
        holder.foldTextCompact.setText(showCompact ? R.string.stockticker_hint_show_details : R.string.stockticker_hint_show_compact);
    }

    @Override
    public boolean verifyView(View view) {
        return view != null && view.getTag() instanceof ViewHolder;
    }

    @Override
    public AdapterItemViewHolder<Section> createViewHolder(RecyclerView.Adapter adapter, ViewGroup parent) {
        // Keeps the base holder but turns off its recycling.
        AdapterItemViewHolder<Section> holder = super.createViewHolder(adapter, parent);
        holder.setIsRecyclable(false);
        return holder;
    }

    /**
     * Caches the views that bind and the toggles change; the rows are then reached by child index.
     */
    private static class ViewHolder {
        private final ViewGroup stockView1stRow;
        private final ViewGroup stockView2ndRow;
        private final View rootView;
        private final TextView foldTextCompact;
        private final ImageView foldIndicatorCompact;
        private final TextView foldTextMore;
        private final ImageView foldIndicatorMore;
        private final Group groupFoldMore;

        public ViewHolder(View layout) {
            rootView = layout;
            stockView1stRow = layout.findViewById(R.id.wrapper);
            stockView2ndRow = layout.findViewById(R.id.extended_row);
            foldTextCompact = layout.findViewById(R.id.fold_compact);
            foldIndicatorCompact = layout.findViewById(R.id.fold_compact_indicator);
            foldTextMore = layout.findViewById(R.id.fold_more);
            foldIndicatorMore = layout.findViewById(R.id.fold_indicator_more);
            groupFoldMore = layout.findViewById(R.id.group_footer);
        }
    }
}
