/*
 * Hosts a WebView inside a rubric fragment, with subclasses supplying the WebView and the loading
 * while this class wires up the lifecycle, the title bar, the settings and link routing. After
 * onViewCreated attaches the chrome and view clients, setup waits for the app ready state to turn
 * true. It then reads the rubric and url from the arguments, appends the rubric's configured query
 * parameters to urls under its base url, configures the WebView and calls loadContent. The
 * WebViewClient routes clicked links in order: the external marker, base-url links missing
 * parameters, ArticleNavigator intents, in-place http loads, then any other scheme to an outside
 * viewer. The flags pageFinished and openedExternally are shared between that client and onResume,
 * so returning from an outside activity before the page finished steps the WebView back.
 */
package app.webpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppReadyState;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.NightModeManager;
import de.eldelio.ntv.appframe.NtvActionBarActivity;
import de.eldelio.ntv.appframe.UserAgentProvider;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.refresh.Refreshable;

import app.articlehtml.FeedUtils;

import kd.ActivityWebChromeClient;

import actionbar.ActionBarTitles;

import app.util2.CommonUtils;
import app.util2.StringHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseWebFragment extends RubricFragment implements Refreshable {


    /**
     * Base url of the current rubric, set in setupWebView; only urls starting with it get
     * urlParams appended, and while it stays null or empty nothing is appended.
     */
    protected String baseUrl = null;
    /**
     * Set in onPageFinished to the inverse of openedExternally and read in onResume to decide
     * whether to step back in the history.
     */
    private boolean pageFinished = false;
    /**
     * True after shouldOverrideUrlLoading handed a link to another activity, false again once an
     * http link loads in place; while true the page started and page loaded callbacks to
     * subclasses are skipped.
     */
    private boolean openedExternally = false;

    /**
     * Name to value pairs parsed from the rubric property "urlParams" in setupWebView and read by
     * the WebViewClient; a repeated name keeps the last value because put overwrites.
     */
    private final Map urlParams = new HashMap();

    public BaseWebFragment() {
        super();
    }

    // OVERRIDDEN:

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that home presses reach onOptionsItemSelected, which WebContentFragment uses
        // for up navigation.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        WebView wv = this.getWebView();
        // Clears the memory cache and, because of the true argument, the disk cache before the
        // WebView is destroyed; getWebView must still return the live view here, so subclasses may
        // release their binding only after this method.
        wv.clearCache(true);
        wv.destroy();
        super.onDestroyView();
    }

    @Override
    public void onMaybeForceRefresh(boolean canUseCacheContent, boolean isNewContentSection) {
        // Reloads the current page; WebContentFragment adds a reopen of the original url on top of
        // this.
        getWebView().reload();
    }

    @Override
    public void onPause() {
        // The WebView pauses before the fragment and resumes after it, mirroring the lifecycle
        // order.
        this.getWebView().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getWebView().onResume();
        final Activity a = getActivity();
        // With a rubric, an NtvActionBarActivity gets the page title through setTitle, while a
        // plain AppCompatActivity also gets an up arrow unless the rubric is an ad; without a
        // rubric the title is cleared and the arrow is hidden.
        if (this.rubric != null) {
            if (a instanceof NtvActionBarActivity) {
                a.setTitle(this.rubric.getPageTitle());
            } else if (a instanceof AppCompatActivity) {
                final ActionBar ab = ((AppCompatActivity) a).getSupportActionBar();
                if (ab != null) {
                    ab.setDisplayHomeAsUpEnabled(!this.rubric.isAd());
                    ab.setTitle(this.rubric.getPageTitle());
                }
            }
        } else {
            if (a instanceof NtvActionBarActivity) {
                a.setTitle(null);
            } else if (a instanceof AppCompatActivity) {
                final ActionBar ab = ((AppCompatActivity) a).getSupportActionBar();
                if (ab != null) {
                    ab.setDisplayHomeAsUpEnabled(false);
                    ab.setTitle(null);
                }
            }
        }
        if (this.rubric != null) {
            ActionBarTitles.apply(FeedUtils.forRubricName(this.rubric.getName()), this.requireActivity());
        }
        // A link was sent to another activity before the page finished, so on return the WebView
        // steps back one entry; posting defers this until onResume has returned.
        if(pageFinished== false && openedExternally){
            new Handler().post( () -> goBackInWebView());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView history is nested under the key "web_view", which onViewCreated reads back.
        final Bundle wvState = new Bundle();
        getWebView().saveState(wvState);
        outState.putBundle("web_view", wvState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restoring happens before the clients are set and before loadContent, which the
        // subclasses here skip when a saved state exists.
        final Bundle oldState = savedInstanceState != null ? savedInstanceState.getBundle("web_view") : null;
        final WebView wv = this.getWebView();
        if (oldState != null) {
            wv.restoreState(oldState);
        }
        ViewCompat.setNestedScrollingEnabled(wv, true);
        wv.setWebChromeClient(createChromeClient());
        // The client is a field initialised at construction, so it is already set when this runs.
        wv.setWebViewClient(this.webViewClient);
        // setupWebView ignores false and null values and removes its observers once it sees true,
        // so the setup runs at most once per view.
        AppReadyState.getInstance().observe(this.getViewLifecycleOwner(), readyFlag -> this.setupWebView(view, savedInstanceState, readyFlag));
    }

    // PROTOTYPE:

    public void scrollToTop() {
        // Scrolls the WebView to its top-left corner.
        getWebView().scrollTo(0, 0);
    }

    /**
     * Must return the same live WebView from onViewCreated until onDestroyView finishes.
     */
    protected abstract WebView getWebView();

    /**
     * Called from onPageFinished only when the last link stayed inside this WebView.
     */
    protected abstract void onPageLoaded(String url);

    /**
     * Called from onPageStarted under the same condition as onPageLoaded.
     */
    protected abstract void onPageStarted2(String url);

    /**
     * Receives the final url, possibly with rubric parameters appended, and the saved state, which
     * tells whether restoreState already brought back the page.
     */
    protected abstract void loadContent(String url, Bundle savedInstanceState);

    // INTERNAL:

    private void goBackInWebView(){
        WebView wv = this.getWebView();
        // Does nothing when the history has no earlier entry.
        if(wv.canGoBack()){
            wv.goBack();
        }
    }

    /**
     * Drives the activity progress indicator keyed "ExternalPage", with showloadingTime zero
     * meaning the indicator is not shown. For example, progress 10 switches it on and stores the
     * time, 50 changes nothing, and 95 switches it off and resets the time, so the next load at 10
     * shows it again. A first callback of 100 never switches it on but still sends the switch-off.
     */
    private WebChromeClient createChromeClient(){
        return new ActivityWebChromeClient(requireActivity()) {
            long showloadingTime = 0l;
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(showloadingTime == 0l && newProgress < 100) {
                    showloadingTime = System.currentTimeMillis();
                    if(BaseWebFragment.this.getActivity() instanceof NtvActionBarActivity){
                        ((NtvActionBarActivity) BaseWebFragment.this.getActivity()).setProgress("ExternalPage", true);
                    }
                }
                if(newProgress >= 90){
                    if(BaseWebFragment.this.getActivity() instanceof NtvActionBarActivity){
                        ((NtvActionBarActivity) BaseWebFragment.this.getActivity()).setProgress("ExternalPage", false);
                    }
                    showloadingTime = 0l;
                }
            }
        };
    }

    private void setupWebView(@NonNull View view, @Nullable Bundle savedInstanceState, Boolean readyFlag) {
        // The Boolean can be null, and only a true value starts the setup.
        if (readyFlag != null && readyFlag) {
            // Stops further callbacks for this view owner so the settings and the load are not
            // repeated.
            AppReadyState.getInstance().removeObservers(this.getViewLifecycleOwner());
            final WebView wv = this.getWebView();

            final Bundle args = this.getArguments();
            // The rubric comes fresh from the arguments each time and may be null, in which case
            // no base url or parameters are applied.
            this.rubric = Rubric.getFromBundle(args);
            if (rubric != null) {
                handleInterstitial(rubric.getInterstitial());
            }
            // Without a "url" argument the url becomes an empty string, never null, so the
            // startsWith call below is always safe to make.
            String url = CommonUtils.nullToEmpty(args != null ? args.getString("url") : null);
            if (this.rubric != null && CommonUtils.isEmpty(url)) {
                // For the soccer ticker rubric id, the mentor records the SOCCER feature as used
                // before the default feed url is chosen.
                if ("fu\u00dfballticker".equals(this.rubric.getId())) {
                    this.getNtvHandsetApplication().getMentor().notifyFeatureUsed(Feature.SOCCER);
                }
                url = this.rubric.getDefaultFeedUrl();
            }

            if (this.rubric != null) {
                baseUrl = this.rubric.getBaseUrl();
                String urlParameter = this.rubric.getProperty("urlParams");
                if (CommonUtils.hasText(urlParameter)) {
                    // For example, "a=1& b=2&x&=3" is split and trimmed into four parts; a=1 and
                    // b=2 are stored, while x (no '=') and =3 ('=' at position 0) are skipped. A
                    // value keeps any later '=' because only the first one splits, and "c=" stores
                    // an empty value.
                    for (final String urlParam : (List<String>) StringHelper.splitAndTrim(urlParameter, '&')) {
                        final int i = urlParam.indexOf('=');
                        if (i > 0) {
                            this.urlParams.put(urlParam.substring(0, i), urlParam.substring(i + 1));
                        }
                    }

                    if (!this.urlParams.isEmpty()) {
                        // Only names missing from the url are added, so with parameters a=1 and
                        // b=2 a url under the base url whose query has a=5 keeps a=5 and gains
                        // b=2.
                        if (StringHelper.isNotEmpty(baseUrl) && url.startsWith(baseUrl)) {
                            final Uri uri = Uri.parse(url);
                            final Set<String> names = uri.getQueryParameterNames();
                            final Uri.Builder ub = uri.buildUpon();
                            for (final Object entryObj : this.urlParams.entrySet()) {
                                final Map.Entry entry = (Map.Entry) entryObj;
                                if (!names.contains(entry.getKey())) {
                                    ub.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
                                }
                            }
                            url = ub.build().toString();
                        }
                    }
                }
            }

            final WebSettings settings = wv.getSettings();
            // The user agent is set before loadContent so the first request already carries it.
            settings.setUserAgentString(UserAgentProvider.buildUserAgent(getActivity()));
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);

            // DOM storage and window opening are enabled for pages that rely on script storage and
            // on opening new windows.
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportMultipleWindows(true);

            // The dark strategy is set to 1 only where the installed WebView supports it.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                WebSettingsCompat.setForceDarkStrategy(settings, 1);
            }
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                // Force dark gets 2 when the UI night mode is YES and 0 otherwise, so the page
                // follows the app's night mode at setup time.
                WebSettingsCompat.setForceDark(settings, NightModeManager.UiNightMode.of(view.getContext()) == NightModeManager.UiNightMode.YES ? 2 : 0);
            }

            // Loading comes last so that the settings, user agent and appended parameters all
            // apply to the first request.
            this.loadContent(url, savedInstanceState);
        }
    }

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // True only when the navigation that just ended stayed in this WebView.
            pageFinished = ! openedExternally;

            if (!openedExternally) {
                /*tracking*/
                onPageLoaded(url);
            }
            /* clear link targets other than "_blank" so those links open in this webview */
            view.evaluateJavascript(
                    "(function(){var a = document.getElementsByTagName(\"a\");\n" +
                            "for (i=0; i<a.length; i++)\n" +
                            "    if (a[i].target != \"_blank\")\n" +
                            "        a[i].target = \"\";})()", value -> onScriptResult(value));

            // After every finished page, an activity that listens for back stack changes is told
            // to re-evaluate, since the WebView history may have changed.
            if(getActivity() != null && getActivity() instanceof FragmentManager.OnBackStackChangedListener){
                ((FragmentManager.OnBackStackChangedListener) getActivity()).onBackStackChanged();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Subclass callbacks are skipped while the last link went to another activity.
            if (!openedExternally) {
                onPageStarted2(url);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Null and data: urls return false, so the WebView loads them itself.
                if (url != null && !url.startsWith("data:")) {

                    Uri uri = Uri.parse(url);
                    // The marker starts an external viewer and cancels the load in this WebView.
                    if (url.contains("_ntv_android_webview_open_external_=true")) {
                        final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(i);
                        return true;
                    }

                    // Links under the base url are reloaded with the missing parameters and the
                    // original load is cancelled; this check comes before ArticleNavigator, so
                    // such links never reach it while parameters exist.
                    if (!urlParams.isEmpty()) {
                        if (StringHelper.isNotEmpty(baseUrl) && url.startsWith(baseUrl)) {
                            final Set<String> names = uri.getQueryParameterNames();
                            final Uri.Builder ub = uri.buildUpon();
                            for (final Object entryObj : urlParams.entrySet()) {
                                final Map.Entry entry = (Map.Entry) entryObj;
                                if (!names.contains(entry.getKey())) {
                                    ub.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
                                }
                            }
                            view.loadUrl(ub.build().toString());
                            return true;
                        }
                    }

                    // A non-null intent means the link maps to an app screen; it is started and
                    // marked external so the page callbacks and the back step in onResume apply.
                    Intent intent = ArticleNavigator.createIntent(BaseWebFragment.this.requireActivity(), uri);
                    if (intent != null) {
                        startActivity(intent);
                        openedExternally = true;
                        return true;
                    }

                    // Any other http or https link loads in place and resets the external flag.
                    if (url.startsWith("http")) {
                        openedExternally = false;
                        return false;
                    }

                    // Remaining schemes, such as mailto:, go to whatever activity handles them, in
                    // a new task.
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                    openedExternally = true;
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Any exception here, for example when no activity accepts the intent, shows a
                // toast and cancels the load.
                Toast.makeText(getActivity(), getString(R.string.toast_error_page_load), Toast.LENGTH_LONG).show();
                return true;
            }
        }

        private void onScriptResult(String r) {
            // the script's result is ignored
        }

    };

}
