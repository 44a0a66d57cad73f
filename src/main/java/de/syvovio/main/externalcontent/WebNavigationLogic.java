/*
 * Contract for recording web page URLs and navigating back or up through them in an attached
 * WebView.
 */
package de.syvovio.main.externalcontent;

import android.webkit.WebView;

public interface WebNavigationLogic {
    boolean add(String baseUrl, String url);
    void attach(WebView webView);
    boolean canGoBack();
    boolean canNavigateUp();
    void detach();
    String getCurrentUrl();
    String goBack();
    String goUp();
}
