/*
 * Helpers for Android views that do nothing when the view is null. They look up views cast to the
 * caller's type, set visibility and text, and check whether a view is shown.
 */
package de.eldelio.robotarms.util;

import android.view.View;
import android.widget.TextView;

public class Views {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View rootView, int viewId) {
        // The cast is unchecked because of erasure. A wrong target type fails with
        // ClassCastException at the caller's assignment, not here.
        return (T)rootView.findViewById(viewId);
    }

    public static void setVisibility(View view, int visibility) {
        if(view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setGone(View view) {
        setGone(view, true);
    }

    public static void setGone(View view, boolean gone) {
        if(view != null) {
            // Passing false sets VISIBLE, which also undoes an earlier INVISIBLE.
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public static void setInvisible(View view) {
        setInvisible(view, true);
    }

    public static void setInvisible(View view, boolean invisible) {
        if(view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static boolean isVisible(View view) {
        // isShown is true only if this view and all of its ancestors are visible, so a visible
        // child of a hidden parent returns false.
        return view != null && view.isShown();
    }

    public static void setText(View view, CharSequence text) {
        // Views that are not TextViews are ignored. Null text is shown as empty text.
        if(view instanceof TextView) {
            ((TextView)view).setText(StandardUtil.noNull(text));
        }
    }
}
