/*
 * Inflates and binds a notice-dialog layout: a FrameLayout with two barriers, a close icon, an
 * info icon, primary and secondary buttons, a message and a title. The one-argument inflate makes
 * a detached tree and the three-argument one can add it to a parent. Both end in bind, which
 * checks the children in a fixed order and throws for the first missing one. The layout field and
 * getRoot both refer to the root FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.eldelio.lit.ntv.android.R;

public final class NoticeDialogBinding {
    private final FrameLayout rootView;
    public final Barrier barrierCloseArea;
    public final Barrier barrierIconArea;
    public final ImageView buttonClose;
    public final MaterialButton buttonPrimary;
    public final MaterialButton buttonSecondary;
    public final ImageView iconInfo;
    public final FrameLayout layout;
    public final TextView message;
    public final TextView title;

    private NoticeDialogBinding(final FrameLayout rootView, final Barrier barrierCloseArea, final Barrier barrierIconArea, final ImageView buttonClose, final MaterialButton buttonPrimary, final MaterialButton buttonSecondary, final ImageView iconInfo, final FrameLayout layout, final TextView message, final TextView title) {
        this.rootView = rootView;
        this.barrierCloseArea = barrierCloseArea;
        this.barrierIconArea = barrierIconArea;
        this.buttonClose = buttonClose;
        this.buttonPrimary = buttonPrimary;
        this.buttonSecondary = buttonSecondary;
        this.iconInfo = iconInfo;
        this.layout = layout;
        this.message = message;
        this.title = title;
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static NoticeDialogBinding inflate(final LayoutInflater layoutInflater) {
        // With a null parent the inflater has no ViewGroup to build layout params from, so the
        // returned root carries none until it is added somewhere. The false flag keeps the null
        // parent from ever receiving addView.
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot is false, so viewGroup only supplies layout params. When attachToParent is true, the view is
     * added explicitly and viewGroup must not be null. Binding runs after the add, so a missing
     * child throws with the view already attached.
     */
    public static NoticeDialogBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        final View root = layoutInflater.inflate(R.layout.dialog_notice, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * id is assigned before each of the eight lookups, so a null result leaves that ID for the
     * throw. The order is barrier_close_area, barrier_icon_area, buttonClose, buttonPrimary,
     * buttonSecondary, iconInfo, message, title. With buttonClose and title both missing, the
     * message names buttonClose.
     */
    public static NoticeDialogBinding bind(final View rootView) {
        int id = R.id.barrier_close_area;
        final Barrier barrierCloseArea = (Barrier) ViewBindings.findChildViewById(rootView, id);
        if (barrierCloseArea != null) {
            id = R.id.barrier_icon_area;
            final Barrier barrierIconArea = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrierIconArea != null) {
                id = R.id.buttonClose;
                final ImageView buttonClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (buttonClose != null) {
                    id = R.id.buttonPrimary;
                    final MaterialButton buttonPrimary = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                    if (buttonPrimary != null) {
                        id = R.id.buttonSecondary;
                        final MaterialButton buttonSecondary = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                        if (buttonSecondary != null) {
                            id = R.id.iconInfo;
                            final ImageView iconInfo = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (iconInfo != null) {
                                // The root is cast before the message and title lookups, so a root
                                // of another type raises ClassCastException ahead of any
                                // missing-view error for those two.
                                final FrameLayout frameLayout = (FrameLayout) rootView;
                                // The message and title IDs come from another package's ID table,
                                // not the app's. The dialog layout's text views must carry exactly
                                // those IDs.
                                id = com.appnext.core.R.id.message;
                                final TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (message != null) {
                                    id = com.appnext.core.R.id.title;
                                    final TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (title != null) {
                                        // frameLayout fills both the rootView and layout slots.
                                        return new NoticeDialogBinding(frameLayout, barrierCloseArea, barrierIconArea, buttonClose, buttonPrimary, buttonSecondary, iconInfo, frameLayout, message, title);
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
