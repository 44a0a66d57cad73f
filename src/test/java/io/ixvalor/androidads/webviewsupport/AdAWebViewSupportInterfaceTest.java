/*
 * Checks that an AdAWebViewSupportInterface made for a WebView follows the view's attachment.
 * Detached from the window, it is not registered on the default EventBus; attached again, it is.
 */
package io.ixvalor.androidads.webviewsupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad support interface of a web view page and the event bus that hands it the advertising id.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAWebViewSupportInterfaceTest {

    @Test
    public void theBusLetsTheInterfaceGoWhileItsWebViewIsOffScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView webView = new WebView(activity);
        // The interface is created before the view is attached, so its registration can only come
        // from attach events.
        AdAWebViewSupportInterface support = new AdAWebViewSupportInterface(webView);
        content.addView(webView);

        content.removeView(webView);
        // Once the view is detached, the default bus must no longer hold the interface.
        assertFalse(EventBus.getDefault().isRegistered(support));

        content.addView(webView);
        assertTrue(EventBus.getDefault().isRegistered(support));
        // The view is detached again at the end, so the process-wide default bus does not keep the
        // interface registered into later tests.
        content.removeView(webView);
    }
}
