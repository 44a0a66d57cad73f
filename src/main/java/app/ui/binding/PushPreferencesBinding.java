/*
 * Binds a ScrollView layout that holds a single required Material button to a holder exposing that
 * button.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.eldelio.lit.ntv.android.R;

public final class PushPreferencesBinding {
    private final ScrollView rootView;
    public final MaterialButton pushPreferencesButton;

    private PushPreferencesBinding(final ScrollView rootView, final MaterialButton pushPreferencesButton) {
        this.rootView = rootView;
        this.pushPreferencesButton = pushPreferencesButton;
    }

    public static PushPreferencesBinding bind(final View view) {
        // With only one lookup, the failing ID can only be this one, so no id variable is tracked.
        final MaterialButton pushPreferencesButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.pushPreferencesButton);
        if (pushPreferencesButton != null) {
            // A root that is not a ScrollView throws ClassCastException here.
            return new PushPreferencesBinding((ScrollView) view, pushPreferencesButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.pushPreferencesButton)));
    }
}
