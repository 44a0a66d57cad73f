/*
 * Shows a rubric's web content in a WebView between top and bottom banner ads, and keeps the
 * title, ads and tracking pixels in step with the page shown. onCreateView builds the WebView and
 * its clients. onViewCreated waits for consent, resolves the rubric, the start URL and the
 * application query parameters, configures the settings and loads the page. Each finished, back,
 * up or refreshed page goes through onNavigationalChange, which switches the rubric, rebuilds the
 * ad controllers when needed and fires pixels. Links handed to other apps set externalForward,
 * which onResume uses to step the WebView back.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import de.codeelements.util.AndroidVersion;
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
import de.eldelio.ntv.newsreader.lib.databinding.FragmentAdvertisableWebContentBinding;
import de.eldelio.ntv.screenadapter.BannerAdController;
import de.eldelio.ntv.tracking.Analytics;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.tracking.SZMTracking;
import de.eldelio.ntv.util.WebViewCreateWindowHandler;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.StringUtils;
import de.eldelio.robotarms.util.Tag;
import de.eldelio.robotarms.util.Views;
import de.syvovio.main.externalcontent.WebContentViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdvertisableWebFragment extends BaseFragment {

	private static final String LOG = Tag.of(AdvertisableWebFragment.class);
	/**
	 * Becomes true when a page finishes without having been forwarded to another app. onResume
	 * reads it together with externalForward.
	 */
	private boolean hasContent = false;
	/**
	 * Set true when shouldOverrideUrlLoading hands a URL to another activity, and false when an
	 * http URL stays in the WebView.
	 */
	private boolean externalForward = false;

	/**
	 * Non-null from onCreateView until onDestroyView. Code run from callbacks checks it for null
	 * before touching views.
	 */
	FragmentAdvertisableWebContentBinding binding;

	/**
	 * Prefix that a URL must start with to receive the application query parameters. It is set
	 * from the rubric in the consent observer.
	 */
	private String baseUrl = null;
	/**
	 * Application query parameters parsed from the rubric's urlParams property. They are appended
	 * to matching URLs that lack them.
	 */
	private final Map<String, String> urlParams = new HashMap<>();

	/**
	 * Only written: true after an up navigation or after a back press that found a page.
	 */
	private boolean wentBack = false;

	/**
	 * Both controllers are rebuilt together in onNavigationalChange and nulled when that method
	 * runs without a binding.
	 */
	private BannerAdController bottomBannerAdController = null;
	private BannerAdController topBannerAdController = null;

	/**
	 * Holds the navigation history logic and the pixels-on-next-resume flag. It is obtained in
	 * onCreate, so it survives view recreation.
	 */
	private WebContentViewModel viewModel = null;

	public AdvertisableWebFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		viewModel = new ViewModelProvider(this).get(WebContentViewModel.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		binding = FragmentAdvertisableWebContentBinding.inflate(inflater, container, false);
		WebView webContent = binding.webContent;
		// onResume/onPause sync the cookies through it
		CookieSyncManager.createInstance(inflater.getContext());

		// Prepares the WebView for the IOMb hybrid measurement before any page is loaded.
		final IOMBHybridBridge iomBridge = new IOMBHybridBridge();
		iomBridge.configureWebViewForIOMbHybridMeasurement(webContent);

		// Lets the navigation logic track this WebView until detach is called in onDestroyView.
		viewModel.getWebNavigationLogic().attach(binding.webContent);

		ViewCompat.setNestedScrollingEnabled(webContent, true);
		webContent.setWebChromeClient(new WebChromeClient() {
			// Zero means no load is being shown as in progress; otherwise it holds the time the
			// current load was first seen below 100 percent.
			long startMillis = 0;

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Because multiple windows are enabled, links targeting _blank arrive here and are
				// passed to the shared window handler.
				return WebViewCreateWindowHandler.onCreateWindow(requireActivity(), webView, isDialog, isUserGesture, resultMsg);
			}


			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Example: progress 10 with startMillis 0 shows the ExternalPage indicator and
				// records the time, 50 changes nothing, and 95 hides the indicator and resets
				// startMillis so the next load can show it again. A lone 100 never shows it.
				if(startMillis == 0 && newProgress < 100) {
					startMillis = System.currentTimeMillis();

					Activity activity = getActivity();
					if(activity instanceof NtvActionBarActivity){
						NtvActionBarActivity ab = (NtvActionBarActivity) activity;
						ab.setProgress("ExternalPage", true);
					}
				}
				if (newProgress >= 90) {
					Activity activity = getActivity();
					if(activity instanceof NtvActionBarActivity){
						NtvActionBarActivity ab = (NtvActionBarActivity) activity;
						ab.setProgress("ExternalPage", false);
					}
					startMillis = 0;
				}
			}
		});
		webContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// Returning false lets the WebView load the URL itself. Returning true means the
				// URL was handled here and the navigation is cancelled.
				try {
					if (null == url) {
						return false;
					}

					// Don't handle data-URIs
					if (url.startsWith("data:")) {
						return false;
					}

					final Uri uri = Uri.parse(url);
					// This marker parameter forces the URL into an external viewer, whatever its
					// host.
					if (url.contains("_ntv_android_webview_open_external_=true")) {
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
						return true;
					}

					// re-apply the application query parameters
					if (!urlParams.isEmpty()
							&& StringUtils.hasContent(baseUrl)
							&& url.startsWith(baseUrl)) {
						// Example: with parameters {app=1, v=2} and the URL baseUrl + "page?v=5",
						// only app=1 is appended because v is already present. The rebuilt URL is
						// loaded and the original navigation is cancelled.
						Set<String> parameterInUrl = uri.getQueryParameterNames();

						Uri.Builder uriBuilder = uri.buildUpon();
						for (Map.Entry<String, String> param : urlParams.entrySet()) {
							if (!parameterInUrl.contains(param.getKey())) {
								uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
							}
						}

						final Uri newUri = uriBuilder.build();
						view.loadUrl(newUri.toString());
						return true;
					}

					// Known app targets open their own screen. externalForward then makes
					// onPageFinished and onResume treat the WebView page as left behind.
					final Intent startIntent = ClickTargets.getIntentForUrl(getActivity(), uri);
					if (null != startIntent) {
						startActivity(startIntent);
						externalForward = true;
						return true;
					}

					// http and https links stay in the WebView. Any other scheme goes to whichever
					// app handles it, in a new task.
					if (url.startsWith("http")) {
						externalForward = false;
						return false;
					} else {
						final Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						final int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
						intent.addFlags(flags);
						startActivity(intent);
						externalForward = true;
						return true;
					}
				} catch (Exception e) {
					// Any failure, such as no activity being able to handle the URI, shows a toast
					// and still cancels the navigation.
					Toast.makeText(getActivity(), getString(R.string.toast_error_page_load), Toast.LENGTH_LONG).show();
					return true;
				}
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				super.onPageFinished(view, url);

				// Passes the tracking multi identifier to the page's iom script. From KitKat on
				// this uses evaluateJavascript; earlier versions use a javascript: URL.
				if (StandardUtil.hasContent(SZMTracking.getAgofMultiIdentifier())) {
					if (AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT)) {
						view.evaluateJavascript("iom.setMultiIdentifier(" + SZMTracking.getAgofMultiIdentifier() + ")", result -> { /** ignore the result */ });
					} else {
						view.loadUrl("javascript:iom.setMultiIdentifier(" + SZMTracking.getAgofMultiIdentifier() + ")");
					}
				}

				// A page that finishes after an external forward counts as no content, so onResume
				// will step the WebView back.
				hasContent = !externalForward;
				if (!externalForward) {
					if (null != rubric) {
						// Only pages kept in the WebView are tracked, by the short form of their
						// URL, and offered to the navigation logic.
						PixelBroker.sendGoogleAnalyticsEvent(rubric.getGoogleAnalyticsEventCategory(), "click", Analytics.getShortUrl(url));
					}

					// Title, ads and pixels are updated only when the navigation logic accepts the
					// URL as a new step.
					if (viewModel.getWebNavigationLogic().add(url, url)) {
						onNavigationalChange(url);
					}


				}

				// Links without _blank get an empty target, so they load in place, while _blank
				// links still reach onCreateWindow.
				if (AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT)) {
					final StringBuilder js = new StringBuilder();
					js.append("(function(){");
					js.append("var a = document.getElementsByTagName(\"a\");\n");
					js.append("for (i=0; i<a.length; i++)\n"); // Iterate through all links
					js.append("    if (a[i].target != \"_blank\")\n");
					js.append("        a[i].target = \"\";"); // DO NOT append "_blank" by default
					js.append("})()");

					// clears the target of all links that do not open a new window
					view.evaluateJavascript(js.toString(), result -> { /** ignore the result */ });

				}

				// notify the activity when the page has been loaded
				if ((null != getActivity())
						&& (getActivity() instanceof FragmentManager.OnBackStackChangedListener)) {
					((FragmentManager.OnBackStackChangedListener) getActivity()).onBackStackChanged();
				}
			}

			@Override
			public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});

		return binding.getRoot();
	}


	/**
	 * Called on each page change. With a view, it picks the rubric for the page's URL, sets the
	 * title and rebuilds or fills the ad slots. Without a view, it only drops the controllers.
	 * Pixels and an ad impression request follow whenever a rubric is known.
	 */
	private void onNavigationalChange(String page) {
		if (binding != null) {
			Rubric r = NtvApplication.getCurrentApplication().getRubricProvider().getRubricByUrl(null, page);
			// Evaluated as (r != null && !r.equals(rubric)) || topBannerAdController == null, and
			// only when a rubric is known. Controllers are rebuilt on a rubric change or when none
			// exist yet.
			if ((r != null && !r.equals(rubric) || topBannerAdController == null) && (r != null || rubric != null)) {
				rubric = StandardUtil.noNull(r, rubric);
				requireActivity().setTitle(rubric.getPageTitle());

				topBannerAdController = new BannerAdController(binding.getRoot(),
						binding.adSlotTop, false, BannerAdController.getContentUrlForAdContext(rubric.getName()));
				bottomBannerAdController = new BannerAdController(binding.getRoot(),
						binding.adSlotBottom, false, BannerAdController.getContentUrlForAdContext(rubric.getName()));
			}

			// Banner 1 goes to the top slot and banner 10 to the bottom slot. Without a rubric,
			// both slots are hidden.
			if (rubric != null) {
				topBannerAdController.setBanner(rubric.getBanner(1));
				bottomBannerAdController.setBanner(rubric.getBanner(10));
			} else {
				Views.setGone(binding.adSlotTop);
				Views.setGone(binding.adSlotBottom);
			}

		} else {
			topBannerAdController = null;
			bottomBannerAdController = null;
		}

		if (rubric != null) {
			// Pixels fire for every navigation step that has a rubric, even after the view is
			// gone.
			PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, getArguments()));
			AdImpressionWrapper.sendRequest(requireActivity());
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs on each emission of the consent state. The page is configured and loaded only with
		// consent, or on devices below Lollipop.
		PrivacyCenter.getConsentState().observe(getViewLifecycleOwner(), (consented) -> {
			if ((consented != null && consented) || AndroidVersion.isLowerThan(Build.VERSION_CODES.LOLLIPOP)) {

				final Bundle b = getArguments();

				rubric = Rubric.getFromBundle(b);

				if (null != rubric) {
					handleInterstitial(rubric.getInterstitial());
				}

				String url = StandardUtil.noNull(b != null ? b.getString("url") : null);

				// Without a url argument, the rubric's default feed is shown. The soccer ticker
				// rubric also records use of that feature.
				if ((null != rubric) && StandardUtil.isEmpty(url)) {
					if ("fu\u00dfballticker".equals(rubric.getId())) {
						Mentor.get().recordUsage(Feature.SOCCER);
					}
					url = rubric.getDefaultFeedUrl();
				}

				if (null != rubric) {
					baseUrl = rubric.getBaseUrl();

					// consider query parameters
					final String queryParamsRaw = rubric.getProperty("urlParams");

					if (StandardUtil.hasContent(queryParamsRaw)) {
						// Example: "app=1&x&=y&v=2" yields app→1 and v→2. Pieces without '=' or
						// starting with it are skipped, and a repeated key keeps its last value.
						for (String urlParam : StringUtils.split(queryParamsRaw, '&')) {
							int eqPos = urlParam.indexOf('=');
							if (eqPos > 0) {
								urlParams.put(urlParam.substring(0, eqPos), urlParam.substring(eqPos + 1));
							}
						}

						// re-apply the application query parameters
						if (!urlParams.isEmpty()
								&& StringUtils.hasContent(baseUrl)
								&& url.startsWith(baseUrl)) {
							// Same merge as in shouldOverrideUrlLoading, applied to the start URL
							// before its first load.
							Uri uri = Uri.parse(url);
							Set<String> parameterInUrl = uri.getQueryParameterNames();

							Uri.Builder uriBuilder = uri.buildUpon();
							for (Map.Entry<String, String> param : urlParams.entrySet()) {
								if (!parameterInUrl.contains(param.getKey())) {
									uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
								}
							}

							final Uri newUri = uriBuilder.build();
							url = newUri.toString();
						}
					}

				}

				final WebView wv = binding.webContent;
				final WebSettings ws = wv.getSettings();
				ws.setUserAgentString(UserAgentBuilder.buildUserAgent(getActivity()));

				// JavaScript is needed for the scripts run in onPageFinished. Enabling multiple
				// windows routes _blank links to onCreateWindow.
				ws.setJavaScriptEnabled(true);
				ws.setBuiltInZoomControls(true);
				ws.setDisplayZoomControls(false);

				ws.setDomStorageEnabled(true);
				ws.setJavaScriptCanOpenWindowsAutomatically(true);
				ws.setSupportMultipleWindows(true);

				// Dark rendering follows the app's night mode and, where that strategy is
				// supported, uses only the page's own dark theme.
				if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
					WebSettingsCompat.setForceDarkStrategy(ws, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY);
				}
				if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
					WebSettingsCompat.setForceDark(ws, NightModeManager.UiNightMode.of(view.getContext()) == NightModeManager.UiNightMode.YES
							? WebSettingsCompat.FORCE_DARK_ON
							: WebSettingsCompat.FORCE_DARK_OFF);
				}

				wv.loadUrl(url);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		// Both the platform home id and the library home id count as up. Any other item goes to
		// the base class.
		if (((id == android.R.id.home) || (id == R.id.home)) && canNavigateUp()) {
			wentBack = true;
			// The page returned by goUp goes through onNavigationalChange so the title and ads
			// follow it.
			onNavigationalChange(viewModel.getWebNavigationLogic().goUp());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh(final boolean reload) {
		if (null != binding) {
			binding.webContent.reload();

			// Re-evaluates the title, ads and pixels against the URL the current page was first
			// requested with.
			onNavigationalChange(binding.webContent.getOriginalUrl());
		}
	}

	@Override
	public boolean canNavigateUp() {
		return viewModel.getWebNavigationLogic().canNavigateUp() || super.canNavigateUp();
	}

	@Override
	public boolean onBackPressed() {
		final String page = viewModel.getWebNavigationLogic().goBack();

		// True tells the caller the back press was consumed. False lets it fall through when there
		// is no earlier page.
		wentBack = null != page;
		if (null != page) {
			onNavigationalChange(page);
		}
		return wentBack;
	}


	@Override
	public boolean isRefreshable() {
		return true;
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		// Cookie syncing stops while paused and restarts near the end of onResume.
		CookieSyncManager.getInstance().stopSync();
		pauseWebView(binding.webContent);
		// Marks that the next onResume should resend the rubric's pixels.
		viewModel.setSendPixelsFromNextResume(true);
	}

	private void resumeWebView(final WebView webView) {
		if (null != webView) {
			webView.onResume();
		}
	}

	private void pauseWebView(final WebView webView) {
		if (null != webView) {
			webView.onPause();
		}
	}


	@Override
	public void onResume() {
		super.onResume();

		resumeWebView(binding.webContent);

		final Activity activity = getActivity();

		if (null != rubric) {
			// Pixels are resent only after a pause, while the ad impression request goes out on
			// every resume that has a rubric.
			if (viewModel.shallSendPixelsFromNextResume()) {
				PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, getArguments()));
			}
			AdImpressionWrapper.sendRequest(requireActivity());
			
			// Ntv activities take the title directly. Other AppCompat activities set it on the
			// action bar and hide it for ad rubrics.
			if (activity instanceof NtvActionBarActivity) {
				activity.setTitle(rubric.getPageTitle());
			} else if (activity instanceof AppCompatActivity) {
				ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
				if (ab != null) {
					ab.setDisplayShowTitleEnabled(!rubric.isAd());

					ab.setTitle(rubric.getPageTitle());
				}
			}
		} else if (activity instanceof NtvActionBarActivity) {
			// Without a rubric, the title is cleared.
			activity.setTitle(null);
		} else if (activity instanceof AppCompatActivity) {
			ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
			if (ab != null) {
				ab.setDisplayShowTitleEnabled(false);

				ab.setTitle(null);
			}
		}

		// The flag is reset after the check, so only one resume per pause sends pixels.
		viewModel.setSendPixelsFromNextResume(false);

		CookieSyncManager.getInstance().startSync();

		// If the last link went to another app and no page has finished since, returning here
		// steps the WebView back. Posting defers the step past onResume, and binding is checked
		// again when it runs.
		if (!hasContent && externalForward) {
			new Handler().post(() -> {
				if (null != binding && binding.webContent.canGoBack()) {
					binding.webContent.goBack();
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Detaches before the WebView is destroyed. Nulling binding afterwards makes onRefresh,
		// onNavigationalChange and posted tasks skip view work.
		viewModel.getWebNavigationLogic().detach();
		if (null != binding) {
			binding.webContent.clearCache(true);
			binding.webContent.destroy();

			binding = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != binding) {
			// Normally already cleared and destroyed in onDestroyView. Nulling binding makes the
			// later binding checks skip.
			binding.webContent.clearCache(true);
			binding.webContent.destroy();

			binding = null;
		}
	}

}
