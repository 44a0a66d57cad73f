// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: a web view whose pages are counted by the SDK; it counts nothing here.
package de.daltalix.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class IOLWebView extends WebView {

    public IOLWebView(Context context) {
        super(context);
    }

    public IOLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IOLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
