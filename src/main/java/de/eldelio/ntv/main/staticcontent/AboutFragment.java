/*
 * Shows the About page: a WebView filled from the bundled about.html, with the app version and the
 * article CSS filled in. Links tapped in the page go to the app's click-target handling instead of
 * the WebView. Font requests from the page are answered from raw resources. In debug mode, two
 * extra text views show the push registration token and the advertising ID, and each can be shared
 * with a long press. Tracking pixels and an ad impression are sent once the activity exists, and
 * starting the fragment marks the release notes as consumed.
 */
package de.eldelio.ntv.main.staticcontent;

import de.syvovio.repository.AdvertisingIdRepository;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.UserAgentBuilder;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.NewsPreferences;
import de.eldelio.ntv.optimization.ReleaseNotes;
import de.eldelio.ntv.screenadapter.ArticleDisplayHelper;
import de.syvovio.storage.StorageController;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.robotarms.util.StreamUtil;
import de.eldelio.robotarms.util.Views;

/**
 * Fragment for the About page
 * 
 * 
 */
public class AboutFragment extends BaseFragment {
	/**
	 * Taken from the fragment arguments, or else the ABOUT rubric from the provider; used for the
	 * tablet title and for link handling.
	 */
	private Rubric rubric;
	private ReleaseNotes releaseNotes;
	
	/* --------------------------------------------------------- Public Methods --------------------------------------------------------- */

	/**
	 * Standard constructor
	 */
	public AboutFragment() {
		super();
	}

	/* --------------------------------------------------------- Callbacks --------------------------------------------------------- */

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// Keeps this instance, and with it rubric and releaseNotes, across configuration changes.
		setRetainInstance(true);
		releaseNotes = new ReleaseNotes(getActivity());
		
		if (getArguments() != null) {
			this.rubric = Rubric.getFromBundle(getArguments());
		}
		
		// No arguments, or no rubric in them, falls back to the app's ABOUT rubric.
		if (rubric == null) {
			rubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.ABOUT, null);
		}
	}
	
	  @Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Tracking always uses the provider's ABOUT rubric, not the field filled from
			// arguments; if there is none, no pixels or ad request are sent.
			Rubric rubric = getRubric();
			if (rubric != null) {
				PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, getArguments()));
				AdImpressionWrapper.sendRequest(requireActivity());
			}
		}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View ret = inflater.inflate(R.layout.fragment_about, null);

		// Tablets show the rubric name in upper case in the section header; phones hide the header
		// entirely.
		if (TabletDetector.isTablet(getActivity())) {
			if (rubric != null && rubric.getName() != null) {
				((TextView) ret.findViewById(R.id.titleText)).setText(rubric.getName().toUpperCase());
			}
		}
		else {
			View sectionHeader = ret.findViewById(R.id.include_section_header);
			if (sectionHeader != null) {
				sectionHeader.setVisibility(View.GONE);
			}
		}

		WebView view = (WebView) ret.findViewById(R.id.about_text);
		view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ClickTargets.invokeClickTarget(getActivity(), url, rubric);
				return true;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (url.endsWith("/ntv/ntv-font-regular.ttf")) {
					return new WebResourceResponse("font/ttf", "binary", getResources().openRawResource(R.raw.ibm_plex_sans_regular));
				} else if (url.endsWith("/ntv/ntv-font-bold.ttf")) {
					return new WebResourceResponse("font/ttf", "binary", getResources().openRawResource(R.raw.ibm_plex_sans_bold));
				} else if (url.endsWith("/ntv/ntv-font-italic.ttf")) {
					return new WebResourceResponse("font/ttf", "binary", getResources().openRawResource(R.raw.ibm_plex_sans_italic));
				} else if (url.endsWith("/ntv/ntv-font-bold-italic.ttf")) {
					return new WebResourceResponse("font/ttf", "binary", getResources().openRawResource(R.raw.ibm_plex_sans_bold_italic));
				}
				return super.shouldInterceptRequest(view, url);
			}
		});
		
		{
			WebSettings settings = view.getSettings();
			settings.setUserAgentString(UserAgentBuilder.buildUserAgent(getActivity()));
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			settings.setBuiltInZoomControls(false);
			// JavaScript is enabled for the bundled about.html.
			settings.setJavaScriptEnabled(true);
		}

		NtvApplication app = NtvApplication.getCurrentApplication();
		try {
			// about.html contains placeholders QQQVERSIONQQQ and QQQSTYLESQQQ, which are replaced
			// by the version name and by the generated article styles.
			String html = StreamUtil.asString(app.getAssets().open("about.html"));

			html = html.replace("QQQVERSIONQQQ", app.getVersionName());
			
			StringBuffer css = new StringBuffer();
			ArticleDisplayHelper.createArticleStyles(null, css, requireContext());
			html = html.replace("QQQSTYLESQQQ", css.toString());
			
			// A file base URL at the app's storage root lets relative references in the HTML
			// resolve against app storage.
			view.loadDataWithBaseURL("file://" + new StorageController(requireContext()).getAppRoot(), html, "text/html", "utf-8", null);
		} catch (Exception ex) {
			Log.e("AboutFragment", "Error reading changelog", ex);
		}
		
		final boolean debugMode = app.isDebugMode();
		final TextView tvGcmToken = Views.find(ret, R.id.gcm_token);
		final TextView tvAdvertisingId = Views.find(ret, R.id.advertising_id);

		// Both debug views are hidden outside debug mode, and their text and listeners are only
		// set inside it.
		Views.setGone(tvGcmToken, !debugMode);		
		Views.setGone(tvAdvertisingId, !debugMode);
		
		if(debugMode) {
			tvGcmToken.setText(getResources().getString(R.string.gcm_token_format, NewsPreferences.getInstance().getSubmittedRegistrationId()));
			tvGcmToken.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View clickedView) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ntv mobil GCM-Token");
					// The shared text uses the push token from global preferences, while the view
					// text above shows the submitted registration ID.
					sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.gcm_token_format, app.getGlobalPreferences().getPushToken()));
					startActivity(Intent.createChooser(sendIntent, "GCM-Token weiterleiten"));
					return true;
				}
			});
			
			// The advertising ID is read again on each long press, so the shared value may differ
			// from the one shown.
			tvAdvertisingId.setText(getResources().getString(R.string.advertising_id_format, AdvertisingIdRepository.INSTANCE.getAdvertisingId(app)));
			tvAdvertisingId.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View clickedView) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "AdvertisingID");
					sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.advertising_id_format, AdvertisingIdRepository.INSTANCE.getAdvertisingId(app)));
					startActivity(Intent.createChooser(sendIntent, "AdvertisingID weiterleiten"));
					return true;
				}
			});
		}

		return ret;
	}

	/**
	 * Looks up the ABOUT rubric from the provider on every call; nothing is cached.
	 */
	private Rubric getRubric() {
		return NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.ABOUT, null);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so each time the About page is shown the release notes count as
		// seen.
		releaseNotes.setConsumed();
	}
}
