/*
 * Binds an info-dialog layout to typed fields: a FrameLayout holding a close icon, two info icons,
 * primary and secondary buttons, a don't-show-again text, a message, a title and a circular
 * progress indicator. bind checks ten children in a fixed order, reports the first one absent, and
 * builds the holder only when all are present. The layout field is not a separate child but the
 * root itself, so getRoot and layout return the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import de.eldelio.lit.ntv.android.R;

public final class InfoDialogBinding {
    private final FrameLayout rootView;
    /**
     * A Barrier is a ConstraintLayout helper that positions other views rather than drawing
     * anything, yet it is required here like any visible child.
     */
    public final Barrier barrierIconArea;
    public final ImageView buttonClose;
    public final TextView buttonDontShowAgain;
    public final MaterialButton buttonPrimary;
    public final MaterialButton buttonSecondary;
    public final ImageView iconInfo;
    public final ImageView iconInfoTinted;
    public final FrameLayout layout;
    public final TextView message;
    public final CircularProgressIndicator progressInfo;
    public final TextView title;

    private InfoDialogBinding(final FrameLayout rootView, final Barrier barrierIconArea, final ImageView buttonClose, final TextView buttonDontShowAgain, final MaterialButton buttonPrimary, final MaterialButton buttonSecondary, final ImageView iconInfo, final ImageView iconInfoTinted, final FrameLayout layout, final TextView message, final CircularProgressIndicator progressInfo, final TextView title) {
        this.rootView = rootView;
        this.barrierIconArea = barrierIconArea;
        this.buttonClose = buttonClose;
        this.buttonDontShowAgain = buttonDontShowAgain;
        this.buttonPrimary = buttonPrimary;
        this.buttonSecondary = buttonSecondary;
        this.iconInfo = iconInfo;
        this.iconInfoTinted = iconInfoTinted;
        this.layout = layout;
        this.message = message;
        this.progressInfo = progressInfo;
        this.title = title;
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup first stores its ID in id, so falling out of the nested checks leaves the
     * failing ID for the message below. The order is barrier_icon_area, buttonClose,
     * buttonDontShowAgain, buttonPrimary, buttonSecondary, iconInfo, iconInfoTinted, message,
     * progressInfo, title. If both iconInfo and title are missing, only iconInfo is reported.
     */
    public static InfoDialogBinding bind(final View rootView) {
        int id = R.id.barrier_icon_area;
        final Barrier barrierIconArea = (Barrier) ViewBindings.findChildViewById(rootView, id);
        if (barrierIconArea != null) {
            id = R.id.buttonClose;
            final ImageView buttonClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (buttonClose != null) {
                id = R.id.buttonDontShowAgain;
                final TextView buttonDontShowAgain = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (buttonDontShowAgain != null) {
                    id = R.id.buttonPrimary;
                    final MaterialButton buttonPrimary = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                    if (buttonPrimary != null) {
                        id = R.id.buttonSecondary;
                        final MaterialButton buttonSecondary = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                        if (buttonSecondary != null) {
                            id = R.id.iconInfo;
                            final ImageView iconInfo = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (iconInfo != null) {
                                id = R.id.iconInfoTinted;
                                final ImageView iconInfoTinted = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (iconInfoTinted != null) {
                                    // The root is cast here, before the last three lookups. A root
                                    // that is not a FrameLayout therefore throws
                                    // ClassCastException even when message, progressInfo or title
                                    // is also missing.
                                    final FrameLayout frameLayout = (FrameLayout) rootView;
                                    // The message and title IDs are read from another package's ID
                                    // table rather than the app's own. The layout's views must
                                    // carry those exact IDs, or the lookup returns null and bind
                                    // throws.
                                    id = com.appnext.core.R.id.message;
                                    final TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (message != null) {
                                        id = R.id.progressInfo;
                                        // The progress view must be a Material
                                        // CircularProgressIndicator; another view type with this
                                        // ID fails the cast.
                                        final CircularProgressIndicator circularProgressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
                                        if (circularProgressIndicator != null) {
                                            id = com.appnext.core.R.id.title;
                                            final TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (title != null) {
                                                return new InfoDialogBinding(frameLayout, barrierIconArea, buttonClose, buttonDontShowAgain, buttonPrimary, buttonSecondary, iconInfo, iconInfoTinted, frameLayout, message, circularProgressIndicator, title);
                                            }
                                        }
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
