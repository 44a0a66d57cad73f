/*
 * Shows a rubric web page between a top and a bottom ad slot. onCreateView inflates the binding
 * and wraps each slot in a FeedUtils banner helper. loadContent loads the url only on a fresh
 * start and otherwise relies on the WebView state restored by the base class. Each openUrl from
 * WebContentFragment first updates the rubric, then refreshes the banners for it, or hides both
 * slots when there is no rubric.
 */
package app.webpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.eldelio.ntv.data.config.Rubric;

import app.articlehtml.FeedUtils;

import app.ui.binding.AdvertisableWebContentBinding;

import app.util2.ViewUtils;

public class RubricWebFragment extends WebContentFragment {

    private AdvertisableWebContentBinding binding;
    private FeedUtils bottomBanner = null;
    private FeedUtils topBanner = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = AdvertisableWebContentBinding.inflate(inflater, container, false);
        // openUrl relies on both helpers, so they must exist before any page finishes loading.
        this.topBanner = new FeedUtils(this.binding.getRoot(), this.binding.adSlotTop, false);
        this.bottomBanner = new FeedUtils(this.binding.getRoot(), this.binding.adSlotBottom, false);
        return this.binding.getRoot();
    }

    @Override
    protected WebView getWebView() {
        return this.binding.webContent;
    }

    @Override
    protected void loadContent(String url, Bundle savedInstanceState) {
        // With a saved state the page was already restored by restoreState in onViewCreated.
        if (savedInstanceState == null) {
            this.binding.webContent.loadUrl(url);
        }
    }

    @Override
    protected void openUrl(String url) {
        super.openUrl(url);
        if (this.rubric != null) {
            // Rubric banner 1 goes to the top slot and banner 10 to the bottom slot.
            topBanner.showBanner(this.rubric.getBanner(1));
            bottomBanner.showBanner(this.rubric.getBanner(10));
        } else {
            ViewUtils.makeGone(this.binding.adSlotTop);
            ViewUtils.makeGone(this.binding.adSlotBottom);
        }
    }

}
