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

/**
 * Holds the views of the bulk hint bar: an end button, two duration options, and a reading-time
 * block with icon, label and separator. The root must be a LinearLayout.
 */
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
     * attachToRoot is false, so viewGroup only supplies layout params. When b is true, the view is
     * added explicitly and viewGroup must be non-null. Binding runs after the add, so a missing
     * child throws with the view already attached.
     */
    public static BulkHintBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        final View inflate = layoutInflater.inflate(R.layout.download2go_bulk_hint, viewGroup, false);
        if (b) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Eight lookups run in field order, and each stores its id before searching. After a failure,
     * id names the first view not found, e.g. readingTime when both readingTime and
     * readingTimeLabel are absent.
     */
    public static BulkHintBinding bind(final View rootView) {
        int id = R.id.end_bulk_mode;
        final ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = R.id.plus15;
            final LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout != null) {
                id = R.id.plus30;
                final LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (linearLayout2 != null) {
                    id = R.id.readingTime;
                    final TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textView != null) {
                        id = R.id.readingTimeIcon;
                        final ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (imageView2 != null) {
                            id = R.id.readingTimeLabel;
                            final TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (textView2 != null) {
                                id = R.id.readingTimeLayout;
                                // readingTimeLayout must be a ConstraintLayout in the layout file,
                                // or this cast throws ClassCastException.
                                final ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                if (constraintLayout != null) {
                                    id = R.id.readingTimeSeparator;
                                    final View viewById = ViewBindings.findChildViewById(rootView, id);
                                    if (viewById != null) {
                                        // The root is cast last, only after every child is
                                        // present.
                                        return new BulkHintBinding((LinearLayout) rootView, imageView, linearLayout, linearLayout2, textView, imageView2, textView2, constraintLayout, viewById);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
