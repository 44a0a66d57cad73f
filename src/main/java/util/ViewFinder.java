package util;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Looks up the views of a layout for the view bindings: a view with the given id below rootView
 * (rootView itself is not matched), or null when there is none.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View find(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
