/*
 * Displays a single text article. onCreate takes the article from the arguments; once the view
 * exists, load runs a TextArticleLoader through the LoaderManager, and show renders the result as
 * HTML into one of two web views, picked by whether the article is a storyline, and fills the
 * matching header. Taps on the page's links reach onLinkClicked, which opens inline articles,
 * images and the teaser, audio or author targets, shares, or toggles the voice version through a
 * lazily made AudioNewsController whose state flows back through playingVoiceId.
 */
package de.eldelio.ntv.main.article;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.app.LoaderManager;

import actionbar.ActionBarTitles;
import app.articlehtml.ArticleHtmlBuilder;
import app.articlehtml.FeedUtils;
import app.ui.binding.ArticleBinding3;
import app.util2.CommonUtils;
import article.loader.TextArticleLoader;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.InlineElement;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.main.audionews.AudioNewsController;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.SocialMedia;
import de.syvovio.storage.StorageController;

import logging.Logger;
import pixel.ArticlePixel;
import pixel.RubricArguments;

/**
 * Shows one text article: loads it (or its download-to-go copy), renders it with the
 * {@link ArticleHtmlBuilder} into a web view and handles the page's links. Storyline articles
 * get the header with title, author and portrait.
 */
public class ArticleFragment extends RubricFragment {

    private static final String TAG = "ArticleFragment";
    /**
     * Loader id in this fragment's LoaderManager: initLoader with it keeps an existing loader
     * across recreation, restartLoader replaces it.
     */
    private static final int ARTICLE_LOADER = 9060;
    static final String ARGUMENT_ARTICLE = "de.syvovio.INTENT_DATA_ARTICLE";
    /**
     * Read only when nothing is stored under ARGUMENT_ARTICLE.
     */
    static final String ARGUMENT_PUSH_ARTICLE = "de.syvovio.INTENT_DATA_PUSH_ARTICLE";

    private ArticleBinding3 binding;
    private TextArticle article;
    /**
     * Keeps the view pixel and the read count to one run per fragment instance, though show runs
     * again after each refresh.
     */
    private boolean tracked = false;

