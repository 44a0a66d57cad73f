/*
 * Binds the date, headline, publication info and subheadline views of an article info layout under
 * a LinearLayoutCompat root; all four are required.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import de.eldelio.lit.ntv.android.R;
import viewutil.ViewFinder;

public final class ArticleInfoBinding {
    private final LinearLayoutCompat rootView;

    public final TextView date;

    public final TextView headline;

    public final LinearLayout pubInfo;

    public final TextView subheadline;

    private ArticleInfoBinding(LinearLayoutCompat rootView, TextView date, TextView headline,
            LinearLayout pubInfo, TextView subheadline) {
        this.rootView = rootView;
        this.date = date;
        this.headline = headline;
        this.pubInfo = pubInfo;
        this.subheadline = subheadline;
    }

    /**
     * Checks the four views in field order and stops at the first one missing. id is updated
     * before each lookup, so it always names the view that failed. When all four are present,
     * rootView must be a LinearLayoutCompat or the cast throws.
     */
    public static ArticleInfoBinding bind(View rootView) {
        int id;
        missingId: {
            TextView date;
            id = R.ResourceIds.date;
            date = ViewFinder.findChildView(rootView, R.ResourceIds.date);
            if (date != null) {
                TextView headline;
                id = R.ResourceIds.headline;
                headline = ViewFinder.findChildView(rootView, R.ResourceIds.headline);
                if (headline != null) {
                    LinearLayout pubInfo;
                    id = R.ResourceIds.pubInfo;
                    pubInfo = ViewFinder.findChildView(rootView, R.ResourceIds.pubInfo);
                    if (pubInfo != null) {
                        TextView subheadline;
                        id = R.ResourceIds.subheadline;
                        subheadline = ViewFinder.findChildView(rootView, R.ResourceIds.subheadline);
                        if (subheadline != null) {
                            return new ArticleInfoBinding((LinearLayoutCompat) rootView, date, headline, pubInfo, subheadline);
                        }
                    }
                }
            } else {
                // This break handles a missing date, and the outer break below handles any later
                // miss; both lead to the same throw.
                break missingId;
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
