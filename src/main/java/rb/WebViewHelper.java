package rb;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import io.ixvalor.androidads.webviewsupport.AdAWebViewSupportInterface;

/**
 * Readies a web view for the ads in its pages: they get the advertising id through the ad SDK's
 * JavaScript interface.
 */
public final class WebViewHelper {

    private static final String AD_SUPPORT_INTERFACE = "AdAWebViewSupport";

    private WebViewHelper() {
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public static void prepare(WebView webView, String url) {
        webView.addJavascriptInterface(new AdAWebViewSupportInterface(webView), AD_SUPPORT_INTERFACE);
    }
}
