/*
 * Keeps one navigation history per rubric on a stack so that browsing across several rubrics in
 * one WebView can be unwound rubric by rubric. add() resolves the rubric of each URL and pushes a
 * new RubricLogic when the URL leaves the current rubric, then records the URL in the top entry.
 * Queries and navigation go to the top entry only. goBack() pops a whole rubric once its own
 * history is used up and reloads the URL of the rubric beneath. The attached WebView is kept and
 * handed to every entry, including entries pushed later.
 */
package de.syvovio.main.externalcontent;

import android.webkit.WebView;

import de.eldelio.ntv.appframe.RubricResolver;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.syvovio.sport.SportWebNavigationLogic;

import java.util.Stack;

import logging.Logger;

import app.util2.LogUtil;

public class CrossRubricWebNavigationLogic implements WebNavigationLogic {

    public static final String TAG = LogUtil.tagOf(CrossRubricWebNavigationLogic.class);

    private final RubricResolver rubricProvider;

    /**
     * The top entry is the rubric currently shown. Entries lower down keep their histories for
     * later back steps.
     */
    private final Stack<RubricLogic> logicStack = new Stack<>();
    /**
     * The stack itself is the lock, so every stack access and the webView field are guarded by one
     * monitor.
     */
    private final Object syncObject = logicStack;

    private WebView webView = null;


    public CrossRubricWebNavigationLogic(RubricResolver rubricProvider) {
        super();
        this.rubricProvider = rubricProvider;
    }


    /**
     * Called only from add(), which already holds the lock; the reentrant monitor makes the nested
     * synchronized block harmless. A WebView attached earlier is handed to the new entry at once.
     */
    private void pushRubric(Rubric rubric) {
        RubricLogic rubricLogic;
        synchronized (syncObject) {
            rubricLogic = new RubricLogic(rubric);
            logicStack.push(rubricLogic);
        }
        WebView webView = this.webView;
        if (webView != null) {
            rubricLogic.attach(webView);
        }
    }

    @Override
    public boolean add(String baseUrl, String url) {
        synchronized (syncObject) {
            Rubric rubric = this.rubricProvider.findRubricByUrl(null, url);
            // An ad-hoc EXTERNAL rubric is created only for the very first URL. Later URLs with no
            // known rubric are recorded in the current top rubric.
            if (rubric == null && logicStack.isEmpty()) {
                rubric = this.rubricProvider.createAdhocRubric(url, MenuItemType.EXTERNAL);
            }
            if (rubric != null &&
                    (logicStack.isEmpty() ||
                            (!rubric.equals(logicStack.peek().rubric) &&
                            !logicStack.peek().rubric.getDefaultFeedUrl().startsWith(rubric.getBaseUrl()))
                    )) {
                pushRubric(rubric);
            }

            // Reached only when the stack is still empty here, that is when no rubric could be
            // resolved or created for the first URL.
            if (logicStack.isEmpty()) {
                throw new IllegalStateException("no navigation stack registered");
            }

            // The result is the top delegate's answer on whether a new history step was recorded.
            return logicStack.peek().add(baseUrl, url);
        }
    }

    @Override
    public void attach(WebView webView) {
        synchronized (syncObject) {
            this.webView = webView;

            // Every entry gets the WebView, not only the top one, so a rubric uncovered by
            // goBack() can load pages at once.
            for (WebNavigationLogic rubricLogic : logicStack) {
                rubricLogic.attach(webView);
            }
        }
    }

    @Override
    public boolean canGoBack() {
        synchronized (syncObject) {
            return !logicStack.isEmpty() && logicStack.peek().canGoBack();
        }
    }

    @Override
    public boolean canNavigateUp() {
        synchronized (syncObject) {
            return !logicStack.isEmpty() && logicStack.peek().canNavigateUp();
        }
    }

    @Override
    public void detach() {
        synchronized (syncObject) {
            this.webView = null;

            for (WebNavigationLogic rubricLogic : logicStack) {
                rubricLogic.detach();
            }
        }
    }

    @Override
    public String getCurrentUrl() {
        synchronized (syncObject) {
            return logicStack.isEmpty() ? null : logicStack.peek().getCurrentUrl();
        }
    }

    @Override
    public String goBack() {
        // When the top rubric has no back step left, the whole rubric is dropped instead of asking
        // its delegate. The URL of the rubric below is loaded and returned. If nothing is left,
        // null is returned and nothing is loaded.
        synchronized (syncObject) {
            if (!logicStack.isEmpty()) {
                WebNavigationLogic rubricLogic = logicStack.peek();
                if (!rubricLogic.canGoBack()) {
                    logicStack.pop();
                    String url = (logicStack.size() > 0) ? logicStack.peek().getCurrentUrl() : null;
                    if (url != null && webView != null) {
                        webView.loadUrl(url);
                    }
                    return url;
                } else {
                    return rubricLogic.goBack();
                }
            } else {
                Logger.warn(TAG,"goBack(): no navigation stack registered");
            }
            return null;
        }
    }

    @Override
    public String goUp() {
        synchronized (syncObject) {
            if (!logicStack.isEmpty()) {
                return logicStack.peek().goUp();
            } else {
                throw new IllegalStateException("no navigation stack registered");
            }
        }
    }

    /**
     * Pairs a rubric with its own navigation strategy and forwards every call to it. The rubric
     * field is what add() compares against.
     */
    private static class RubricLogic implements WebNavigationLogic {
        final Rubric rubric;
        private final WebNavigationLogic delegate;

        RubricLogic(Rubric rubric) {
            this.rubric = rubric;
            // EXTERNAL_SPORT rubrics use the sport-specific logic. Every other item type, or a
            // null rubric, uses CustomWebNavigationLogic.
            if (rubric != null && rubric.getItemType() == MenuItemType.EXTERNAL_SPORT) {
                this.delegate = new SportWebNavigationLogic();
            } else {
                this.delegate = new CustomWebNavigationLogic();
            }
        }

        @Override
        public boolean add(String baseUrl, String url) {
            return delegate.add(baseUrl, url);
        }

        @Override
        public void attach(WebView webView) {
            delegate.attach(webView);
        }

        @Override
        public boolean canGoBack() {
            return delegate.canGoBack();
        }

        @Override
        public boolean canNavigateUp() {
            return delegate.canNavigateUp();
        }

        @Override
        public void detach() {
            delegate.detach();
        }

        @Override
        public String getCurrentUrl() {
            return delegate.getCurrentUrl();
        }

        @Override
        public String goBack() {
            return delegate.goBack();
        }

        @Override
        public String goUp() {
            return delegate.goUp();
        }
    }
}
