/*
 * Binds a hint layout made of two images and a text view under a ConstraintLayout root. bind takes
 * an inflated root, finds the three children in order and builds the instance, which getRoot then
 * exposes. A missing child ends bind with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

public final class MomoSwitchHintBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView buttonClose;

    @NonNull
    public final ImageView markerDown;

    @NonNull
    public final TextView momoSwitchHintText;

    private MomoSwitchHintBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView buttonClose,
                                  @NonNull ImageView markerDown, @NonNull TextView momoSwitchHintText) {
        this.rootView = rootView;
        this.buttonClose = buttonClose;
        this.markerDown = markerDown;
        this.momoSwitchHintText = momoSwitchHintText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No inflate method here, so the caller must inflate the layout and pass its root; the root
     * must be a ConstraintLayout or the cast at the end throws ClassCastException.
     */
    @NonNull
    public static MomoSwitchHintBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Each lookup writes id first, so a break leaves the failed id in place; lookups after
            // a failure never run.
            id = R.id.button_close;
            ImageView buttonClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (buttonClose == null) {
                break missingId;
            }

            id = R.id.marker_down;
            ImageView markerDown = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (markerDown == null) {
                break missingId;
            }

            id = R.id.momo_switch_hint_text;
            TextView momoSwitchHintText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (momoSwitchHintText == null) {
                break missingId;
            }

            return new MomoSwitchHintBinding((ConstraintLayout) rootView, buttonClose, markerDown,
                    momoSwitchHintText);
        }
        // For example, if marker_down is absent, button_close was found, the block breaks at
        // marker_down and the message ends in <package>:id/marker_down.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