    /** The id of the voice article now playing; null while nothing plays. */
    private final MutableLiveData<String> playingVoiceId = new MutableLiveData<>(null);
    private VoicePlaybackManager voicePlaybackManager;
    private AudioNewsController audioController;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        article = articleFrom(getArguments());
        // The manager shares playingVoiceId, which updatePlayingVoice writes as playback changes.
        voicePlaybackManager = new VoicePlaybackManager(this, playingVoiceId);
    }

    /**
     * The article to show: the text article handed in, else a text article with the id and link
     * of the teaser or push message handed in.
     */
    static TextArticle articleFrom(final Bundle arguments) {
        // With no arguments there is no article, and onViewCreated then logs and starts no loader.
        if (arguments == null) {
            return null;
        }
        Object given = arguments.getSerializable(ARGUMENT_ARTICLE);
        if (given == null) {
            given = arguments.getSerializable(ARGUMENT_PUSH_ARTICLE);
        }
        if (given instanceof TextArticle) {
            return (TextArticle) given;
        }
        // Any other Article, such as a teaser, becomes a bare TextArticle carrying only id, link
        // URL and headline; values of other types give null.
        if (given instanceof Article) {
            final Article teaser = (Article) given;
            final TextArticle textArticle = new TextArticle();
            textArticle.setId(teaser.getId());
            textArticle.setLinkUrl(teaser.getLinkUrl());
            textArticle.setHeadline(teaser.getHeadline());
            return textArticle;
        }
        return null;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = ArticleBinding3.inflate(inflater, container, false);
        // The layout depends only on the article handed in; getWebView uses the same test, so the
        // web view set up here is the one show fills later.
        final boolean storyline = article != null && article.isStoryline();
        binding.contentBinding.getRoot().setVisibility(storyline ? View.GONE : View.VISIBLE);
        binding.storylineContentBinding.getRoot().setVisibility(storyline ? View.VISIBLE : View.GONE);
        setUpWebView(getWebView());
        final View backToTop = storyline ? binding.storylineContentBinding.buttonBackToTop : binding.contentBinding.backToTopButton;
        // The button scrolls the web view itself, which holds the whole article text.
        backToTop.setOnClickListener(v -> getWebView().scrollTo(0, 0));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an article the screen stays empty and no loader starts.
        if (article == null) {
            Logger.w(TAG, "no article to show");
            return;
        }
        load(false);
    }

    @Override
    public void onDestroyView() {
        // Voice playback is detached from the page before the web view is destroyed; clearing
        // binding afterwards makes late loader results skip show.
        voicePlaybackManager.removeAll();
        getWebView().destroy();
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The audio controller survives view recreation and is torn down only when the fragment
        // itself ends.
        if (audioController != null) {
            audioController.tearDown();
            audioController = null;
        }
        super.onDestroy();
    }

    private WebView getWebView() {
        // It dereferences binding, so it is valid only between onCreateView and onDestroyView.
        return article != null && article.isStoryline()
                ? binding.storylineContentBinding.longcopy
                : binding.contentBinding.longCopy;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setUpWebView(final WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach PageInterface under the name ntvApp; only methods marked
        // @JavascriptInterface are visible to them.
        webView.addJavascriptInterface(new PageInterface(), "ntvApp");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // true keeps the web view from loading the URL itself; onLinkClicked returns false
                // only for a null URL or a missing article, which lets the web view navigate.
                return onLinkClicked(url);
            }
        });
        // Scrolling down the text hides the host's bottom bar, scrolling up shows it again.
        webView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (getActivity() instanceof ArticleView) {
                // Equal positions, as in a purely horizontal scroll, leave the bar as it is.
                if (y > oldY) {
                    ((ArticleView) getActivity()).hideBottomBar();
                } else if (y < oldY) {
                    ((ArticleView) getActivity()).showBottomBar();
                }
            }
        });
    }

    /** Loads the article, from the server when refresh is set, and shows it. */
    private void load(final boolean refresh) {
        final NtvHandsetApplication application = AppComponents.getApplication(requireContext());
        final StandardLoaderCallback<TextArticle> callback = new StandardLoaderCallback<>(requireContext(),
                new TextArticleLoader(article, refresh, application), new ResultLoaderCallback<TextArticle>() {
            @Override
            public void onFinish(final TextArticle result) {
                // Results that arrive after onDestroyView find binding null and are dropped; a
                // null result keeps the current article.
                if (result != null && binding != null) {
                    article = result;
                    show(result);
                }
            }

            @Override
            public void onError(final Exception e) {
                Logger.w(TAG, "article " + article.getId() + " not loaded: " + e);
                // On failure, a handed-in article that already carries data is shown as it is, so
                // the screen is not left empty.
                if (binding != null && article.hasData()) {
                    show(article);
                }
            }
        });
        // restartLoader discards the old loader and its outcome and fetches anew; initLoader keeps
        // an existing loader, so after recreation its earlier outcome can be delivered without a
        // new fetch.
        if (refresh) {
            LoaderManager.getInstance(this).restartLoader(ARTICLE_LOADER, null, callback);
        } else {
            LoaderManager.getInstance(this).initLoader(ARTICLE_LOADER, null, callback);
        }
    }

    private void show(final TextArticle shown) {
        if (shown.isStoryline()) {
            // The headline may carry HTML markup, rendered through Html.fromHtml; a null headline
            // clears the title.
            binding.storylineContentBinding.title.setText(shown.getHeadline() != null ? Html.fromHtml(shown.getHeadline()) : null);
            binding.storylineContentBinding.dateInfo.setText(shown.getPubDate());
            binding.storylineContentBinding.authorText.setText(shown.getAuthorBox() != null ? shown.getAuthorBox().getName() : null);
            final String portrait = shown.getAuthorBox() != null ? shown.getAuthorBox().getImageUrl() : null;
            // The portrait area hides when the author box or its image URL is missing.
            binding.storylineContentBinding.authorImageWrapper.setVisibility(portrait != null ? View.VISIBLE : View.GONE);
            if (portrait != null) {
                binding.storylineContentBinding.portrait.setImageUrl(portrait);
            }
        } else {
            final String section = FeedUtils.createTitle(shown, rubric, null);
            binding.contentBinding.groupHeader.title.setText(section);
        }
        final ArticleHtmlBuilder builder = new ArticleHtmlBuilder(requireContext());
        final String html = builder.buildHtml(shown, true, shown.isStoryline(), !Billing.isAdsFree());
        final WebView webView = getWebView();
        // The base URL is the app's storage root with a trailing slash, so relative paths in the
        // built HTML resolve to files below it.
        webView.loadDataWithBaseURL("file://" + new StorageController(requireContext()).getAppRoot() + "/",
                html, "text/html", "utf-8", null);
        // Voice playback is attached only when the article has a voice version.
        if (shown.getVoiceArticle() != null) {
            voicePlaybackManager.attach(webView, shown);
        }

        final NtvHandsetApplication application = AppComponents.getApplication(requireContext());
        ActionBarTitles.apply(FeedUtils.createTitle(shown, rubric, application), requireActivity());
        if (!tracked) {
            tracked = true;
            PixelBroker.track(new ArticlePixel(shown, RubricArguments.from(getArguments())), application);
            // Each article read counts towards the rating prompt, which the feed asks for once enough were read.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
            final String readCount = application.getString(R.string.preferenceKeyFeedbackArticleInterestCount);
            // Example: a stored count of 4 becomes 5; a missing key counts from 0 to 1.
            prefs.edit().putInt(readCount, prefs.getInt(readCount, 0) + 1).apply();
        }
    }

    /** The page's links: the app's own ones ("ntv:...") act here, others open as their target. */
    boolean onLinkClicked(final String url) {
        if (url == null || article == null) {
            return false;
        }
        // Example: "ntv:internal:abc" gives the link "abc", first looked up among the inline
        // elements by link URL; only when none matches is it opened as a URL.
        if (url.startsWith("ntv:internal:")) {
            final String link = url.substring("ntv:internal:".length());
            final Article linked = findInlineArticle(link, true);
            if (linked != null) {
                openArticle(linked);
            } else {
                ArticleNavigator.openUrl(requireActivity(), link, rubric);
            }
        } else if (url.startsWith("ntv:showinlineimage:") || url.startsWith("ntv:show360inlineimage:")) {
            // The key is the text after the last colon, matched against element ids:
            // "ntv:showinlineimage:123" looks up id "123". An unknown id does nothing.
            final Article image = findInlineArticle(url.substring(url.lastIndexOf(':') + 1), false);
            if (image != null) {
                openArticle(image);
            }
        } else if (url.equals("ntv:toplink")) {
            // The teaser, audio and author targets may be null; openArticle then does nothing.
            openArticle(article.getTeaserArticle());
        } else if (url.equals("ntv:audio")) {
            openArticle(article.getAudioArticle());
        } else if (url.equals("ntv:author")) {
            openArticle(article.getAuthorArticle());
        } else if (url.equals("ntv:voice")) {
            toggleVoicePlayback(article.getVoiceArticle());
        } else if (url.startsWith("ntv:share")) {
            // Matched as a prefix, so any suffix after "ntv:share" shares the same article.
            SocialMedia.share(this, article);
        } else if (url.startsWith("ntv:")) {
            // the image and export links need no action on this screen
            Logger.d(TAG, "link without action: " + url);
        } else {
            // Only URLs outside the ntv: scheme get here; the specific ntv: checks must stay above
            // the general ntv: branch, which would otherwise swallow them.
            ArticleNavigator.openUrl(requireActivity(), url, rubric);
        }
        // Every non-null URL is consumed here, so the web view never navigates away from the
        // article page.
        return true;
    }

    /** The inline element (related article, image ...) with the given link URL or id. */
    private Article findInlineArticle(final String key, final boolean byLink) {
        // article is non-null here, since onLinkClicked returns early without one.
        if (article.getInlineElements() == null) {
            return null;
        }
        for (final InlineElement inline : article.getInlineElements()) {
            // A null element list counts as empty. Each element is cast to Article, so elements
            // must be articles; the first match wins.
            for (final Object element : CommonUtils.nullToEmptyList(inline.getElements())) {
                final Article candidate = (Article) element;
                // Calling equals on the key treats a candidate with a null link or id as no match.
                if (key.equals(byLink ? candidate.getLinkUrl() : candidate.getId())) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private void openArticle(final Article target) {
        if (target == null) {
            return;
        }
        // A host implementing ArticleExhibitor opens the target itself; any other host goes
        // through ArticleNavigator with this fragment's rubric.
        if (getActivity() instanceof ArticleExhibitor) {
            ((ArticleExhibitor) getActivity()).openArticle(target);
        } else {
            ArticleNavigator.openArticle(requireActivity(), target, rubric);
        }
    }

    /** Plays the article's voice version, or pauses it while it plays. */
    private void toggleVoicePlayback(final AudioArticle voice) {
        if (voice == null) {
            return;
        }
        if (audioController == null) {
            // Built on first use with the application context, so it keeps no reference to the
            // activity; its media callbacks keep playingVoiceId current when playback changes from
            // elsewhere.
            audioController = new AudioNewsController(requireContext().getApplicationContext(), new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(final PlaybackStateCompat state) {
                    updatePlayingVoice();
                }

                @Override
                public void onMetadataChanged(final MediaMetadataCompat metadata) {
                    updatePlayingVoice();
                }
            }, null);
        }
        final AudioArticle current = audioController.getCurrentArticle();
        // Pauses only when this very voice article is playing; in every other case play starts it,
        // whether nothing played, it was paused or another article played.
        if (audioController.isMediaPlaying() && current != null && TextUtils.equals(current.getId(), voice.getId())) {
            audioController.pause();
        } else {
            audioController.play(voice, null, false);
        }
        // Updates right away instead of waiting for the media callback.
        updatePlayingVoice();
    }

    private void updatePlayingVoice() {
        final AudioArticle current = audioController != null ? audioController.getCurrentArticle() : null;
        // postValue works from any thread, so the media callbacks can call this directly; the id
        // stays null unless something is playing.
        playingVoiceId.postValue(audioController != null && audioController.isMediaPlaying() && current != null ? current.getId() : null);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The share item sits in the action bar when there is room, else in the overflow menu.
        menu.add(Menu.NONE, R.id.menu_share, Menu.NONE, R.string.menu_share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // Before an article exists the item falls through to the default handling.
        if (item.getItemId() == R.id.menu_share && article != null) {
            SocialMedia.share(this, article);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isRefreshable() {
        // Offered for refresh only when there is an article to reload.
        return article != null;
    }

    /** Loads the article again from the server. */
    public void refresh(final boolean userAction) {
        // Does nothing before the view exists or after it is destroyed, since load and show need
        // binding.
        if (article != null && binding != null) {
            load(true);
        }
    }

    /** The page's script calls (the "read more" button's tracking). */
    private static final class PageInterface {
        /**
         * The class is static, so the page's script holds no reference to the fragment or its
         * view.
         */
        @JavascriptInterface
        public void sendAnalyticsEvent(final String category, final String action, final String label, final String value) {
            PixelBroker.sendGoogleAnalyticsEvent(category, action, label);
        }
    }
}
