package kd;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.eldelio.ntv.util.WebViewCreateWindowHandler;

/**
 * Chrome client of a web view shown in an activity: links that ask for a new window open outside
 * the web view (see {@link WebViewCreateWindowHandler}).
 */
public class ActivityWebChromeClient extends WebChromeClient {

    private final Activity activity;

    public ActivityWebChromeClient(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
        return WebViewCreateWindowHandler.onCreateWindow(activity, view, isDialog, isUserGesture, resultMsg);
    }
}
