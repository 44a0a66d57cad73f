/*
 * Shows rubric web pages in a WebView and keeps its own navigation history in the view model's
 * navigation logic, so the up button, back key and refresh can move through visited pages. The
 * page loads only once the privacy consent observer reports consent, or on devices below Lollipop.
 * Link clicks go through the WebViewClient, which sends each URL to an in-app screen, an external
 * app or the WebView, adding the rubric's query parameters to URLs under its base URL. Each page
 * that adds a new history entry calls onNavigationalChange, which may switch the rubric and then
 * refresh title, tracking pixels and ads. The client and onResume share the hasContent and
 * externalForward flags, so that returning from a forwarded link steps back in the WebView
 * history.
 */
package de.eldelio.ntv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import de.codeelements.util.AndroidVersion;
import de.daltalix.lib.IOLWebView;
import de.daltalix.lib.iomb.IOMBHybridBridge;
import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.appframe.NightModeManager;
import de.eldelio.ntv.appframe.NtvActionBarActivity;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.PrivacyCenter;
import de.eldelio.ntv.appframe.UserAgentBuilder;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.help.mentor.Feature;
import de.eldelio.ntv.help.mentor.Mentor;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.newsreader.lib.databinding.FragmentWebContentBinding;
import de.eldelio.ntv.tracking.Analytics;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.tracking.SZMTracking;
import de.eldelio.ntv.util.WebViewCreateWindowHandler;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.StringUtils;
import de.eldelio.robotarms.util.Tag;
import de.syvovio.main.externalcontent.WebContentViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NavigationalWebFragment extends BaseFragment {
    @SuppressWarnings("unused")
    private static final String TAG = Tag.of(NavigationalWebFragment.class);

    /**
     * Replaced in onCreateView and set to null only in onDestroy; onPause and onResume dereference
     * it without a check, so they assume a view has been created.
     */
    FragmentWebContentBinding binding;
    /**
     * Set by onPageFinished: false when the finished page followed a forward out of the WebView,
     * true otherwise; onResume reads it together with externalForward.
     */
    private boolean hasContent = false;
    /**
     * True when the last overridden URL was handed to an in-app or external activity, false when
     * an http URL was left to the WebView.
     */
    private boolean externalForward = false;
    /**
     * Rubric base URL; only URLs starting with it get urlParams appended.
     */
    private String baseUrl = null;
    /**
     * Parsed from the rubric property "urlParams" in the consent observer; put replaces the value
     * of a key that is already present.
     */
    private final Map<String, String> urlParams = new HashMap<>();
    /**
     * Set true on up navigation, and on back to whether the navigation logic returned a URL;
     * onBackPressed returns it.
     */
    private boolean wentBack = false;

    /**
     * Lives in the fragment's ViewModelStore, so the navigation history and the pixel flag outlast
     * a recreated view.
     */
    private WebContentViewModel viewModel = null;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the home/up item.
        this.setHasOptionsMenu(true);
        this.viewModel = new ViewModelProvider(this).get(WebContentViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // binding is still set here when the view is recreated, because only onDestroy clears it.
        if (binding != null) {
            // the WebView of an earlier view is no longer shown
            binding.webContent.destroy();
        }
        binding = FragmentWebContentBinding.inflate(inflater, container, false);
        final WebView webView = binding.webContent;
        // onResume/onPause sync the cookies through it
        CookieSyncManager.createInstance(inflater.getContext());

        // Prepare webView for IOMB Hybrid Measurement
        IOMBHybridBridge iombHybridBridge = new IOMBHybridBridge();
        iombHybridBridge.configureWebViewForIOMbHybridMeasurement(webView);

        // Each new WebView is attached to the shared navigation logic; onDestroyView detaches it
        // again.
        viewModel.getWebNavigationLogic().attach(binding.webContent);

        // Lets the WebView pass scroll events to a nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(webView, true);

        webView.setWebChromeClient(new WebChromeClient() {
            // Acts as a flag: 0 means no load is being shown as in progress.
            long startMillis = 0;
            @Override
            @SuppressLint("SetJavaScriptEnabled")
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Popup windows are allowed by the settings in onViewCreated and are handled by
                // the shared handler.
                return WebViewCreateWindowHandler.onCreateWindow(requireActivity(), view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // Example: progress 10 with startMillis 0 records the time and shows the
                // indicator, 50 changes nothing, and 90 hides it and resets to 0. A load that
                // first reports 100 only hides the indicator.
                if (this.startMillis == 0 && newProgress < 100) {
                    this.startMillis = System.currentTimeMillis();
                    if (getActivity() instanceof NtvActionBarActivity) {
                        ((NtvActionBarActivity) getActivity()).setProgress("ExternalPage", true);
                    }
                }
                // The indicator is hidden from 90 onward, before the load is fully done.
                if (newProgress >= 90) {
                    if (getActivity() instanceof NtvActionBarActivity) {
                        ((NtvActionBarActivity) getActivity()).setProgress("ExternalPage", false);
                    }
                    this.startMillis = 0;
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                try {
                    // Null and data: URLs skip all handling and reach the final return false, so
                    // the WebView loads them itself.
                    if (url != null && !url.startsWith("data:")) {
                        Uri uri = Uri.parse(url);
                        // The external view takes over, so the WebView does not load the URL.
                        if (url.contains("_ntv_android_webview_open_external_=true")) {
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            return true;
                        }
                        if (!urlParams.isEmpty() && StringUtils.hasContent(baseUrl) && url.startsWith(baseUrl)) {
                            // we may have to append our parameters
                            Set<String> parms = uri.getQueryParameterNames();
                            Uri.Builder builder = uri.buildUpon();
                            for (Map.Entry<String, String> parm : urlParams.entrySet()) {
                                if (!parms.contains(parm.getKey())) {
                                    // do not replace parameter from url
                                    builder.appendQueryParameter(parm.getKey(), parm.getValue());
                                }
                            }
                            view.loadUrl(builder.build().toString());
                            return true;
                        }
                        // looks like something shall be opened within the app ...
                        Intent intent = ClickTargets.getIntentForUrl(getActivity(), uri);
                        if (intent != null) {
                            startActivity(intent);
                            externalForward = true;
                            return true;
                        } else if (url.startsWith("http")) {
                            // we continue web flow
                            externalForward = false;
                            return false;
                        } else {
                            // try to open an external app
                            Intent launchIntent = new Intent();
                            launchIntent.setAction(Intent.ACTION_VIEW);
                            launchIntent.setData(uri);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(launchIntent);
                            externalForward = true;
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // url is not valid or intent is not valid
                    Toast.makeText(getActivity(), getString(R.string.toast_error_page_load), Toast.LENGTH_LONG).show();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);

                // only use multi identifier for 3rd party urls
                if (StandardUtil.hasContent(SZMTracking.getAgofMultiIdentifier()) && !(view instanceof IOLWebView) && (!(view instanceof de.daltalix.lib.iomb.IOLWebView))) {
                    view.evaluateJavascript("iom.setMultiIdentifier(" + SZMTracking.getAgofMultiIdentifier() + ")", value -> {
                    });
                }

                // A page that finishes after a forward does not count as content, so onResume will
                // step back past it.
                if (externalForward) {
                    hasContent = false;
                } else {
                    hasContent = true;
                    // send pixels
                    if (rubric != null) {
                        PixelBroker.sendGoogleAnalyticsEvent(rubric.getGoogleAnalyticsEventCategory(), "click", Analytics.getShortUrl(url));
                    }
                    // Rubric change, title, pixels and ads are updated only when the navigation
                    // logic reports that it added the URL.
                    if(viewModel.getWebNavigationLogic().add(url, url)) {
                        onNavigationalChange(url);
                    }
                }
                if (AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT)) {
                    // The script clears every anchor target except "_blank", so normal links stay
                    // in this WebView and "_blank" links still reach onCreateWindow.
                    view.evaluateJavascript("(function(){var a = document.getElementsByTagName(\"a\");\n" +
                            "for (i=0; i<a.length; i++)\n" +
                            "    if (a[i].target != \"_blank\")\n" +
                            "        a[i].target = \"\";})()", value -> {
                    });
                }
                // Tells a listening activity to re-evaluate up/back state after the history
                // changed.
                if (getActivity() != null && getActivity() instanceof FragmentManager.OnBackStackChangedListener) {
                    ((FragmentManager.OnBackStackChangedListener) getActivity()).onBackStackChanged();
                }
            }

            @Override
            public void onPageStarted(final WebView view, final String url,
                                      final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        return binding.getRoot();
    }

    /**
     * Called after a new page, up, back and refresh. It looks up the rubric for the URL and
     * switches only when a different rubric is found; otherwise the current one stays. It then
     * updates title, pixels and the ad request for whichever rubric is current.
     */
    private void onNavigationalChange(String url) {
        if(binding != null) {
            Rubric newRubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubricByUrl(null, url);
            if(newRubric != null && (rubric==null || !rubric.equals(newRubric))) {
                rubric = StandardUtil.noNull(newRubric, rubric);
                // TODO to we have to reset viewModel stuff?
            }
        }

        // TODO how can we update the view?
        if (rubric != null) {
            // update title
            requireActivity().setTitle(rubric.getPageTitle());
            // update tracking and ads
            PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, getArguments()));
            AdImpressionWrapper.sendRequest(requireActivity());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The observer runs on every consent emission for this view, and each run with consent
        // sets up and loads the page again.
        PrivacyCenter.getConsentState().observe(getViewLifecycleOwner(), consent -> {
            // Devices below Lollipop load without waiting for consent.
            if((consent!=null && consent) || AndroidVersion.isLowerThan(Build.VERSION_CODES.LOLLIPOP)) {
                final Bundle args = getArguments();
                rubric = Rubric.getFromBundle(args);
                if (rubric != null) {
                    handleInterstitial(rubric.getInterstitial());
                }

                // A "url" argument takes precedence; the rubric's default feed URL is used only
                // when it is empty.
                String act_url = StandardUtil.noNull(args != null ? args.getString("url") : null);
                if (rubric != null && StandardUtil.isEmpty(act_url)) {
                    // Usage of the soccer feature is recorded only when the rubric's default feed
                    // is opened, not when an explicit url argument is given.
                    if ("fu\u00dfballticker".equals(rubric.getId())) {
                        // Mentor
                        Mentor.get().recordUsage(Feature.SOCCER);
                    }
                    act_url = rubric.getDefaultFeedUrl();
                }

                if (rubric != null) {
                    // we could have additional parameters
                    this.baseUrl = rubric.getBaseUrl();
                    String parms = rubric.getProperty("urlParams");
                    if (StandardUtil.hasContent(parms)) {
                        // Example: "a=1&b=2&=x&c&d=" gives {a=1, b=2, d=""}; "=x" is skipped
                        // because '=' is at index 0, and "c" because it has no '='.
                        for (String parm : StringUtils.split(parms, '&')) {
                            int idx = parm.indexOf('=');
                            if (idx > 0) {
                                urlParams.put(parm.substring(0, idx), parm.substring(idx + 1));
                            }
                        }
                        // apply those params if not already set
                        if (!urlParams.isEmpty() && StringUtils.hasContent(this.baseUrl) && act_url.startsWith(this.baseUrl)) {
                            Uri uri = Uri.parse(act_url);
                            // we may have to append our parameters
                            Set<String> uriParms = uri.getQueryParameterNames();
                            Uri.Builder builder = uri.buildUpon();
                            for (Map.Entry<String, String> parm : urlParams.entrySet()) {
                                if (!uriParms.contains(parm.getKey())) {
                                    // do not replace parameter from url
                                    builder.appendQueryParameter(parm.getKey(), parm.getValue());
                                }
                            }
                            act_url = builder.build().toString();
                        }
                    }
                }

                // The settings must be in place before loadUrl below, so the first page already
                // gets the user agent, JavaScript and DOM storage.
                final WebSettings webSettings = binding.webContent.getSettings();
                webSettings.setUserAgentString(UserAgentBuilder.buildUserAgent(getActivity()));
                webSettings.setJavaScriptEnabled(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // With multiple windows supported, window.open and target="_blank" reach
                // onCreateWindow instead of replacing the current page.
                webSettings.setSupportMultipleWindows(true);

                // Only page-provided dark themes are used when supported, and forced dark follows
                // the app's night mode.
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    WebSettingsCompat.setForceDarkStrategy(webSettings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY);
                }
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webSettings,
                            NightModeManager.UiNightMode.of(view.getContext()) == NightModeManager.UiNightMode.YES
                                    ? WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF);
                }

                binding.webContent.loadUrl(act_url);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // Both the platform home id and the library's own home id mean up.
        if ((itemId == android.R.id.home || itemId == R.id.home)) {
            if (canNavigateUp()) {
                wentBack = true;
                // goUp returns the URL of the page now shown, which drives the rubric and tracking
                // update.
                onNavigationalChange(viewModel.getWebNavigationLogic().goUp());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh(final boolean wipe) {
        // The update runs right after reload is started, using the URL the WebView originally
        // requested for the current page.
        if(binding != null) {
            binding.webContent.reload();
            onNavigationalChange(binding.webContent.getOriginalUrl());
        }
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public boolean canNavigateUp() {
        // Up navigation is possible when the web history allows it or the base fragment does.
        return viewModel.getWebNavigationLogic().canNavigateUp() || super.canNavigateUp();
    }

    @Override
    public boolean onBackPressed() {
        // BACK in WebView
        String goBackUrl = viewModel.getWebNavigationLogic().goBack();
        wentBack = goBackUrl != null;
        if(goBackUrl != null) {
            onNavigationalChange(goBackUrl);
        }

        return wentBack;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();

        // Cookie sync is stopped while paused and restarted at the end of onResume.
        CookieSyncManager.getInstance().stopSync();

        pauseWebView(binding.webContent);

        // Makes the next onResume send the rubric pixels again; onResume clears the flag after
        // checking it.
        viewModel.setSendPixelsFromNextResume(true);
    }

    private void resumeWebView(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    private void pauseWebView(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mirrors pauseWebView in onPause.
        resumeWebView(binding.webContent);

        Activity activity = getActivity();
        if (rubric != null) {
            // Pixels are sent only when the previous pause set the flag, while the ad request
            // below goes out on every resume that has a rubric.
            if (viewModel.shallSendPixelsFromNextResume()) {
                PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, getArguments()));
            }

            AdImpressionWrapper.sendRequest(requireActivity());
            if (activity instanceof NtvActionBarActivity) {
                activity.setTitle(rubric.getPageTitle());
            } else if (activity instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    // Ad rubrics show no title text in the action bar.
                    actionBar.setDisplayShowTitleEnabled(!rubric.isAd());
                    actionBar.setTitle(rubric.getPageTitle());
                }
            }
        } else {
            // Without a rubric the title is cleared.
            if (activity instanceof NtvActionBarActivity) {
                activity.setTitle((String) null);
            } else if (activity instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.setTitle(null);
                }
            }
        }
        viewModel.setSendPixelsFromNextResume(false);
        CookieSyncManager.getInstance().startSync();

        // returning from an external forward without own content: step back in the web history
        if (!this.hasContent && this.externalForward) {
            // Posted so that goBack runs after onResume has finished; binding is checked again
            // because the view may be gone by then.
            new Handler().post(() -> {
                if (binding != null && binding.webContent.canGoBack()) {
                    binding.webContent.goBack();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attach in onCreateView so the navigation logic does not hold on to a
        // destroyed view's WebView.
        viewModel.getWebNavigationLogic().detach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            // The cache, including disk files, is cleared and the WebView destroyed; binding is
            // set to null so onCreateView will not destroy it a second time.
            binding.webContent.clearCache(true);
            binding.webContent.destroy();
            binding = null;
        }
    }
}
