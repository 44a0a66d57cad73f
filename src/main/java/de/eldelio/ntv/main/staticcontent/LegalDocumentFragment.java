/*
 * Renders a legal document as HTML in a WebView, with the document source and tracking rubric
 * supplied by a subclass. In onCreate a loader asks the subclass's manager to update, reads its
 * article and composes HTML. If that fails, it composes the HTML again from the article the
 * manager already holds. The composed text and the WebView reference are shared state, and
 * bindContent renders only when both are present. It is called from the loader result and from
 * onViewCreated, so whichever of the two happens last shows the document. When the activity is
 * created, the rubric triggers the tracking pixels and an ad impression request, and on tablets it
 * also supplies the header title.
 */
package de.eldelio.ntv.main.staticcontent;

import static de.eldelio.robotarms.util.StandardUtil.hasContent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.LegalDocumentManager;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.screenadapter.ArticleDisplayHelper;
import de.syvovio.storage.StorageController;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.TabletDetector;

public abstract class LegalDocumentFragment extends BaseFragment
{
    public static final String TAG = LegalDocumentFragment.class.getSimpleName();

    /**
     * Composed HTML. It stays null until the loader or the fallback succeeds, and it outlives the
     * view, so a recreated view can render it at once in onViewCreated.
     */
    private String contentText = null;
    /**
     * Holds the WebView only between onCreateView and onDestroyView; bindContent treats null as
     * "no view yet".
     */
    private WebView contentView;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Loader id 1 with no arguments; initLoader reuses an existing loader with this id rather
        // than starting a second one.
        getLoaderManager().initLoader(1, null, new StandardLoaderCallback<String>(getActivity(),
            () -> {
                // update() runs before getLegalArticle() so the composed text reflects the
                // refreshed document rather than the cached one.
                getLegalDocumentManager().update();
                TextArticle textArticle = getLegalDocumentManager().getLegalArticle();
                ArticleDisplayHelper adh = new ArticleDisplayHelper(getActivity());
                return adh.composeWebText(textArticle, false, false, false);
            },
            new ResultLoaderCallback<String>()
            {
                @Override
                public void onFinish(final String data)
                {
                    // The text is stored before binding so that, if the view does not exist yet,
                    // onViewCreated can still render it later.
                    contentText = data;
                    bindContent();
                }

                @Override
                public void onError(final Exception e)
                {
                    Log.e(TAG, "Error loading " + getLegalDocumentManager().getDocumentName(), e);

                    // Retry with the current article, without updating
                    try
                    {
                        // If this fallback throws as well, the error is only logged, contentText
                        // keeps its previous value and the WebView stays blank.
                        TextArticle textArticle = getLegalDocumentManager().getLegalArticle();
                        ArticleDisplayHelper adh = new ArticleDisplayHelper(getActivity());
                        contentText = adh.composeWebText(textArticle, false, false, false);
                        bindContent();
                    }
                    catch (Exception e2)
                    {
                        Log.e(TAG, "Error loading fallback " + getLegalDocumentManager().getDocumentName(), e2);
                    }
                }
            })
        );
    }

    /**
     * Does nothing unless both a view and non-empty text exist, so calling it from both the loader
     * and onViewCreated is harmless.
     */
    private void bindContent()
    {
        if (contentView != null && hasContent(contentText))
        {
            contentView.setWebViewClient(new WebViewClient()
            {
                @Override
                public WebResourceResponse shouldInterceptRequest(final WebView view, final String url)
                {
                    // Font requests whose URL ends with one of these four paths are answered from
                    // bundled raw resources: regular, bold, italic and bold-italic. The HTML can
                    // therefore reference the fonts without the files existing on disk.
                    if (url.endsWith("/ntv/ntv-font-regular.ttf"))
                    {
                        return new WebResourceResponse("font/ttf", "binary",
                            getResources().openRawResource(R.raw.ibm_plex_sans_regular)
                        );
                    }

                    if (url.endsWith("/ntv/ntv-font-bold.ttf"))
                    {
                        return new WebResourceResponse("font/ttf", "binary",
                            getResources().openRawResource(R.raw.ibm_plex_sans_bold)
                        );
                    }

                    if (url.endsWith("/ntv/ntv-font-italic.ttf"))
                    {
                        return new WebResourceResponse("font/ttf", "binary",
                            getResources().openRawResource(R.raw.ibm_plex_sans_italic)
                        );
                    }

                    if (url.endsWith("/ntv/ntv-font-bold-italic.ttf"))
                    {
                        return new WebResourceResponse("font/ttf", "binary",
                            getResources().openRawResource(R.raw.ibm_plex_sans_bold_italic)
                        );
                    }

                    // Any other URL falls through to the default handling, which lets the WebView
                    // load it normally.
                    return super.shouldInterceptRequest(view, url);
                }
            });
            contentView.loadDataWithBaseURL("file://" + new StorageController(requireContext()).getAppRoot(), contentText, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tracking pixels and the ad impression request are sent only when the subclass returns a
        // rubric.
        Rubric rubric = getRubric();
        if (rubric != null) {
            PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, getArguments()));
            AdImpressionWrapper.sendRequest(requireActivity());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false; the fragment framework attaches the returned view to
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_legal_document, container, false);

        // Header
        if (TabletDetector.isTablet())
        {
            // The title comes from the menu item in the arguments, falling back to the subclass
            // rubric, and is shown uppercased.
            MenuItem menuItem = Rubric.getFromBundle(getArguments());
            if (menuItem == null)
            {
                menuItem = getRubric();
            }
            if (menuItem != null && menuItem.getName() != null)
            {
                ((TextView) rootView.findViewById(R.id.titleText)).setText(menuItem.getName().toUpperCase());
            }

        }
        else
        {
            // On phones the included section header is hidden instead of filled.
            View headerView = rootView.findViewById(R.id.include_section_header);
            if (headerView != null)
            {
                headerView.setVisibility(View.GONE);
            }
        }

        contentView = rootView.findViewById(R.id.legal_content);
        ApplicationFont.applyFont(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where the loader finished before this view existed, for example after
        // the view was recreated.
        bindContent();
    }

    @Override
    public void onDestroyView()
    {
        // Cleared so that a loader result arriving after the view is gone skips binding instead of
        // touching a detached WebView.
        contentView = null;
        super.onDestroyView();
    }

    protected abstract LegalDocumentManager getLegalDocumentManager();

    protected abstract Rubric getRubric();

}
