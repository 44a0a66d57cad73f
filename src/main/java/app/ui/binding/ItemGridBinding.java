/*
 * Binds a grid of five cells under a FrameLayout root: four numbered items and a more cell, each
 * its own IconLabelBinding. bind finds each cell's view, then binds that cell's icon and label
 * through IconLabelBinding.bind. That call throws for a missing inner view before the next cell is
 * looked up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import de.eldelio.lit.ntv.android.R;
import viewutil.ViewFinder;

public final class ItemGridBinding {
    private final FrameLayout rootView;

    public final IconLabelBinding item0;

    public final IconLabelBinding item1;

    public final IconLabelBinding item2;

    public final IconLabelBinding item3;

    public final IconLabelBinding more;

    private ItemGridBinding(FrameLayout rootView, IconLabelBinding item0, IconLabelBinding item1,
            IconLabelBinding item2, IconLabelBinding item3, IconLabelBinding more) {
        this.rootView = rootView;
        this.item0 = item0;
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
        this.more = more;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Uses flat early breaks rather than nesting: each cell lookup sets id, and a null view jumps
     * straight to the throw. A cell that is found but lacks its inner icon or label fails inside
     * IconLabelBinding.bind, and the message names that inner view, not the cell. Cells are bound
     * in the order item0, item1, item2, item3, more, so if item2 is absent the message names item2
     * and item3 is never searched.
     */
    public static ItemGridBinding bind(View rootView) {
        int id;
        missingId: {
            IconLabelBinding item0;
            id = R.ResourceIds.item0;
            View item0_ = ViewFinder.findChildView(rootView, R.ResourceIds.item0);
            if (item0_ != null) {
                item0 = IconLabelBinding.bind(item0_);
            } else {
                break missingId;
            }
            IconLabelBinding item1;
            id = com.appnext.core.R.id.item1;
            View item1_ = ViewFinder.findChildView(rootView, com.appnext.core.R.id.item1);
            if (item1_ != null) {
                item1 = IconLabelBinding.bind(item1_);
            } else {
                break missingId;
            }
            IconLabelBinding item2;
            id = com.appnext.core.R.id.item2;
            View item2_ = ViewFinder.findChildView(rootView, com.appnext.core.R.id.item2);
            if (item2_ != null) {
                item2 = IconLabelBinding.bind(item2_);
            } else {
                break missingId;
            }
            IconLabelBinding item3;
            id = com.appnext.core.R.id.item3;
            View item3_ = ViewFinder.findChildView(rootView, com.appnext.core.R.id.item3);
            if (item3_ != null) {
                item3 = IconLabelBinding.bind(item3_);
            } else {
                break missingId;
            }
            IconLabelBinding more;
            id = R.ResourceIds.more;
            View more_ = ViewFinder.findChildView(rootView, R.ResourceIds.more);
            if (more_ != null) {
                more = IconLabelBinding.bind(more_);
            } else {
                break missingId;
            }
            return new ItemGridBinding((FrameLayout) rootView, item0, item1, item2, item3, more);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
