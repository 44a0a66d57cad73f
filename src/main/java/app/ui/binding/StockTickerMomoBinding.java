/*
 * Binds a stock ticker section layout with many parts: ten cells wrapped in EntryItemBinding, two
 * TruncatingLinearLayout rows, fold texts, indicators and touch areas, ConstraintLayout helpers
 * (one Barrier, three Groups), spacing views, and header and source texts. inflate creates the
 * tree and passes it to bind, which looks up all 26 child views in a fixed order, wraps each cell
 * in its own binding and only then calls the constructor. The first absent id stops the process
 * with a NullPointerException, so any binding that exists has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.components.ui.TruncatingLinearLayout;

/**
 * Binding for section_content_stockticker_momo.xml
 **/
public final class StockTickerMomoBinding {
    /**
     * The root passed to bind, returned by getRoot; no child lookup touches it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout Barrier is a helper that other views can be constrained to; it draws
     * nothing and is kept here so code can reach it like any other child.
     */
    @NonNull
    public final Barrier barrierFooter;

    /**
     * First of ten cells, entryR1C1 to entryR2C5, each an EntryItemBinding over the view with the
     * matching entry_r*_c* id; all ten are required.
     */
    @NonNull
    public final EntryItemBinding entryR1C1;
    @NonNull
    public final EntryItemBinding entryR1C2;
    @NonNull
    public final EntryItemBinding entryR1C3;
    @NonNull
    public final EntryItemBinding entryR1C4;
    @NonNull
    public final EntryItemBinding entryR1C5;
    @NonNull
    public final EntryItemBinding entryR2C1;
    @NonNull
    public final EntryItemBinding entryR2C2;
    @NonNull
    public final EntryItemBinding entryR2C3;
    @NonNull
    public final EntryItemBinding entryR2C4;
    @NonNull
    public final EntryItemBinding entryR2C5;

    /**
     * extendedRow and wrapper share the TruncatingLinearLayout type but are separate views found
     * under different ids.
     */
    @NonNull
    public final TruncatingLinearLayout extendedRow;

    @NonNull
    public final TextView foldCompact;
    @NonNull
    public final ImageView foldCompactIndicator;
    @NonNull
    public final ImageView foldIndicatorMore;
    @NonNull
    public final TextView foldMore;
    /**
     * foldTouchCompact and foldTouchMore are typed only as View because bind casts nothing for
     * them; any view type under those ids is accepted.
     */
    @NonNull
    public final View foldTouchCompact;
    @NonNull
    public final View foldTouchMore;

    @NonNull
    public final Space footerSpace;

    /**
     * The three Groups are ConstraintLayout helpers; setting a Group's visibility applies it to
     * every view the Group references, so one call can show or hide several views at once.
     */
    @NonNull
    public final Group groupFoldCompact;
    @NonNull
    public final Group groupFoldMore;
    @NonNull
    public final Group groupFooter;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView sourceHint;

    /**
     * spaceMinFooterHeight and footerSpace are both Space views, which draw nothing and only take
     * up room in the layout.
     */
    @NonNull
    public final Space spaceMinFooterHeight;

    @NonNull
    public final TruncatingLinearLayout wrapper;

