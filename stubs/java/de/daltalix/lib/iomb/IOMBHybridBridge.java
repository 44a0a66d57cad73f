// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: joins the measurement of web pages to the app's session; it joins nothing here.
package de.daltalix.lib.iomb;

import android.webkit.WebView;

public class IOMBHybridBridge {

    public void configureWebViewForIOMbHybridMeasurement(WebView webView) {
    }
}
