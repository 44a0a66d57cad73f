/*
 * Collects the views of an article header layout into one object of typed fields by looking each
 * one up under the given root. bind runs the lookups in a fixed order. The ad slot, the author
 * barrier and the bottom space are stored as found, possibly null, while every other view is
 * required. The first required view that is absent ends the walk with a NullPointerException
 * naming that view's resource. When the ad slot is present it is wrapped in its own
 * AdBannerBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telefonica.nestedscrollwebview.NestedScrollWebView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.view.RemoteImageView;
import viewutil.ViewFinder;

public final class ArticleHeaderBinding {
    /**
     * Root passed to bind, cast to CoordinatorLayout and returned by getRoot.
     */
    private final CoordinatorLayout rootView;

    /**
     * Null when the root has no ad_presentership child, so callers must check it before use.
     */
    public final AdBannerBinding ad;

    /**
     * May be null, because bind stores whatever the lookup returns without checking it.
     */
    public final Barrier authorBarrier;

    public final CardView authorImageWrapper;

    public final TextView authorText;

    /**
     * May be null for the same reason as authorBarrier.
     */
    public final View bottomSpace;

    public final FloatingActionButton buttonBackToTop;

    public final TextView dateInfo;

    public final AppBarLayout header;

    public final NestedScrollWebView longcopy;

    public final RemoteImageView portrait;

    public final TextView title;

    private ArticleHeaderBinding(CoordinatorLayout rootView, AdBannerBinding ad,
            Barrier authorBarrier, CardView authorImageWrapper, TextView authorText,
            View bottomSpace, FloatingActionButton buttonBackToTop, TextView dateInfo,
            AppBarLayout header, NestedScrollWebView longcopy, RemoteImageView portrait,
            TextView title) {
        this.rootView = rootView;
        this.ad = ad;
        this.authorBarrier = authorBarrier;
        this.authorImageWrapper = authorImageWrapper;
        this.authorText = authorText;
        this.bottomSpace = bottomSpace;
        this.buttonBackToTop = buttonBackToTop;
        this.dateInfo = dateInfo;
        this.header = header;
        this.longcopy = longcopy;
        this.portrait = portrait;
        this.title = title;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * The final cast means rootView must be a CoordinatorLayout, or ClassCastException is thrown
     * after all lookups succeed. id always holds the resource of the latest required lookup, so
     * the error message names the exact view that was absent. For example, if header is found but
     * longcopy is not, id still holds the longcopy id when control reaches the throw.
     */
    public static ArticleHeaderBinding bind(View rootView) {
        int id;
        missingId: {
            View ad;
            // The optional lookups come first and do not set id, because their absence never leads
            // to the error path.
            ad = ViewFinder.findChildView(rootView, R.ResourceIds.ad_presentership);
            AdBannerBinding ad_;
            if (ad != null) {
                ad_ = AdBannerBinding.bind(ad);
            } else {
                ad_ = null;
            }
            Barrier authorBarrier = ViewFinder.findChildView(rootView, R.ResourceIds.author_barrier);
            Object authorImageWrapper;
            id = R.ResourceIds.author_image_wrapper;
            // Held as Object and cast to CardView only in the constructor call below.
            authorImageWrapper = ViewFinder.findChildView(rootView, R.ResourceIds.author_image_wrapper);
            if (authorImageWrapper != null) {
                id = R.ResourceIds.author_text;
                TextView authorText = ViewFinder.findChildView(rootView, R.ResourceIds.author_text);
                if (authorText != null) {
                    View bottomSpace = ViewFinder.findChildView(rootView, R.ResourceIds.bottom_space);
                    FloatingActionButton buttonBackToTop;
                    id = R.ResourceIds.button_back_to_top;
                    buttonBackToTop = ViewFinder.findChildView(rootView, R.ResourceIds.button_back_to_top);
                    if (buttonBackToTop != null) {
                        TextView dateInfo;
                        id = R.ResourceIds.date_info;
                        dateInfo = ViewFinder.findChildView(rootView, R.ResourceIds.date_info);
                        if (dateInfo != null) {
                            AppBarLayout header;
                            id = R.ResourceIds.header;
                            header = ViewFinder.findChildView(rootView, R.ResourceIds.header);
                            if (header != null) {
                                NestedScrollWebView longcopy;
                                id = R.ResourceIds.longcopy;
                                longcopy = ViewFinder.findChildView(rootView, R.ResourceIds.longcopy);
                                if (longcopy != null) {
                                    RemoteImageView portrait;
                                    id = R.ResourceIds.portrait;
                                    portrait = ViewFinder.findChildView(rootView, R.ResourceIds.portrait);
                                    if (portrait != null) {
                                        TextView title;
                                        id = com.appnext.core.R.id.title;
                                        title = ViewFinder.findChildView(rootView, com.appnext.core.R.id.title);
                                        if (title != null) {
                                            return new ArticleHeaderBinding((CoordinatorLayout) rootView, ad_, authorBarrier, (CardView) authorImageWrapper, authorText, bottomSpace, buttonBackToTop, dateInfo, header, longcopy, portrait, title);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any nested check fails, since every path where all views are found
            // returns earlier.
            break missingId;
        }
        // Turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
