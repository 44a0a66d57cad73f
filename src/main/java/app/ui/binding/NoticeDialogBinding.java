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

/**
 * Holds typed references to the views of the notice dialog layout, which has two barriers: one for
 * the close area and one for the icon area. Every field is non-null once an instance exists.
 */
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

    /**
     * Inflates without a parent, so the root gets no layout params from a container and stays
     * detached.
     */
    public static NoticeDialogBinding inflate(final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot is false, so viewGroup only supplies layout params. When b is true, the view is
     * added explicitly and viewGroup must not be null. Binding runs after the add, so a missing
     * child throws with the view already attached.
     */
    public static NoticeDialogBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean b) {
        final View inflate = layoutInflater.inflate(R.layout.dialog_notice, viewGroup, false);
        if (b) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Lookups run in field order and each one stores its id first. The exception therefore names
     * the first missing view in that order.
     */
    public static NoticeDialogBinding bind(final View rootView) {
        int id = R.id.barrier_close_area;
        final Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
        if (barrier != null) {
            id = R.id.barrier_icon_area;
            final Barrier barrier2 = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (barrier2 != null) {
                id = R.id.buttonClose;
                final ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                    id = R.id.buttonPrimary;
                    final MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                    if (materialButton != null) {
                        id = R.id.buttonSecondary;
                        final MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                        if (materialButton2 != null) {
                            id = R.id.iconInfo;
                            final ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (imageView2 != null) {
                                // A root that is not a FrameLayout throws ClassCastException here,
                                // before message and title are checked.
                                final FrameLayout frameLayout = (FrameLayout) rootView;
                                id = com.appnext.core.R.id.message;
                                final TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (textView != null) {
                                    id = com.appnext.core.R.id.title;
                                    final TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (textView2 != null) {
                                        // frameLayout fills both the rootView and the layout
                                        // parameters.
                                        return new NoticeDialogBinding(frameLayout, barrier, barrier2, imageView, materialButton, materialButton2, imageView2, frameLayout, textView, textView2);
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
