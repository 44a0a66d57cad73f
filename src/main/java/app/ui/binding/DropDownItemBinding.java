/*
 * Binds a drop-down row layout, a ConstraintLayout root holding a button image and two text views,
 * to typed fields, and exposes the root through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

public final class DropDownItemBinding {
    private final ConstraintLayout rootView;
    public final ImageView dropDownButton;
    public final TextView textDefault;
    public final TextView textSelected;

    private DropDownItemBinding(final ConstraintLayout rootView, final ImageView dropDownButton, final TextView textDefault, final TextView textSelected) {
        this.rootView = rootView;
        this.dropDownButton = dropDownButton;
        this.textDefault = textDefault;
        this.textSelected = textSelected;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Looks up dropDownButton, textDefault and textSelected in that order. id is set before each
     * lookup, so a null result leaves the failing ID for the throw below. If textDefault is
     * missing, for instance, textSelected is never searched and the message names textDefault.
     */
    public static DropDownItemBinding bind(final View rootView) {
        int id = R.id.dropDownButton;
        final ImageView dropDownButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (dropDownButton != null) {
            id = R.id.textDefault;
            final TextView textDefault = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textDefault != null) {
                id = R.id.textSelected;
                final TextView textSelected = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (textSelected != null) {
                    // A root that is not a ConstraintLayout fails this cast with
                    // ClassCastException.
                    return new DropDownItemBinding((ConstraintLayout) rootView, dropDownButton, textDefault, textSelected);
                }
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
