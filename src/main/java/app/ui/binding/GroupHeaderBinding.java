package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

/**
 * Holds typed references to the views of a group header row. The root must be a ConstraintLayout.
 */
public final class GroupHeaderBinding {
    private final ConstraintLayout rootView;
    public final TextView adHint;
    public final ImageView chevron;
    public final View headerManualSpace;
    public final ImageView hintIcon;
    public final LinearLayout listSectionHeader;
    public final TextView title;

    private GroupHeaderBinding(final ConstraintLayout rootView, final TextView adHint, final ImageView chevron, final View headerManualSpace, final ImageView hintIcon, final LinearLayout listSectionHeader, final TextView title) {
        this.rootView = rootView;
        this.adHint = adHint;
        this.chevron = chevron;
        this.headerManualSpace = headerManualSpace;
        this.hintIcon = hintIcon;
        this.listSectionHeader = listSectionHeader;
        this.title = title;
    }

    /**
     * Each lookup stores its id before searching, so when a view is absent the exception names the
     * first one missing in this order.
     */
    public static GroupHeaderBinding bind(final View rootView) {
        int id = R.id.adHint;
        final TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textView != null) {
            id = R.id.chevron;
            final ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView != null) {
                id = R.id.headerManualSpace;
                final View viewById = ViewBindings.findChildViewById(rootView, id);
                if (viewById != null) {
                    id = R.id.hint_icon;
                    final ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (imageView2 != null) {
                        id = R.id.listSectionHeader;
                        final LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (linearLayout != null) {
                            // This uses the platform id, so the layout must declare
                            // @android:id/title; a view with an app id named title does not match.
                            id = android.R.id.title;
                            final TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (textView2 != null) {
                                // The root is cast only after all six children were found; a root
                                // of another type throws ClassCastException.
                                return new GroupHeaderBinding((ConstraintLayout) rootView, textView, imageView, viewById, imageView2, linearLayout, textView2);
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
