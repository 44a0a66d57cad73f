/*
 * Binds one required title view under a ConstraintLayout root, using the title id from the
 * imported R class.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.appnext.core.R;
import viewutil.ViewFinder;

public final class TitleBinding2 {
    private final ConstraintLayout rootView;

    public final TextView title;

    private TitleBinding2(ConstraintLayout rootView, TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * A null title skips the return and breaks to the throw, which builds its message from the
     * title id stored in id. Otherwise rootView is cast to ConstraintLayout.
     */
    public static TitleBinding2 bind(View rootView) {
        int id;
        missingId: {
            TextView title;
            id = R.id.title;
            title = ViewFinder.findChildView(rootView, R.id.title);
            if (title != null) {
                return new TitleBinding2((ConstraintLayout) rootView, title);
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
