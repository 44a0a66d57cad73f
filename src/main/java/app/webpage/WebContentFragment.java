/*
 * Adds in-page navigation history and tracking on top of BaseWebFragment. A WebContentViewModel,
 * created in onCreate, holds navigation logic that is attached to the WebView in onViewCreated and
 * detached in onDestroyView. Back and up presses take their target url from it, and each finished
 * page is added to it. openUrl is the shared step after a navigation: it switches the rubric to
 * one matching the url, sets the title, sends rubric pixels and applies action bar titles. Pixels
 * are also resent on the first resume after a pause, using a flag kept in the view model.
 */
package app.webpage;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import pixel.RubricPixelEvent;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.tracking.GoogleTracker;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.main.externalcontent.WebContentViewModel;

import app.articlehtml.FeedUtils;

import actionbar.ActionBarTitles;

import app.util2.CommonUtils;

public abstract class WebContentFragment extends BaseWebFragment {

    /**
     * Obtained through ViewModelProvider in onCreate, so it outlives configuration changes; every
     * method here except the constructor needs onCreate to have run first.
     */
    private WebContentViewModel viewModel = null;
    /**
     * Records whether the last back or up press was handled by the navigation logic.
     */
    private boolean backNavigated = false;

    public WebContentFragment() {
        super();
    }

    @Override
    public boolean canNavigateUp() {
        // Up is possible when the web history has a page to go up to, or otherwise when the parent
        // fragment allows it.
        return this.viewModel.getWebNavigationLogic().canNavigateUp() || super.canNavigateUp();
    }

    @Override
    public boolean onBackPressed() {
        // A null result means the web history has nothing to go back to, so false is returned and
        // the caller handles the back press.
        String s = this.viewModel.getWebNavigationLogic().goBack();
        this.backNavigated = s != null;
        if (s != null) {
            openUrl(s);
        }
        return this.backNavigated;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(this).get(WebContentViewModel.class);
    }

    @Override
    public void onDestroyView() {
        this.viewModel.getWebNavigationLogic().detach();
        super.onDestroyView();
    }

    @Override
    public void onMaybeForceRefresh(boolean canUseCacheContent, boolean isNewContentSection) {
        super.onMaybeForceRefresh(canUseCacheContent, isNewContentSection);
        // After the reload, reopening the original url resends pixels and titles; an empty
        // original url leaves it at the reload.
        String p = getWebView().getOriginalUrl();
        if (CommonUtils.hasText(p)) {
            openUrl(p);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Both the platform home id and the library home id count as the up button, but only when
        // up navigation is possible.
        if ((itemId == android.R.id.home || itemId == com.appnext.core.R.id.home) && canNavigateUp()) {
            this.backNavigated = true;
            openUrl(this.viewModel.getWebNavigationLogic().goUp());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Marks the next resume to send the rubric pixels again.
        this.viewModel.setSendPixelsFromNextResume(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.viewModel.shallSendPixelsFromNextResume()) {
            this.viewModel.setSendPixelsFromNextResume(false);
            if (this.rubric != null) {
                PixelBroker.sendPixels(
                        new RubricPixelEvent(this.rubric, this.getArguments()),
                        this.getNtvHandsetApplication());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewModel.getWebNavigationLogic().attach(this.getWebView());
    }

    @Override
    protected void onPageLoaded(String url) {
        if (this.rubric != null) {
            // Sends an event with the rubric's category, the action "click" and a label derived
            // from the url.
            PixelBroker.trackEvent(this.rubric.getGoogleAnalyticsEventCategory(),
                    "click",
                    GoogleTracker.toEventLabel(url),
                    AppFrameAccess.getContext(this));
        }

        // openUrl runs only when the navigation logic reports the url as added.
        if (this.viewModel.getWebNavigationLogic().add(url, url)) {
            this.openUrl(url);
        }
    }

    @Override
    protected void onPageStarted2(String url) {
    }

    /**
     * When a rubric matches the url, it replaces the current one; when none matches, the current
     * one is kept. For example, with rubric A shown and a url matching B, the title and pixels
     * switch to B, while an unmatched url leaves A in place. Subclasses extend this to update
     * views after the rubric is chosen.
     */
    protected void openUrl(String url) {
        NtvApplication application = AppFrameAccess.getApplication(this);
        Rubric r = application.getRubricProvider().findRubric(null, url);
        if(r != null){
            if (this.rubric == null || !this.rubric.equals(r)) {
                this.rubric = CommonUtils.coalesce(r, this.rubric);
            }
        }
        if (this.rubric != null) {
            this.requireActivity().setTitle(this.rubric.getPageTitle());
            PixelBroker.sendPixels(
                    new RubricPixelEvent(this.rubric, this.getArguments()),
                    application);
            ActionBarTitles.apply(FeedUtils.forRubricName(this.rubric.getName()), this.requireActivity());
        }
    }

}
