/*
 * Shows a page in a WebView and keeps a stack of counters, one per navigation started, to judge
 * whether back and up should stay inside the WebView. A page start pushes 0 and a finished load
 * increments the top. Back pops or decrements the top and marks the following page start to
 * replace the top instead of adding to it. Up jumps straight to the first history entry.
 */
package app.webpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import de.eldelio.ntv.tracking.PixelBroker;

import java.util.Stack;

import app.ui.binding.FragmentWebPageBinding;

import app.util2.CommonUtils;
import pixel.RubricPixelEvent;
import rb.WebViewHelper;

public class WebPageFragment extends BaseWebFragment {
    /**
     * Raw stack of Integer counters, accessed only while synchronized on itself.
     */
    private final Stack historyDepths = new Stack<>();
    private FragmentWebPageBinding binding;
    /**
     * Set by onBackPressed so that the page start caused by goBack replaces the top entry instead
     * of adding one.
     */
    private boolean skipHistoryPush = false;

    @Override
    protected WebView getWebView() {
        return binding.webView;
    }

    @Override
    protected void onPageLoaded(String url) {
        synchronized (historyDepths) {
            if (!historyDepths.isEmpty()) {
                // A load finishing without a recorded start is ignored.
                int depth = (Integer) historyDepths.pop() + 1;
                historyDepths.push(depth);
            }
        }
    }

    @Override
    protected void onPageStarted2(String url) {
        synchronized (historyDepths) {
            if (skipHistoryPush) {
                if (!historyDepths.isEmpty()) {
                    historyDepths.pop();
                }
                skipHistoryPush = false;
            }
            historyDepths.push(0);
        }
    }

    @Override
    protected void loadContent(String contentUrl, Bundle savedInstanceState) {
        WebViewHelper.prepare(binding.webView, (String) CommonUtils.firstNonNull(baseUrl, contentUrl));
        if (savedInstanceState == null) {
            binding.webView.loadUrl(contentUrl);
        }
    }

    @Override
    public boolean canNavigateUp() {
        // More than one entry means pages were opened inside the WebView, so up can go back within
        // it.
        return historyDepths.size() > 1 || super.canNavigateUp();
    }

    @Override
    public boolean onBackPressed() {
        // Worked case: stack [1, 1] after two pages. Back pops to [1] and returns true. The
        // following start pops that entry and pushes 0, and the load makes it [1].
        if (binding.webView.canGoBack()) {
            synchronized (historyDepths) {
                if (historyDepths.size() > 0) {
                    int depth = (Integer) historyDepths.pop();
                    skipHistoryPush = true;
                    binding.webView.goBack();
                    if (depth > 1) {
                        historyDepths.push(depth - 1);
                    }
                    // If the stack is now empty, the host's back handling runs as well.
                    if (!historyDepths.isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWebPageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if ((itemId == android.R.id.home || itemId == com.appnext.core.R.id.home) && canNavigateUp()) {
            WebBackForwardList history = binding.webView.copyBackForwardList();
            // Steps back by the current index, which reaches the first entry wherever the
            // current one is.
            binding.webView.goBackOrForward(-history.getCurrentIndex());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, and only when a rubric is set.
        if (rubric != null) {
            PixelBroker.track(new RubricPixelEvent(rubric, getArguments()), requireNtvHandsetApplication());
        }
    }
}
