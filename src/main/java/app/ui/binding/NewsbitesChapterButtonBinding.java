/*
 * Wraps a layout whose root is a single MaterialButton with no children to look up. inflate builds
 * it and calls bind, which only checks the root for null and casts it, so the binding gives typed
 * access to that button through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import de.eldelio.lit.ntv.android.R;

/**
 * Binding for include_newsbites_chapter_button.xml
 **/
public final class NewsbitesChapterButtonBinding {
    @NonNull
    private final MaterialButton rootView;

    private NewsbitesChapterButtonBinding(@NonNull MaterialButton rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public MaterialButton getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsbitesChapterButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(R.layout.include_newsbites_chapter_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewsbitesChapterButtonBinding bind(@NonNull View rootView) {
        // The only check this bind needs, since there are no child ids; a non-null root of another
        // type fails the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new NewsbitesChapterButtonBinding((MaterialButton) rootView);
    }
}
