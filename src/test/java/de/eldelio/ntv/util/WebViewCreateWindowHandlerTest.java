/*
 * Drives WebViewCreateWindowHandler.onCreateWindow twice with a link whose scheme no app resolves.
 * A tapped anchor is handed out directly; an unknown hit type makes the handler return a new
 * window through the message's transport, and the link only goes out when that window starts
 * loading it. Both paths must end in the same toast.
 */
package de.eldelio.ntv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Links from a web view that open a new window are handed to other apps; a link that no app
 * opens shows a toast instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewCreateWindowHandlerTest {

    @Test
    public void aLinkThatNoAppOpensShowsAToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With this set, Robolectric throws ActivityNotFoundException for an intent no activity
        // resolves, as a device would.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView webView = new WebView(activity);

        shadowOf(webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "nohandler://tapped"));
        // The handler returns false here, so no new window is created for a tapped anchor.
        assertFalse(WebViewCreateWindowHandler.onCreateWindow(activity, webView, false, true, new Message()));
        assertEquals("Inhalt kann nicht dargestellt werden", ShadowToast.getTextOfLatestToast());

        // Clears the first toast so the second assertion cannot pass on it.
        ShadowToast.reset();
        shadowOf(webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        // The transport travels as the message's obj and the handler targets the main looper.
        Message resultMsg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        WebViewCreateWindowHandler.onCreateWindow(activity, webView, false, true, resultMsg);
        // The window the handler placed in the transport.
        WebView window = transport.getWebView();
        // Simulates the new window starting to load, which is where its client hands the link to
        // other apps.
        shadowOf(window).getWebViewClient().onPageStarted(window, "nohandler://opened", null);
        assertEquals("Inhalt kann nicht dargestellt werden", ShadowToast.getTextOfLatestToast());
    }
}
