/*
 * Binds a ViewFlipper whose children are a content layout, an error layout and a loading layout,
 * each wrapped in its own binding. inflate builds the fragment_newsletter_subscriptions layout and
 * binds it. The root is also exposed as flipper, so flipper and getRoot return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import de.eldelio.lit.ntv.android.R;
import viewutil.ViewFinder;

public final class NewsletterSubscriptionsBinding {
    private final ViewFlipper rootView;

    public final LoginPopupBinding lceeContent;

    public final ErrorBinding lceeError;

    public final ViewFlipper flipper;

    public final LoadingBinding lceeLoading;

    private NewsletterSubscriptionsBinding(ViewFlipper rootView, LoginPopupBinding lceeContent,
            ErrorBinding lceeError, ViewFlipper flipper, LoadingBinding lceeLoading) {
        this.rootView = rootView;
        this.lceeContent = lceeContent;
        this.lceeError = lceeError;
        this.flipper = flipper;
        this.lceeLoading = lceeLoading;
    }

    public ViewFlipper getRoot() {
        return rootView;
    }

    /**
     * Each child is located and then passed to its own bind method, whose exceptions propagate
     * unchanged. A missing child jumps to the throw, with id naming it. The cast to ViewFlipper
     * happens between the error and loading lookups, so a root of the wrong type throws
     * ClassCastException before the loading child is searched.
     */
    public static NewsletterSubscriptionsBinding bind(View rootView) {
        int id;
        missingId: {
            LoginPopupBinding lceeContent;
            id = R.ResourceIds.lcee_content;
            View lceeContent_ = ViewFinder.findChildView(rootView, R.ResourceIds.lcee_content);
            if (lceeContent_ != null) {
                lceeContent = LoginPopupBinding.bind(lceeContent_);
            } else {
                break missingId;
            }
            ErrorBinding lceeError;
            id = R.ResourceIds.lcee_error;
            View lceeError_ = ViewFinder.findChildView(rootView, R.ResourceIds.lcee_error);
            if (lceeError_ != null) {
                lceeError = ErrorBinding.bind(lceeError_);
            } else {
                break missingId;
            }
            ViewFlipper flipper = (ViewFlipper) rootView;
            LoadingBinding lceeLoading;
            id = R.ResourceIds.lcee_loading;
            View lceeLoading_ = ViewFinder.findChildView(rootView, R.ResourceIds.lcee_loading);
            if (lceeLoading_ != null) {
                lceeLoading = LoadingBinding.bind(lceeLoading_);
            } else {
                break missingId;
            }
            return new NewsletterSubscriptionsBinding((ViewFlipper) rootView, lceeContent, lceeError, flipper, lceeLoading);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static NewsletterSubscriptionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind receives the layout root, then added to parent only when the
        // caller asks for it.
        View root = inflater.inflate(R.layout.fragment_newsletter_subscriptions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
