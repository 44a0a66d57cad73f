/*
 * Each subclass names a LegalDocument and a rubric. In onCreate a loader downloads, loads and
 * renders the document to HTML off the main thread. The HTML and the WebView can come in either
 * order, so both onFinish and onViewCreated call bindContent, which loads the page only once both
 * exist. Links inside the page go to the app's own navigation instead of the WebView. onResume
 * records a page view and sets the action bar title from the rubric.
 */
package de.eldelio.ntv.main.staticcontent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import actionbar.ActionBarTitles;
import app.articlehtml.ArticleHtmlBuilder;
import app.articlehtml.FeedUtils;
import app.util2.CommonUtils;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.LegalDocument;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.storage.StorageController;

import java.io.IOException;

import logging.Logger;
import pixel.RubricPixelEvent;

/**
 * Base of the legal-document screens (privacy policy, terms of use). The document is downloaded
 * anew each time the screen opens; without a connection the last downloaded copy, or else the copy
 * bundled with the app, is shown.
 */
public abstract class LegalFragment extends RubricFragment {

    private static final String TAG = "LegalFragment";
    private static final int DOCUMENT_LOADER = 9070;

    private WebView contentView;
    /**
     * Kept across view destruction, so a view created again, for example on return from the back
     * stack, shows the HTML without another load.
     */
    private String contentHtml;

    /** The document this screen shows. */
    protected abstract LegalDocument getLegalManager();

    @Override
    public abstract Rubric getRubric();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LegalDocument document = getLegalManager();
        final Context context = requireContext();
        // Started in onCreate rather than with the view, so the same load serves every view the
        // fragment creates.
        LoaderManager.getInstance(this).initLoader(DOCUMENT_LOADER, null, new StandardLoaderCallback<>(context,
                () -> composeHtml(context, document), new ResultLoaderCallback<String>() {
            @Override
            public void onFinish(final String html) {
                contentHtml = html;
                bindContent();
            }

            @Override
            public void onError(final Exception e) {
                // Nothing is shown in this case and the page stays blank.
                Logger.e(TAG, "Error loading " + document.getDocumentName(), e);
            }
        }));
    }

    /** Downloads the document (a failed download keeps the copy at hand) and renders it. */
    private static String composeHtml(final Context context, final LegalDocument document) throws Exception {
        try {
            // Only an IOException is caught here; any other exception reaches onError.
            document.download();
        } catch (IOException e) {
            Logger.w(TAG, "Download of " + document.getDocumentName() + " failed: " + e);
        }
        final TextArticle article = document.load();
        // No copy at all becomes an IOException, which the loader reports to onError.
        if (article == null) {
            throw new IOException("no copy of " + document.getDocumentName());
        }
        return new ArticleHtmlBuilder(context).buildHtml(article, false, true, false);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_legal_document, container, false);
        // The title is the action bar's; the section header of the older tablet screens stays hidden.
        rootView.findViewById(R.id.include_section_header).setVisibility(View.GONE);
        contentView = rootView.findViewById(R.id.legal_content);
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning true keeps the WebView from navigating, so every link opens through
                // the app instead.
                ArticleNavigator.openUrl(requireActivity(), url, getRubric());
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Rubric current = getRubric();
        if (current != null) {
            // Tracking and the title both need a rubric, and neither happens without one.
            PixelBroker.track(new RubricPixelEvent(current, getArguments()), requireContext());
            ActionBarTitles.apply(FeedUtils.titleFor(current), requireActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a later bindContent, such as from a load that finishes now, does nothing
        // and keeps no reference to the destroyed view.
        contentView = null;
        super.onDestroyView();
    }

    /** Shows the document once both it and the web view are there. */
    private void bindContent() {
        // Empty or missing HTML is not loaded, which leaves the page blank instead of
        // white-on-nothing content.
        if (contentView != null && CommonUtils.hasText(contentHtml)) {
            contentView.loadDataWithBaseURL("file://" + new StorageController(requireContext()).getAppRoot() + "/",
                    contentHtml, "text/html", "utf-8", null);
        }
    }
}
