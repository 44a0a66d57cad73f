/*
 * Binds a subscriber info text and a user name text under a ConstraintLayout root; both are
 * required. No getRoot or inflate is declared, so callers bind a view they already hold.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.eldelio.lit.ntv.android.R;
import viewutil.ViewFinder;

public final class SubscriberInfoBinding {
    private final ConstraintLayout rootView;

    public final TextView subscriberInfo;

    public final TextView userName;

    private SubscriberInfoBinding(ConstraintLayout rootView, TextView subscriberInfo,
            TextView userName) {
        this.rootView = rootView;
        this.subscriberInfo = subscriberInfo;
        this.userName = userName;
    }

    /**
     * subscriber_info is checked before user_name, and id is set before each lookup, so the
     * message names whichever view was absent first. With both present, the root must be a
     * ConstraintLayout or the cast throws.
     */
    public static SubscriberInfoBinding bind(View rootView) {
        int id;
        missingId: {
            TextView subscriberInfo;
            id = R.ResourceIds.subscriber_info;
            subscriberInfo = ViewFinder.findChildView(rootView, R.ResourceIds.subscriber_info);
            if (subscriberInfo != null) {
                TextView userName;
                id = R.ResourceIds.user_name;
                userName = ViewFinder.findChildView(rootView, R.ResourceIds.user_name);
                if (userName != null) {
                    return new SubscriberInfoBinding((ConstraintLayout) rootView, subscriberInfo, userName);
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
