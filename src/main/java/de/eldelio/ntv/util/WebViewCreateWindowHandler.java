/*
 * Decides how a WebView's request to open a new window is served. It first reads the hit-test
 * result of the current WebView. Email, phone, geo and plain anchor links that carry an address go
 * straight to an ACTION_VIEW intent. Image and image-anchor links ask the WebView for the focused
 * node's href, which arrives later at the private Handler below, and that Handler starts the
 * intent. Any other case gets a throwaway WebView, handed back through the WebViewTransport in
 * resultMsg; its client stops the first page load, passes the first absolute URL to another app
 * and then destroys the view. Every intent start shows a short toast when no app can open the
 * link.
 */
package de.eldelio.ntv.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.robotarms.util.StandardUtil;

public class WebViewCreateWindowHandler
{
    /**
     * Handles a request to open a new window. Returns false when the link was handed to another
     * app, or a toast said that no app opens it, and no window was created. Returns true once
     * resultMsg has been sent with a new WebView.
     */
    public static boolean onCreateWindow(final Activity parent, final WebView currentWebView, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        // The hit-test result describes the element the user last touched or focused in the
        // current page.
        WebView.HitTestResult result = currentWebView.getHitTestResult();
        // For the link types handled below, the extra holds the link address; it may be absent.
        String context = result.getExtra();

        switch (result.getType())
        {
            case WebView.HitTestResult.EMAIL_TYPE:          // email type is handled by external apps anyway
            case WebView.HitTestResult.PHONE_TYPE:          // so is the phone type
            case WebView.HitTestResult.GEO_TYPE:
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                // With no usable address, the case breaks instead of returning, and the code goes
                // on to create a throwaway window.
                if (StandardUtil.hasContent(context))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context));
                    try
                    {
                        parent.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(parent, R.string.error_content_not_available, Toast.LENGTH_SHORT).show();
                    }
                    // False tells the WebView that no window was created, both on success and
                    // after the toast.
                    return false;
                }
                break;

            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                // the href of the focused node is delivered to the handler
                Message href = new Message();
                // The no-argument Handler binds to the calling thread's Looper, so the href reply
                // is handled on that thread.
                href.setTarget(new WebViewHitTestHandler(parent));
                currentWebView.requestFocusNodeHref(href);
                // Returns at once without waiting for the href; the handler starts the intent
                // later.
                return false;

            default:
                break;
        }

        // The new view shares the current view's context, which is why the client can start
        // activities through parent.
        WebView newWebView = new WebView(currentWebView.getContext());

        WebSettings settings = newWebView.getSettings();
        settings.setJavaScriptEnabled(true);


        newWebView.setWebViewClient(new WebViewClient()
        {
            // Makes sure only the first absolute URL leads to an intent; later page starts, such
            // as redirects, are ignored.
            boolean handled = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Stops the load first so the page is never rendered in this hidden view.
                view.stopLoading();
                handleUrl(url);
            }

            private void handleUrl(String url)
            {
                if (!handled)
                {
                    Uri uri = Uri.parse(url);

                    // A URL without a scheme, such as "page.html", is skipped and leaves handled
                    // false, so a later absolute URL can still be handled.
                    if (uri.isAbsolute())
                    {
                        handled = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try
                        {
                            parent.startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Toast.makeText(parent, R.string.error_content_not_available, Toast.LENGTH_SHORT).show();
                        }

                        // The destroy is posted instead of called directly, so it runs after the
                        // current client callback has returned.
                        newWebView.post(newWebView::destroy);
                    }
                }
            }
        });
        // resultMsg.obj must hold a WebViewTransport, as the create-window callback supplies it,
        // or the cast fails.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        // Sending the message hands the new view to the WebView, which then loads the requested
        // URL into it and triggers onPageStarted above.
        resultMsg.sendToTarget();

        return true;
    }

    private static class WebViewHitTestHandler extends Handler
    {
        private final Activity parent;

        private WebViewHitTestHandler(Activity parent)
        {
            this.parent = parent;
        }

        @Override
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();
            if (data != null)
            {
                // requestFocusNodeHref puts the link address under the "url" key of the reply
                // bundle.
                String url = data.getString("url");
                if (StandardUtil.hasContent(url))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try
                    {
                        parent.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(parent, R.string.error_content_not_available, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
