/*
 * Binds a list group-header layout to typed fields for its six required children, among them a
 * hint text, a chevron, a spacer view and a title. bind checks them in a fixed order and returns a
 * holder only when every child is found; otherwise it throws, naming the first absent one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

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
     * id is reassigned ahead of each lookup so that, when the chain of nested checks breaks, the
     * throw below reports the exact ID that returned null.
     */
    public static GroupHeaderBinding bind(final View rootView) {
        int id = R.id.adHint;
        final TextView adHint = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (adHint != null) {
            id = R.id.chevron;
            final ImageView chevron = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (chevron != null) {
                id = R.id.headerManualSpace;
                // headerManualSpace is held as a plain View, so its concrete type in the layout is
                // not constrained.
                final View headerManualSpace = ViewBindings.findChildViewById(rootView, id);
                if (headerManualSpace != null) {
                    id = R.id.hint_icon;
                    final ImageView hintIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (hintIcon != null) {
                        id = R.id.listSectionHeader;
                        final LinearLayout listSectionHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (listSectionHeader != null) {
                            // This ID comes from the platform's android.R table, not the app's.
                            // The layout's title view must therefore use the framework ID; an
                            // app-defined title ID would not match and bind would throw here.
                            id = android.R.id.title;
                            final TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (title != null) {
                                // The root is cast only now, once all six children are found.
                                return new GroupHeaderBinding((ConstraintLayout) rootView, adHint, chevron, headerManualSpace, hintIcon, listSectionHeader, title);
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
