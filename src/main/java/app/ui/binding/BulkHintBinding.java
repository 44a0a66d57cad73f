/*
 * Inflates the bulk-hint layout and binds its eight required children to typed fields. inflate
 * creates the view tree, optionally adds it to a parent, and then hands the root to bind. bind can
 * also be used alone on a tree inflated elsewhere. bind checks the children one at a time in a
 * fixed order and builds the holder only when all are present; otherwise it throws for the first
 * one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

public final class BulkHintBinding {
    private final LinearLayout rootView;
    public final ImageView endBulkMode;
    public final LinearLayout plus15;
    public final LinearLayout plus30;
    public final TextView readingTime;
    public final ImageView readingTimeIcon;
    public final TextView readingTimeLabel;
    public final ConstraintLayout readingTimeLayout;
    public final View readingTimeSeparator;

    private BulkHintBinding(final LinearLayout rootView, final ImageView endBulkMode, final LinearLayout plus15, final LinearLayout plus30, final TextView readingTime, final ImageView readingTimeIcon, final TextView readingTimeLabel, final ConstraintLayout readingTimeLayout, final View readingTimeSeparator) {
        this.rootView = rootView;
        this.endBulkMode = endBulkMode;
        this.plus15 = plus15;
        this.plus30 = plus30;
        this.readingTime = readingTime;
        this.readingTimeIcon = readingTimeIcon;
        this.readingTimeLabel = readingTimeLabel;
        this.readingTimeLayout = readingTimeLayout;
        this.readingTimeSeparator = readingTimeSeparator;
    }

    /**
     * attachToRoot is false, so viewGroup only supplies layout params. When attachToParent is true, the view is
     * added explicitly and viewGroup must be non-null. Binding runs after the add, so a missing
     * child throws with the view already attached.
     */
    public static BulkHintBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        final View root = layoutInflater.inflate(R.layout.download2go_bulk_hint, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup assigns id first, so the throw at the end reports whichever ID failed. Lookups
     * run end_bulk_mode, plus15, plus30, then the reading-time views. When several are missing,
     * only the earliest in this order is named; for example, with plus30 and readingTimeIcon both
     * absent the message names plus30.
     */
    public static BulkHintBinding bind(final View rootView) {
        int id = R.id.end_bulk_mode;
        final ImageView endBulkMode = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (endBulkMode != null) {
            id = R.id.plus15;
            final LinearLayout plus15 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (plus15 != null) {
                id = R.id.plus30;
                final LinearLayout plus30 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (plus30 != null) {
                    id = R.id.readingTime;
                    final TextView readingTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (readingTime != null) {
                        id = R.id.readingTimeIcon;
                        final ImageView readingTimeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (readingTimeIcon != null) {
                            id = R.id.readingTimeLabel;
                            final TextView readingTimeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (readingTimeLabel != null) {
                                id = R.id.readingTimeLayout;
                                // Casting a found view to the wrong class, such as a
                                // readingTimeLayout that is not a ConstraintLayout, throws
                                // ClassCastException here instead of the missing-view error.
                                final ConstraintLayout readingTimeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                if (readingTimeLayout != null) {
                                    id = R.id.readingTimeSeparator;
                                    // readingTimeSeparator is kept as a plain View, so any view
                                    // type with this ID is accepted.
                                    final View readingTimeSeparator = ViewBindings.findChildViewById(rootView, id);
                                    if (readingTimeSeparator != null) {
                                        // The root is cast only after all eight children are
                                        // found, so a root of another type surfaces as
                                        // ClassCastException at this point.
                                        return new BulkHintBinding((LinearLayout) rootView, endBulkMode, plus15, plus30, readingTime, readingTimeIcon, readingTimeLabel, readingTimeLayout, readingTimeSeparator);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null; the resource name has the package:type/entry
        // form.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
