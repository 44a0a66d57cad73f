/*
 * Binds a settings screen under a ConstraintLayout root: a list, a hint for the number of selected
 * entries and a toggle-all checkbox, all required. inflate builds fragment_regional_news_settings
 * and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;

import de.eldelio.lit.ntv.android.R;
import viewutil.ViewFinder;

public final class RegionalNewsSettingsBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView recycler;

    public final TextView selectedNumberHint;

    public final MaterialCheckBox toggleAll;

    private RegionalNewsSettingsBinding(ConstraintLayout rootView, RecyclerView recycler,
            TextView selectedNumberHint, MaterialCheckBox toggleAll) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.selectedNumberHint = selectedNumberHint;
        this.toggleAll = toggleAll;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Checks recycler, selectedNumberHint and toggleAll in that order, setting id before each. The
     * first null ends the nested chain, and the throw names its resource. For example, if recycler
     * and the hint are present but toggleAll is missing, the message gives the toggleAll name. The
     * root is cast only when all three views exist.
     */
    public static RegionalNewsSettingsBinding bind(View rootView) {
        int id;
        missingId: {
            RecyclerView recycler;
            id = R.ResourceIds.recycler;
            recycler = ViewFinder.findChildView(rootView, R.ResourceIds.recycler);
            if (recycler != null) {
                TextView selectedNumberHint;
                id = R.ResourceIds.selectedNumberHint;
                selectedNumberHint = ViewFinder.findChildView(rootView, R.ResourceIds.selectedNumberHint);
                if (selectedNumberHint != null) {
                    MaterialCheckBox toggleAll;
                    id = R.ResourceIds.toggleAll;
                    toggleAll = ViewFinder.findChildView(rootView, R.ResourceIds.toggleAll);
                    if (toggleAll != null) {
                        return new RegionalNewsSettingsBinding((ConstraintLayout) rootView, recycler, selectedNumberHint, toggleAll);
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

    public static RegionalNewsSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent false the inflater returns the inflated root, not parent, so bind
        // searches under the right view; parent still supplies the layout parameters.
        View root = inflater.inflate(R.layout.fragment_regional_news_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
