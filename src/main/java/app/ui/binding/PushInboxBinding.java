/*
 * Binds an inbox screen under a ConstraintLayout root: a list, a view switcher, and an empty-state
 * child wrapped in PushPreferencesBinding. inflate builds the fragment_push_inbox layout and binds
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import viewutil.ViewFinder;

public final class PushInboxBinding {
    private final ConstraintLayout rootView;

    public final PushPreferencesBinding emptyView;

    public final RecyclerView recycler;

    public final ViewSwitcher switcher;

    private PushInboxBinding(ConstraintLayout rootView, PushPreferencesBinding emptyView,
            RecyclerView recycler, ViewSwitcher switcher) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.recycler = recycler;
        this.switcher = switcher;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Mixes both lookup styles: the empty view breaks out early and is bound through its own
     * binding, while recycler and switcher use nested checks. id is set before each lookup, so a
     * missing switcher, for example, leaves id at the switcher's resource and the message names
     * it.
     */
    public static PushInboxBinding bind(View rootView) {
        int id;
        missingId: {
            PushPreferencesBinding emptyView;
            id = R.ResourceIds.empty_view;
            View emptyView_ = ViewFinder.findChildView(rootView, R.ResourceIds.empty_view);
            if (emptyView_ != null) {
                // Any failure inside PushPreferencesBinding.bind propagates from here, before
                // recycler is looked up.
                emptyView = PushPreferencesBinding.bind(emptyView_);
            } else {
                break missingId;
            }
            RecyclerView recycler;
            id = R.ResourceIds.recycler;
            recycler = ViewFinder.findChildView(rootView, R.ResourceIds.recycler);
            if (recycler != null) {
                ViewSwitcher switcher;
                id = R.ResourceIds.switcher;
                switcher = ViewFinder.findChildView(rootView, R.ResourceIds.switcher);
                if (switcher != null) {
                    return new PushInboxBinding((ConstraintLayout) rootView, emptyView, recycler, switcher);
                }
            } else {
                break missingId;
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PushInboxBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout's own root, then added to parent only when
        // requested.
        View root = inflater.inflate(R.layout.fragment_push_inbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