    /**
     * Takes the root plus all 26 children in a fixed order; adding a view means extending the
     * fields, this parameter list, and the matching lookup and constructor call in bind together.
     */
    private StockTickerMomoBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull Barrier barrierFooter, @NonNull EntryItemBinding entryR1C1,
                                   @NonNull EntryItemBinding entryR1C2, @NonNull EntryItemBinding entryR1C3,
                                   @NonNull EntryItemBinding entryR1C4, @NonNull EntryItemBinding entryR1C5,
                                   @NonNull EntryItemBinding entryR2C1, @NonNull EntryItemBinding entryR2C2,
                                   @NonNull EntryItemBinding entryR2C3, @NonNull EntryItemBinding entryR2C4,
                                   @NonNull EntryItemBinding entryR2C5, @NonNull TruncatingLinearLayout extendedRow,
                                   @NonNull TextView foldCompact, @NonNull ImageView foldCompactIndicator,
                                   @NonNull ImageView foldIndicatorMore, @NonNull TextView foldMore,
                                   @NonNull View foldTouchCompact, @NonNull View foldTouchMore,
                                   @NonNull Space footerSpace, @NonNull Group groupFoldCompact,
                                   @NonNull Group groupFoldMore, @NonNull Group groupFooter,
                                   @NonNull TextView headerText, @NonNull TextView sourceHint,
                                   @NonNull Space spaceMinFooterHeight, @NonNull TruncatingLinearLayout wrapper) {
        this.rootView = rootView;
        this.barrierFooter = barrierFooter;
        this.entryR1C1 = entryR1C1;
        this.entryR1C2 = entryR1C2;
        this.entryR1C3 = entryR1C3;
        this.entryR1C4 = entryR1C4;
        this.entryR1C5 = entryR1C5;
        this.entryR2C1 = entryR2C1;
        this.entryR2C2 = entryR2C2;
        this.entryR2C3 = entryR2C3;
        this.entryR2C4 = entryR2C4;
        this.entryR2C5 = entryR2C5;
        this.extendedRow = extendedRow;
        this.foldCompact = foldCompact;
        this.foldCompactIndicator = foldCompactIndicator;
        this.foldIndicatorMore = foldIndicatorMore;
        this.foldMore = foldMore;
        this.foldTouchCompact = foldTouchCompact;
        this.foldTouchMore = foldTouchMore;
        this.footerSpace = footerSpace;
        this.groupFoldCompact = groupFoldCompact;
        this.groupFoldMore = groupFoldMore;
        this.groupFooter = groupFooter;
        this.headerText = headerText;
        this.sourceHint = sourceHint;
        this.spaceMinFooterHeight = spaceMinFooterHeight;
        this.wrapper = wrapper;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StockTickerMomoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // parent only supplies layout params here; attaching is left to addView so the root is
        // added once, and attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.section_content_stockticker_momo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StockTickerMomoBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup and read only after the labeled block, which is
        // left early by a break on the first null result.
        int id;
        missingId:
        {
            id = R.id.barrier_footer;
            Barrier barrierFooter = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrierFooter == null) {
                break missingId;
            }

            // Each cell is first checked for presence, then wrapped by EntryItemBinding.bind;
            // anything that call throws propagates out of bind as it is, without passing through
            // the missingId message.
            id = R.id.entry_r1_c1;
            View viewentry_r1_c1 = ViewBindings.findChildViewById(rootView, id);
            if (viewentry_r1_c1 == null) {
                break missingId;
            }
            EntryItemBinding entryR1C1 = EntryItemBinding.bind(viewentry_r1_c1);

            id = R.id.entry_r1_c2;
            View viewentry_r1_c2 = ViewBindings.findChildViewById(rootView, id);
            if (viewentry_r1_c2 == null) {
                break missingId;
            }
            EntryItemBinding entryR1C2 = EntryItemBinding.bind(viewentry_r1_c2);

            id = R.id.entry_r1_c3;
            View viewentry_r1_c3 = ViewBindings.findChildViewById(rootView, id);
            if (viewentry_r1_c3 == null) {
                break missingId;
            }
            EntryItemBinding entryR1C3 = EntryItemBinding.bind(viewentry_r1_c3);

            id = R.id.entry_r1_c4;
            View viewentry_r1_c4 = ViewBindings.findChildViewById(rootView, id);
            if (viewentry_r1_c4 == null) {
                break missingId;
            }
            EntryItemBinding entryR1C4 = EntryItemBinding.bind(viewentry_r1_c4);

            id = R.id.entry_r1_c5;
            View viewentry_r1_c5 = ViewBindings.findChildViewById(rootView, id);
            if (viewentry_r1_c5 == null) {
                break missingId;
            }
            EntryItemBinding entryR1C5 = EntryItemBinding.bind(viewentry_r1_c5);

            id = R.id.entry_r2_c1;
            View viewentry_r2_c1 = ViewBindings.findChildViewById(rootView, id);
            if (viewentry_r2_c1 == null) {
                break missingId;
            }
            EntryItemBinding entryR2C1 = EntryItemBinding.bind(viewentry_r2_c1);

            id = R.id.entry_r2_c2;
            View viewentry_r2_c2 = ViewBindings.findChildViewById(rootView, id);
            if (viewentry_r2_c2 == null) {
                break missingId;
            }
            EntryItemBinding entryR2C2 = EntryItemBinding.bind(viewentry_r2_c2);

            id = R.id.entry_r2_c3;
            View viewentry_r2_c3 = ViewBindings.findChildViewById(rootView, id);
            if (viewentry_r2_c3 == null) {
                break missingId;
            }
            EntryItemBinding entryR2C3 = EntryItemBinding.bind(viewentry_r2_c3);

            id = R.id.entry_r2_c4;
            View viewentry_r2_c4 = ViewBindings.findChildViewById(rootView, id);
            if (viewentry_r2_c4 == null) {
                break missingId;
            }
            EntryItemBinding entryR2C4 = EntryItemBinding.bind(viewentry_r2_c4);

            id = R.id.entry_r2_c5;
            View viewentry_r2_c5 = ViewBindings.findChildViewById(rootView, id);
            if (viewentry_r2_c5 == null) {
                break missingId;
            }
            EntryItemBinding entryR2C5 = EntryItemBinding.bind(viewentry_r2_c5);

            id = R.id.extended_row;
            // If the view under extended_row has a different class, this cast throws
            // ClassCastException rather than the missing-view exception.
            TruncatingLinearLayout extendedRow = (TruncatingLinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (extendedRow == null) {
                break missingId;
            }

            id = R.id.fold_compact;
            TextView foldCompact = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (foldCompact == null) {
                break missingId;
            }

            id = R.id.fold_compact_indicator;
            ImageView foldCompactIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (foldCompactIndicator == null) {
                break missingId;
            }

            id = R.id.fold_indicator_more;
            ImageView foldIndicatorMore = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (foldIndicatorMore == null) {
                break missingId;
            }

            id = R.id.fold_more;
            TextView foldMore = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (foldMore == null) {
                break missingId;
            }

            id = R.id.fold_touch_compact;
            // No cast here: the field type is View, so only absence can fail this lookup.
            View foldTouchCompact = ViewBindings.findChildViewById(rootView, id);
            if (foldTouchCompact == null) {
                break missingId;
            }

            id = R.id.fold_touch_more;
            View foldTouchMore = ViewBindings.findChildViewById(rootView, id);
            if (foldTouchMore == null) {
                break missingId;
            }

            id = R.id.footerSpace;
            Space footerSpace = (Space) ViewBindings.findChildViewById(rootView, id);
            if (footerSpace == null) {
                break missingId;
            }

            id = R.id.group_fold_compact;
            // Group is itself a View, so it is found by id the same way as the visible children.
            Group groupFoldCompact = (Group) ViewBindings.findChildViewById(rootView, id);
            if (groupFoldCompact == null) {
                break missingId;
            }

            id = R.id.group_fold_more;
            Group groupFoldMore = (Group) ViewBindings.findChildViewById(rootView, id);
            if (groupFoldMore == null) {
                break missingId;
            }

            id = R.id.group_footer;
            Group groupFooter = (Group) ViewBindings.findChildViewById(rootView, id);
            if (groupFooter == null) {
                break missingId;
            }

            id = R.id.header_text;
            TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.source_hint;
            TextView sourceHint = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sourceHint == null) {
                break missingId;
            }

            id = R.id.space_min_footer_height;
            Space spaceMinFooterHeight = (Space) ViewBindings.findChildViewById(rootView, id);
            if (spaceMinFooterHeight == null) {
                break missingId;
            }

            id = R.id.wrapper;
            // Last lookup; getting past this check means all 26 children were found.
            TruncatingLinearLayout wrapper = (TruncatingLinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (wrapper == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only at this point, after every child lookup
            // has succeeded.
            return new StockTickerMomoBinding((ConstraintLayout) rootView, barrierFooter, entryR1C1, entryR1C2,
                    entryR1C3, entryR1C4, entryR1C5, entryR2C1, entryR2C2, entryR2C3, entryR2C4, entryR2C5, extendedRow,
                    foldCompact, foldCompactIndicator, foldIndicatorMore, foldMore, foldTouchCompact, foldTouchMore,
                    footerSpace, groupFoldCompact, groupFoldMore, groupFooter, headerText, sourceHint, spaceMinFooterHeight, wrapper);
        }
        // For example, with every view present except header_text, the 22 earlier lookups succeed,
        // id equals R.id.header_text at the break, and the message ends in
        // <package>:id/header_text; sourceHint, spaceMinFooterHeight and wrapper are never looked
        // up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
