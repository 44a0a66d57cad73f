package de.eldelio.ntv.appframe;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.eldelio.ntv.data.config.Rubric;

/**
 * A rubric's icon: the configured one once it has loaded, a built-in one until then (see
 * {@link MenuIcons}).
 */
public final class RubricIcons {

    /** Told when the configured icon has loaded. */
    public interface Callback {
        void onIconLoaded(Rubric rubric, Drawable icon);
    }

    private RubricIcons() {
    }

    public static Drawable load(Rubric rubric, Callback callback, Context context) {
        return MenuIcons.get(rubric, callback == null ? null : (item, icon) -> callback.onIconLoaded(rubric, icon));
    }
}
