/*
 * Records a history of visited web pages as two parallel stacks and uses it for back and up
 * navigation in an attached WebView. originalUriStack holds the URL each step was requested with,
 * and pageStack holds the page actually shown for that step; both always grow and shrink together.
 * add() pushes a step only when the original URL changes, and otherwise just updates the shown
 * page. goBack() removes one step and goUp() removes several. Both reload the original URL then on
 * top, and do nothing while no WebView is attached.
 */
package de.syvovio.main.externalcontent;

import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.util2.CommonUtils;

public class CustomWebNavigationLogic implements WebNavigationLogic {
    private WebView webView = null;

    private final Stack<Uri> originalUriStack = new Stack<>();
    private final Stack<Uri> pageStack = new Stack<>();
    private final Object syncObject = pageStack;

    /**
     * Searches down from the step just below the top and returns how many steps to pop to reach
     * the first older entry whose original and page both differ from the top's original and page.
     * Example: the top is /news/a/1 and the entries below are /news/a/2 and /sport/x. Entry
     * /news/a/2 matches, because only the last segment differs, so the search goes on; /sport/x
     * differs and gives 2. Zero means no such entry exists. The caller must ensure both stacks are
     * non-empty.
     */
    private int getStepsForUpwardsNavigation() {
        Uri original = originalUriStack.peek();
        Uri page = pageStack.peek();

        for (int i = 1, last = originalUriStack.size() - 1; i <= last; ++i) {
            Uri olderOriginal = originalUriStack.get(last - i);
            Uri olderPage = pageStack.get(last - i);

            if ( isPotentialNavigationStep(olderOriginal, original) &&
                    isPotentialNavigationStep(olderOriginal, page) &&
                    isPotentialNavigationStep(olderPage, original) &&
                    isPotentialNavigationStep(olderPage, page)) {
                return i;
            }
        }
        return 0;
    }


    @Override
    public boolean add(String baseUrl, String url) {
        // baseUrl becomes the shown page and url becomes the original, matching the parameter
        // order of the Uri overload.
        return add(Uri.parse(CommonUtils.orDefault(baseUrl, url)), Uri.parse(CommonUtils.orDefault(url, baseUrl)));
    }

    @Override
    public void attach(WebView webView) {
        synchronized (syncObject) {
            this.webView = webView;
        }
    }

    @Override
    public boolean canGoBack() {
        // One entry is the current page, so a back step needs at least two.
        return (originalUriStack.size() > 1);
    }

    @Override
    public boolean canNavigateUp() {
        synchronized (syncObject) {
            if (webView != null) {
                if (originalUriStack.size() > 1) {
                    return (getStepsForUpwardsNavigation() > 0);
                }
            }
            return false;
        }
    }

    @Override
    public void detach() {
        synchronized (syncObject) {
            this.webView = null;
        }
    }

    @Override
    public String getCurrentUrl() {
        return (originalUriStack.size() > 0) ? originalUriStack.peek().toString() : null;
    }

    @Override
    public String goBack() {
        synchronized (syncObject) {
            if (webView != null) {
                if (originalUriStack.size() > 1) {
                    // The current back-forward item of the WebView is read but not used.
                    webView.copyBackForwardList().getCurrentItem();

                    pageStack.pop();
                    originalUriStack.pop();
                    String targetUrl = originalUriStack.peek().toString();
                    webView.loadUrl(targetUrl);
                    return targetUrl;
                }
            }
            return null;
        }
    }

    @Override
    public String goUp() {
        synchronized (syncObject) {
            if (webView != null) {
                if (originalUriStack.size() > 1) {
                    int pop = getStepsForUpwardsNavigation();
                    if (pop > 0) {
                        for (int i = 0; i < pop; ++i) {
                            originalUriStack.pop();
                            pageStack.pop();
                        }
                        // After popping, the original of the remaining top entry is reloaded, not
                        // its last shown page.
                        String targetUrl = originalUriStack.peek().toString();
                        webView.loadUrl(targetUrl);
                        return targetUrl;
                    }
                }
            }
            return null;
        }
    }



    /**
     * True when at least one host is non-null and they are not equal. Two null hosts count as the
     * same, and a null and a non-null host count as different.
     */
    protected boolean hasDifferentHosts(Uri a, Uri b) {
        return (a.getHost() != null || b.getHost() != null) &&
                (a.getHost() == null || !a.getHost().equals(b.getHost()));
    }

    /**
     * Paths differ when their segment counts differ or any segment but the last differs. Example:
     * /a/b/c and /a/b/d are treated as the same path, while /a/b and /a/b/c differ.
     */
    protected boolean hasDifferentPaths(Uri a, Uri b) {
        List<String> segmentsOfA = new ArrayList<>(CommonUtils.nullToEmptyList(a.getPathSegments()));
        List<String> segmentsOfB = new ArrayList<>(CommonUtils.nullToEmptyList(b.getPathSegments()));
        if (segmentsOfA.size() != segmentsOfB.size()) {
            return true;
        } else {
            for (int i = 0, size = segmentsOfA.size() - 1; i < size; ++i) {
                if (!segmentsOfA.get(i).equals(segmentsOfB.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean isPotentialNavigationStep(Uri a, Uri b) {
        return hasDifferentHosts(a, b) || hasDifferentPaths(a, b);
    }

    protected void updateCurrentPage(Uri currentPage) {
        // Requires a non-empty pageStack.
        pageStack.set(pageStack.size() - 1, currentPage);
    }

    protected boolean add(Uri darkPage, Uri originalUrl) {
        synchronized (syncObject) {
            // each of the two falls back to the other one if missing
            Uri resolvedPage = (Uri) CommonUtils.coalesce(darkPage, originalUrl);
            Uri resolvedOriginal = (Uri) CommonUtils.coalesce(originalUrl, resolvedPage);

            if (resolvedOriginal != null) {
                // The first URL starts the history. It falls through to return true below.
                if (originalUriStack.isEmpty()) {
                    originalUriStack.push(resolvedOriginal);
                    pageStack.push(resolvedPage);
                } else if (resolvedOriginal.equals(originalUriStack.peek())) {
                    pageStack.set(pageStack.size() - 1, resolvedPage);
                    return false;
                } else {
                    originalUriStack.push(resolvedOriginal);
                    pageStack.push(resolvedPage);
                    return true;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
