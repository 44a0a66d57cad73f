/*
 * Wraps a layout whose root is itself an ImageView, so the single image field and the root are the
 * same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

public final class AudioIndicatorBinding {
    private final ImageView rootView;
    public final ImageView image;

    private AudioIndicatorBinding(final ImageView rootView, final ImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    public ImageView getRoot() {
        return this.rootView;
    }

    public static AudioIndicatorBinding bind(final View view) {
        // A null view is rejected with a NullPointerException naming rootView; a view that is not
        // an ImageView fails the cast with ClassCastException.
        if (view != null) {
            final ImageView imageView = (ImageView) view;
            return new AudioIndicatorBinding(imageView, imageView);
        }
        throw new NullPointerException("rootView");
    }
}
