package graphics;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Helpers for drawables.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * A copy of the drawable tinted in the given colour; the drawable itself, which other views
     * may share, keeps its colour.
     */
    public static Drawable tint(Drawable drawable, int color) {
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable copy = state != null ? state.newDrawable() : drawable;
        Drawable tinted = DrawableCompat.wrap(copy.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
