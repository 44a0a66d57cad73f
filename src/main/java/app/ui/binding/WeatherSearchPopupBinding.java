/*
 * Inflates and binds the weather-search popup: a ConstraintLayout root with one required
 * LinearLayout container that callers reach through the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

public final class WeatherSearchPopupBinding {
    private final ConstraintLayout rootView;
    public final LinearLayout container;

    private WeatherSearchPopupBinding(final ConstraintLayout rootView, final LinearLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static WeatherSearchPopupBinding inflate(final LayoutInflater layoutInflater) {
        // Creates a detached tree with no parent; the returned binding's getRoot gives the caller
        // the view to place.
        return inflate(layoutInflater, null, false);
    }

    /**
     * When attachToParent is true, the view is added to viewGroup before binding, so viewGroup must be
     * non-null.
     */
    public static WeatherSearchPopupBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        final View root = layoutInflater.inflate(R.layout.popup_weather_search, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static WeatherSearchPopupBinding bind(final View view) {
        // The container ID is read from another package's ID table, not the app's. The popup
        // layout's LinearLayout must carry exactly that ID.
        final LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(view, io.ixvalor.androidads.R.id.container);
        if (container != null) {
            // The root cast follows the lookup, so a wrong root type throws ClassCastException
            // only once the container has been found.
            return new WeatherSearchPopupBinding((ConstraintLayout) view, container);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(io.ixvalor.androidads.R.id.container)));
    }
}
