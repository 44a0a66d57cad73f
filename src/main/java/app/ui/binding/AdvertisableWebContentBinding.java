/*
 * Wraps the views of one inflated layout so callers reach them through typed fields instead of
 * repeated lookups. inflate builds the view tree and hands it to bind, which finds the two ad
 * slots and the web view below the root, casts each to its type and passes them to the private
 * constructor. A binding exists only if every required view was found; otherwise bind throws,
 * naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import de.eldelio.lit.ntv.android.R;

/**
 * Binding for fragment_advertisable_web_content.xml
 **/
public final class AdvertisableWebContentBinding {
    /**
     * The root as passed to bind, cast to CoordinatorLayout; callers reach it only through
     * getRoot.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FrameLayout adSlotBottom;

    @NonNull
    public final AppBarLayout adSlotTop;

    @NonNull
    public final WebView webContent;

    private AdvertisableWebContentBinding(@NonNull CoordinatorLayout rootView,
                                          @NonNull FrameLayout adSlotBottom, @NonNull AppBarLayout adSlotTop,
                                          @NonNull WebView webContent) {
        this.rootView = rootView;
        this.adSlotBottom = adSlotBottom;
        this.adSlotTop = adSlotTop;
        this.webContent = webContent;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdvertisableWebContentBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false even when the caller asked to attach, so parent only
        // supplies layout params; attaching happens separately below. When attachToParent is true,
        // parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_advertisable_web_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdvertisableWebContentBinding bind(@NonNull View rootView) {
        // id always holds the resource id currently being looked up, so after a break it still
        // names the view that was missing.
        int id;
        missingId:
        {
            id = R.id.adSlotBottom;
            FrameLayout adSlotBottom = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (adSlotBottom == null) {
                break missingId;
            }

            id = R.id.adSlotTop;
            AppBarLayout adSlotTop = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (adSlotTop == null) {
                break missingId;
            }

            id = R.id.web_content;
            WebView webContent = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webContent == null) {
                break missingId;
            }

            return new AdvertisableWebContentBinding((CoordinatorLayout) rootView, adSlotBottom, adSlotTop,
                    webContent);
        }
        // Reached only through a break. getResourceName turns the id into its full name, so a
        // missing web_content gives a message ending in <package>:id/web_content.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
