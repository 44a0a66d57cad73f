/*
 * Binds a menu list item's group indicator, indicator, plain text and bold text views under a
 * LinearLayout root; all four are required. inflate builds the list_item_menu layout and binds it
 * in one call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.eldelio.lit.ntv.android.R;
import viewutil.ViewFinder;

public final class MenuItemBinding {
    private final LinearLayout rootView;

    public final ImageView groupIndicator;

    public final TextView indicator;

    public final TextView text;

    public final TextView textBold;

    private MenuItemBinding(LinearLayout rootView, ImageView groupIndicator,
            TextView indicator, TextView text, TextView textBold) {
        this.rootView = rootView;
        this.groupIndicator = groupIndicator;
        this.indicator = indicator;
        this.text = text;
        this.textBold = textBold;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in field order with id set before each, so the exception names the first missing
     * view. The cast to LinearLayout happens only after all four views are found.
     */
    public static MenuItemBinding bind(View rootView) {
        int id;
        missingId: {
            ImageView groupIndicator;
            id = R.ResourceIds.groupIndicator;
            groupIndicator = ViewFinder.findChildView(rootView, R.ResourceIds.groupIndicator);
            if (groupIndicator != null) {
                TextView indicator;
                id = R.ResourceIds.indicator;
                indicator = ViewFinder.findChildView(rootView, R.ResourceIds.indicator);
                if (indicator != null) {
                    TextView text;
                    id = com.appnext.core.R.id.text;
                    text = ViewFinder.findChildView(rootView, com.appnext.core.R.id.text);
                    if (text != null) {
                        TextView textBold;
                        id = R.ResourceIds.textBold;
                        textBold = ViewFinder.findChildView(rootView, R.ResourceIds.textBold);
                        if (textBold != null) {
                            return new MenuItemBinding((LinearLayout) rootView, groupIndicator, indicator, text, textBold);
                        }
                    }
                }
            } else {
                break missingId;
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static MenuItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false makes LayoutInflater return the layout's own root
        // rather than the parent, which bind needs; the parent still supplies the layout
        // parameters.
        View root = inflater.inflate(R.layout.list_item_menu, parent, false);
        // Adding the view by hand gives the same tree as inflating it attached, while root keeps
        // pointing at the inflated view.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
