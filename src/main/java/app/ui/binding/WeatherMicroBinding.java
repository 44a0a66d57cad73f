/*
 * Binds a small layout whose LinearLayout root holds one FrameLayout found under
 * weather_micro_fragment. bind receives an inflated root, exposes it both as container and through
 * getRoot, and throws naming weather_micro_fragment when that child is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

public final class WeatherMicroBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final FrameLayout weatherMicroFragment;

    private WeatherMicroBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
                                @NonNull FrameLayout weatherMicroFragment) {
        this.rootView = rootView;
        this.container = container;
        this.weatherMicroFragment = weatherMicroFragment;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a single lookup, the exception path can only ever report weather_micro_fragment; the
     * root must be a LinearLayout, since the first statement in the block casts it and fails
     * otherwise.
     */
    @NonNull
    public static WeatherMicroBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.weather_micro_fragment;
            FrameLayout weatherMicroFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (weatherMicroFragment == null) {
                break missingId;
            }

            return new WeatherMicroBinding((LinearLayout) rootView, container, weatherMicroFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
