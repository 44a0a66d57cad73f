/*
 * Shows a web page in a plain WebView layout with no ad slots. WebViewHelper.prepare runs for
 * every url, including restored views, while loadUrl runs only when there is no saved state.
 */
package app.webpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.FragmentWebContentBinding;

import rb.WebViewHelper;

public class SimpleWebFragment extends WebContentFragment {

    private FragmentWebContentBinding binding;

    public SimpleWebFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = FragmentWebContentBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    protected WebView getWebView() {
        return this.binding.webContent;
    }

    @Override
    protected void loadContent(String url, Bundle savedInstanceState) {

        // Runs before loadUrl so the first request already sees its setup, and also runs after a
        // restore.
        WebViewHelper.prepare(binding.webContent, url);
        if (savedInstanceState == null) {
            binding.webContent.loadUrl(url);
        }
    }

}
