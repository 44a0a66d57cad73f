/*
 * Binds the two buttons of a login button row so callers can reach them by field. Only bind is
 * offered: the caller supplies an existing root, which must be a LinearLayout, and bind finds both
 * buttons beneath it or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.view.NtvButton;

public final class LoginButtonsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NtvButton loginButton;

    @NonNull
    public final NtvButton registerButton;

    private LoginButtonsBinding(@NonNull LinearLayout rootView, @NonNull NtvButton loginButton,
                                @NonNull NtvButton registerButton) {
        this.rootView = rootView;
        this.loginButton = loginButton;
        this.registerButton = registerButton;
    }

    /**
     * Lookup order is login, then register; when both are missing the exception names only login,
     * because the first break ends the block.
     */
    @NonNull
    public static LoginButtonsBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.login;
            NtvButton loginButton = (NtvButton) ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.register;
            NtvButton registerButton = (NtvButton) ViewBindings.findChildViewById(rootView, id);
            if (registerButton == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so a root of another type throws
            // ClassCastException here, after both buttons were already found.
            return new LoginButtonsBinding((LinearLayout) rootView, loginButton, registerButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
