/*
 * Binds a required icon and a required label under a LinearLayout root; ItemGridBinding uses it
 * for each of its cells.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.core.R;
import viewutil.ViewFinder;

public final class IconLabelBinding {
    private final LinearLayout rootView;

    public final ImageView icon;

    public final TextView label;

    private IconLabelBinding(LinearLayout rootView, ImageView icon, TextView label) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up the icon, then the label, recording each id first so a failed lookup reports its
     * own resource name. For example, with the icon present and the label missing, the exception
     * names the label. The two ids come from different R classes and are used as written.
     */
    public static IconLabelBinding bind(View rootView) {
        int id;
        missingId: {
            ImageView icon;
            id = R.id.icon;
            icon = ViewFinder.findChildView(rootView, R.id.icon);
            if (icon != null) {
                TextView label;
                id = de.eldelio.lit.ntv.android.R.ResourceIds.label;
                label = ViewFinder.findChildView(rootView, de.eldelio.lit.ntv.android.R.ResourceIds.label);
                if (label != null) {
                    return new IconLabelBinding((LinearLayout) rootView, icon, label);
                }
            } else {
                break missingId;
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
