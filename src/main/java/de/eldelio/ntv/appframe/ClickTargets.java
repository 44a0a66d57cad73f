/*
 * Routes a clicked object (article, rubric, section, teaser, feed, URI, URL string, menu type or
 * command) to the screen or external app that should show it. invokeClickTarget dispatches on the
 * runtime type. URLs first go through getTarget, which turns them into an app object or a rubric
 * that is dispatched again; only links that stay unresolved fall through to external intents or
 * the in-app web view. All rubric lookups go through the application's RubricProvider, and
 * setIntentExtras merges the source rubric's data and the caller's params into each launched
 * intent. setAdsFreeTrial has to run before the first dispatch, because each four-argument
 * invokeClickTarget call ends by using the shared static trial.
 */
package de.eldelio.ntv.appframe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import de.eldelio.ntv.ExternalLinkReceiver;
import de.eldelio.ntv.WebActivity;
import de.eldelio.ntv.billing.Trial;
import de.eldelio.ntv.callables.CallTrackingURL;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.AdhocRubric;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.StoryFlashArticle;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.VideoExternal;
import de.eldelio.ntv.enums.FeedLayout;
import de.eldelio.ntv.intent.ArticleIntentManager;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.logging.logtool.LogToolActivity;
import de.eldelio.ntv.main.LightBoxImageActivity;
import de.eldelio.ntv.main.ThreeSixtyImageActivity;
import de.eldelio.ntv.main.article.ArticleActivity;
import de.eldelio.ntv.main.audionews.AudioPlayerActivity;
import de.eldelio.ntv.main.audionews.AudioPlayerFragment;
import de.eldelio.ntv.main.imagegallery.ImageGalleryActivity;
import de.eldelio.ntv.main.staticcontent.PrivacyCenterActivity;
import de.eldelio.ntv.main.video.VideoPlaybackActivity;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tablet.MainActivity;
import de.eldelio.ntv.tasks.AsyncCallableTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.tracking.abtesting.VariantInspectionGoogleAnalyticsPixelItem;
import de.eldelio.ntv.tracking.abtesting.VariantInspectionTargetKt;
import de.eldelio.ntv.util.FeedDetector;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;
import de.syvovio.main.momo.StoryflashActivity;
import de.syvovio.promoter.breakingnews.BreakingNewsReminder;
import de.syvovio.tracking.TeaserTracking;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ClickTargets {
	private static final String TAG = Tag.of(ClickTargets.class);
	/**
	 * Shared by every dispatch; set through setAdsFreeTrial and read at the end of each
	 * four-argument invokeClickTarget call.
	 */
	private static Trial adsFreeTrial;
	
	/**
	 * Starts from an empty Bundle so branches that write extras, such as the feed path, get a
	 * non-null one.
	 */
	public static void invokeClickTarget(Context context, Object target, Rubric source) {
		final Bundle additionalParams = new Bundle();
		invokeClickTarget(context, target, source, additionalParams);
	}

	/**
	 * Checks run in order and the first match wins. The log-tool test comes before the
	 * MenuItemType test, so LOGTOOL opens the log tool rather than a rubric. An object of no
	 * listed type starts nothing, but the trial call below still runs.
	 */
	public static void invokeClickTarget(Context context, Object target, Rubric source, Bundle additionalParams) {
		if(isLogTool(target)) {
			invokeLogTool(context, additionalParams);
		}
		else if(target instanceof Article) {
			invokeArticle(context, (Article)target, source, additionalParams);
		}
		else if(target instanceof Rubric) {
			invokeRubric(context, (Rubric) target, additionalParams);
		}
		else if(target instanceof Section) {
			invokeSection(context, (Section)target, additionalParams);
		}
		else if(target instanceof Teaser) {
			invokeTeaser(context, (Teaser) target, source, additionalParams);
		}
		else if(target instanceof Feed) {
			invokeFeed(context, (Feed) target, additionalParams);
		}
		else if(target instanceof Uri) {
			invokeUrl(context, (Uri) target, source, additionalParams);
		}
		else if(target instanceof String) {
			invokeUrl(context, (String) target, source, additionalParams);
		}
		else if(target instanceof BreakingNewsReminder) {
			// A breaking-news reminder opens the push-settings rubric, looked up by type alone
			// with a null name.
			invokeRubric(context, getRubric(MenuItemType.PUSH_SETTINGS, null), additionalParams);
		}
		else if(target instanceof MenuItemType) {
			invokeRubric(context, getRubric((MenuItemType)target, null), additionalParams);
		}
		else if(target instanceof WebLinkTarget) {
			context.startActivity(WebActivity.createIntent(context, ((WebLinkTarget) target).getUrl()));
		}
		else if(target instanceof Command) {
			((Command) target).execute(context, source, additionalParams);
		}
		// A URL that resolves to a target passes through this method twice (once for the URL, once
		// for the resolved object), so consumePI runs once per pass.
		adsFreeTrial.consumePI();
	}

	/**
	 * Chooses a browser by resolving a view intent for a fixed probe web address instead of the
	 * target, so the pick is an app that handles plain web links. Nothing happens for an empty URL
	 * or when no handler resolves. A toast is shown only when every handler belongs to this app.
	 */
	public static void openInBrowser(Context context, final String url) {
		if (StandardUtil.hasContent(url)) {
			final Uri uri = Uri.parse(url);

			final Intent redirect = new Intent(Intent.ACTION_VIEW, uri);
			final Intent checkDefault = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.browser-check.example"));

			final List<ResolveInfo> alternatives = context
					.getPackageManager().queryIntentActivities(checkDefault, 0);
			if (StandardUtil.hasContent(alternatives)) {
				boolean hasBestMatch = false;
				for (ResolveInfo alternative : alternatives) {
					// Skips this app's own activities. After the first pick, only a default
					// handler can replace it, and a default handler ends the search. Example:
					// handlers [own, A, B(default)] give B; [A, B] give A.
					if (!alternative.activityInfo.applicationInfo.packageName
							.equals(NtvApplication.getCurrentApplication()
									.getPackageName())
							&& (!hasBestMatch || alternative.isDefault)) {
						redirect.setClassName(
								alternative.activityInfo.packageName,
								alternative.activityInfo.name);
						hasBestMatch = true;
						if (alternative.isDefault) break;
					}
				}
				if (hasBestMatch) {
					context.startActivity(redirect);
				} else {
					Toast.makeText(context,
							"URL konnte nicht geöffnet werden!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private static boolean isLogTool(final Object target) {
		// The first test compares references; it matches the literal string getTarget returns for
		// the log-tool URI type.
		return ("logtool" == target) ||
			(target instanceof MenuItem && MenuItemType.LOGTOOL == ((MenuItem)target).getItemType()) ||
			(target instanceof MenuItemType && MenuItemType.LOGTOOL == target);
	}

	private static void invokeLogTool(final Context context, final Bundle additionalParams) {
		context.startActivity(LogToolActivity.createIntent(context));
	}

	/**
	 * Public entry for a URI with explicit params. It goes straight to URL resolution and reaches
	 * the trial call only if the URI resolves to a target.
	 */
	public static void invokeClickTarget(Context context, Uri targetUri, Rubric source, Bundle additionalParams) {
		invokeUrl(context, targetUri, source, additionalParams);
	}
	
	private static void invokeUrl(Context context, String targetUri, Rubric source, Bundle additionalParams) {
		invokeUrl(context, Uri.parse(targetUri), source, additionalParams);
	}
	
	/**
	 * Order of resolution: an app target or rubric from getTarget; then the recommendation-traffic
	 * host through the article intent manager; then, for links that are not app URIs, a rubric for
	 * the URL, an external app intent, or finally the web view. An app URI that getTarget cannot
	 * resolve starts nothing.
	 */
	private static void invokeUrl(Context context, Uri targetUri, Rubric source, Bundle additionalParams) {
		final Object target = getTarget(targetUri, additionalParams);
		if(target != null) {
			invokeClickTarget(context, target, source, additionalParams);
		}
		else if("traffic.outbrain.com".equals(targetUri.getHost())) {
			// Builds the view intent through the article intent manager, with this app's link
			// receiver as handler and the link passed as both URL arguments.
			final Intent intent = new ArticleIntentManager().createViewIntent(context, targetUri.toString(), targetUri.toString(), ExternalLinkReceiver.class);
			// Written into the params before setIntentExtras copies them, so the flag reaches the
			// started activity.
			additionalParams.putBoolean("de.syvovio.FROM_OUTBRAIN", true);
			setIntentExtras(source, additionalParams, intent);
			context.startActivity(intent);
		}
		else if(!NtvUri.isNtvUri(targetUri)) {
			final RubricProvider rubricProvider = NtvApplication.getCurrentApplication().getRubricProvider();
			final Rubric directRubric = rubricProvider.getRubric(targetUri);
			if(directRubric != null) {
				// Passes null params, so caller extras are not forwarded to a rubric found this
				// way.
				invokeRubric(context, directRubric, null);
			}
			else {
				final Intent redirectIntent = getIntentForUrl(context, targetUri);
				// The app's own link receiver (the manifest claims the site's pages) would hand the
				// link straight back here: a page no rubric shows goes to the web view.
				if(redirectIntent != null && !new ComponentName(context, ExternalLinkReceiver.class).equals(redirectIntent.getComponent())) {
					if(additionalParams != null) {
						redirectIntent.putExtras(additionalParams);
					}
					context.startActivity(redirectIntent);
				}
				else {
					final Intent webviewIntent = WebActivity.createIntent(context, targetUri);
					if(additionalParams != null) {
						webviewIntent.putExtras(additionalParams);
					}
					// A non-activity context can only start an activity with
					// FLAG_ACTIVITY_NEW_TASK; the error log records such callers.
					if(!(context instanceof Activity)) {
						Log.e(TAG, "Received request to open URI '"+targetUri+"' internally from non-activity context "+context);
						webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					}
					// The web view always opens in a new task, whatever the context.
					webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					context.startActivity(webviewIntent);
				}
			}
		}
	}


	/**
	 * Builds an external intent for a link, or returns null to mean the caller should show it in
	 * the web view. Hosts starting with the fixed tools host return null at once. intent: and
	 * android-app: links are parsed and restricted, tel dials, and other schemes view. The result
	 * then depends on which activities resolve it.
	 */
	public static Intent getIntentForUrl(final Context context, final Uri uri) {
		final String scheme = uri.getScheme();
		Intent returnIntent = null;
		if (StandardUtil.noNull(uri.getHost()).startsWith("tools.newsportal.example")) { // handle in webview
			return returnIntent;
		}
		// noNull keeps the switch from receiving a null scheme; a scheme-less URI gets the default
		// view intent.
		switch (StandardUtil.noNull(scheme)) {
			case "intent":
				try {
					// A parse failure leaves returnIntent null, so no alternatives are queried
					// below.
					returnIntent = restrictToBrowsable(Intent.parseUri(uri.toString(),
							Intent.URI_INTENT_SCHEME));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;
			case "android-app":
				try {
					returnIntent = restrictToBrowsable(Intent.parseUri(uri.toString(),
							Intent.URI_ANDROID_APP_SCHEME));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;
			case "tel":
				returnIntent = new Intent(Intent.ACTION_DIAL, uri);
				break;
			case "mailto":
				returnIntent = new Intent(Intent.ACTION_VIEW, uri);
				break;
			default:
				returnIntent = new Intent(
						Intent.ACTION_VIEW, uri);
				break;
		}

		boolean hasBestMatch = false;

		final PackageManager pm = context.getPackageManager();

		final List<ResolveInfo> alternatives = (returnIntent != null ? pm
				.queryIntentActivities(returnIntent, 0) : null);

		if ("market".equals(scheme)) {
			if (StandardUtil.isEmpty(alternatives)) {
				String uriString = uri.toString()
						.replace("market://details",
								"https://play.google.com/store/apps/details")
						.replace("market://search",
								"https://play.google.com/store/search");
				if (!uriString.startsWith("market")) {
					returnIntent = new Intent(Intent.ACTION_VIEW);
					returnIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					returnIntent.setData(Uri.parse(uriString));
				} else {
					returnIntent = null;
				}
			} else { // we know the market app, returnIntent stays the same
			}
		} else if (StandardUtil.hasContent(uri.getHost())
				&& (uri.getHost().matches(".*\\.amazon\\.[a-z]+$") || uri
						.getHost().endsWith("amzn.to"))) {
			// Hosts matching the shop pattern (a subdomain under a dot-letters suffix, or ending
			// in the short-link host) get a fresh browsable view intent even when nothing
			// resolved, replacing any parsed intent.
			returnIntent = new Intent(Intent.ACTION_VIEW);
			returnIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			returnIntent.setData(uri);
		} else if (!StandardUtil.hasContent(alternatives)) {
			returnIntent = null;
		} else if (scheme != null && scheme.startsWith("http")) {
			for (ResolveInfo alternative : alternatives) {
				if (alternative.activityInfo.applicationInfo.packageName
						.equals(NtvApplication.getCurrentApplication()
								.getPackageName())
						|| alternative.activityInfo.applicationInfo.packageName
								.equals("com.android.vending")) {
					returnIntent.setClassName(
							(alternative.activityInfo.packageName),
							alternative.activityInfo.name);
					hasBestMatch = true;
					break;
				}
			}
			if (!hasBestMatch) {
				returnIntent = null;
			}
		}

		return returnIntent;
	}

	/**
	 * Clearing component and selector and requiring BROWSABLE means a parsed intent: link cannot
	 * name an explicit activity and only reaches activities that accept browsable links.
	 */
	private static Intent restrictToBrowsable(final Intent intent) {
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		return intent;
	}

	private static void invokeTeaser(final Context context, final Teaser target, final Rubric source, final Bundle additionalParams) {
		// The click-tracking call runs in the background and does not wait; the teaser opens even
		// if tracking fails.
		new AsyncCallableTask<>(new CallTrackingURL(target.getClickTrackingUrl())).execute();
		// The String overload resolves with an empty Bundle, so no cached article is used for
		// teasers.
		final Object realTarget = getTarget(target.getTargetUrl());
		
		final String trackingLabel = TeaserTracking.getLabel(target);
		final VariantInspectionGoogleAnalyticsPixelItem labelPrefix = VariantInspectionTargetKt.toGoogleAnalyticsPixelItem(target);
		// A resolved target is tracked and dispatched again. Otherwise the teaser's target type
		// decides: articles open through the article intent manager, and anything else opens its
		// rubric if one is found.
		if(realTarget != null) {
			PixelBroker.sendGoogleAnalyticsEvent("Teaser", "click", trackingLabel, labelPrefix);
			invokeClickTarget(context, realTarget, source, additionalParams);
		} else {

			switch (target.getTargetType()) {
				case ARTICLE:
					final Intent crawlerSupportIntent = new ArticleIntentManager().createViewIntent(context, target.getTargetUrl(), target.getTargetUrl(), ExternalLinkReceiver.class);
					setIntentExtras(source, additionalParams, crawlerSupportIntent);
					context.startActivity(crawlerSupportIntent);
					// The label falls back to the headline, then to a fixed word when both are
					// empty.
					final String articleLabel = StandardUtil.isEmpty(trackingLabel) ? target.getHeadline() : trackingLabel;
					PixelBroker.sendGoogleAnalyticsEvent("Teaser", "click",
							StandardUtil.isEmpty(articleLabel) ? "artikel" : articleLabel,
							labelPrefix);
					break;
				default:
					Rubric targetRubric = getRubric(target);
					if (targetRubric != null) {
						// Only NOADS rubrics send a click event on this path; other rubrics open
						// without one.
						if (targetRubric.getItemType() == MenuItemType.NOADS) {
							PixelBroker
									.sendGoogleAnalyticsEvent(
											"Teaser",
											"click",
											StandardUtil.isEmpty(trackingLabel) ? targetRubric
													.getName() : trackingLabel,
											labelPrefix);
						}
						invokeRubric(context, targetRubric, additionalParams);
					}
					break;
			}
		}
	}

	/**
	 * An article container opens the first item of each section when that item is an Article, so a
	 * container with two such sections starts two activities. Other feeds open their rubric, or an
	 * ad hoc rubric built from the feed's name, type and link with LEFT layout when none matches.
	 * additionalParams must be non-null here.
	 */
	private static void invokeFeed(final Context context, final Feed target, final Bundle additionalParams) {
		if(target.getType() == MenuItemType.ARTICLE_CONTAINER && target.getSections() != null) {
			for(Section section : target.getSections()) {
				if(StandardUtil.hasContent(section.getSectionItems()) && section.getSectionItems().get(0) instanceof Article) {
					final Article article = (Article) section.getSectionItems().get(0);
					invokeArticle(context, article, getRubric(article), additionalParams);
				}
			}
		} else {
			Rubric targetRubric = getRubric(target);
			if (targetRubric == null) {
				targetRubric = new AdhocRubric(target.getName(), target.getType(), null,
						new MenuItemFeed(target.getName(),target.getLinkUrl(),FeedLayout.LEFT));
			}
			// Hands the already loaded feed to the rubric screen under ARG_PREP_FEED.
			additionalParams.putSerializable("ARG_PREP_FEED", target);
			invokeRubric(context, targetRubric, additionalParams);
		}
	}

	private static void invokeSection(final Context context, final Section target, final Bundle additionalParams) {
		final Rubric targetRubric = getRubric(target);
		// A null rubric from the lookup makes invokeRubric do nothing.
		invokeRubric(context, targetRubric, additionalParams);
	}
	
	/**
	 * Does nothing for a null rubric. In MainActivity the rubric is shown in place. Privacy-center
	 * rubrics from other activities open their own screen. Everything else starts MainActivity
	 * single-top, with the rubric's default feed URL as data.
	 */
	private static void invokeRubric(final Context context, final Rubric target, final Bundle additionalParams) {
		if (target != null) {
			if (context instanceof MainActivity) {
				((MainActivity) context).exhibit(target, additionalParams);
			} else {
				if (target.getItemType() == MenuItemType.PRIVACY_CENTER && context instanceof Activity) {
					context.startActivity(PrivacyCenterActivity.createIntent((Activity) context));
				} else {
					final Intent intent = new Intent(context, MainActivity.class);
					intent.setData(Uri.parse(target.getDefaultFeedUrl()));
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if (!(context instanceof Activity)) {
						Log.e(TAG, "Received request to open rubric from non-activity context " + context);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						intent.putExtra("Bundle.IS_SUB_NAV_LEVEL", false);
					}
					// The false set above survives this call because the intent's existing extras
					// overwrite params with the same key.
					setIntentExtras(target, additionalParams, intent);
					// After the merge, the key is unset only if neither the params nor the branch
					// above supplied it. Every caller except the link receiver then gets true; the
					// link receiver leaves it unset.
					if (!(context instanceof ExternalLinkReceiver) && !intent.hasExtra("Bundle.IS_SUB_NAV_LEVEL")) {
						// this is a nested navigation item
						intent.putExtra("Bundle.IS_SUB_NAV_LEVEL", true);
					}
					context.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * A rubric found for the article wins over the caller's source, and external content with such
	 * a rubric opens the rubric instead. Otherwise the content type picks the screen, each with
	 * the article under its own extra key plus the caller's params. A built intent gets the rubric
	 * extras and is started, and a failure shows a toast.
	 */
	private static void invokeArticle(final Context context, final Article target, final Rubric providedSource, final Bundle additionalParams) {
		Intent intent = null;
		Rubric activeSource = getRubric(target);
		if(activeSource == null) {
			activeSource = providedSource;
		}
		else if(target instanceof ExternalContent)
		{
			// show external content within its rubric
			invokeRubric(context, activeSource, additionalParams);
			return;
		}

		// Story-flash articles are checked before pushed articles and before the content-type
		// switch.
		if(target instanceof StoryFlashArticle) {
			intent = new Intent(context, StoryflashActivity.class);
			intent.setData(Uri.parse(NtvApplication.getCurrentApplication()
					.getApplicationConfig().composeArticleUrl(target.getId())));
			if (!(context instanceof Activity)) {
				Log.e(TAG, "Received request to open article from non-activity context " + context);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
			intent.putExtras(additionalParams);
			intent.putExtra("de.syvovio.INTENT_DATA_STORY", target);
		}
		else if(target instanceof PushedArticle) {
			// target is unkown - only the article header was provided, no content.
			// we need to determine which kind of article this is.
			detectAndInvokeFeed(context, target, additionalParams);
		} else {
			switch (target.getContentType()) {
				case TEXT:
					intent = new Intent(context, ArticleActivity.class);
					intent.setData(Uri.parse(NtvApplication.getCurrentApplication()
							.getApplicationConfig().composeArticleUrl(target.getId())));
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					if (!(context instanceof Activity)) {
						Log.e(TAG, "Received request to open article from non-activity context " + context);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
					}
					intent.putExtras(additionalParams);
					intent.putExtra("de.syvovio.INTENT_DATA_ARTICLE", target);
					break;
				case IMAGE:
					intent = LightBoxImageActivity.createIntent(context, target.getImage());
					if (!(context instanceof Activity)) {
						Log.e(TAG, "Received request to open article from non-activity context " + context);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
					}
					intent.putExtras(additionalParams);
					break;
				case IMAGE_360:
					intent = ThreeSixtyImageActivity.createIntent(context, target);
					if (!(context instanceof Activity)) {
						Log.e(TAG, "Received request to open article from non-activity context " + context);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
					}
					intent.putExtras(additionalParams);
					break;
				case VIDEO:
				case STREAM_VIDEO:
				case VIDEO_360:
				case SPECIAL_VIDEO:
					intent = new Intent(context, VideoPlaybackActivity.class);
					intent.setData(Uri.parse(NtvApplication.getCurrentApplication()
							.getApplicationConfig().composeArticleUrl(target.getId())));
					if (!(context instanceof Activity)) {
						Log.e(TAG, "Received request to open video from non-activity context " + context);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
					}
					intent.putExtras(additionalParams);
					intent.putExtra("de.syvovio.INTENT_DATA_VIDEO", target);
					break;
				case VIDEO_EXTERNAL:
					// Uses the best-quality stream URL, or the article link when that is empty.
					final String url = ((VideoExternal) target).getBestQualityUrl();
					final String playUrl = (StandardUtil.isEmpty(url) ? target
							.getLinkUrl() : url);
					intent = new Intent(Intent.ACTION_VIEW);
					final Uri uri = Uri.parse(playUrl);
					intent.setData(uri);
					if(additionalParams != null) {
						// as an ACTION_VIEW intent is created, all additional params should be cleared.
						additionalParams.clear();
					}
					// Each handler outside this app becomes an explicit intent. The first is the
					// chooser's main entry and the rest go into EXTRA_INITIAL_INTENTS. Example:
					// handlers [own, A, B] give a chooser for A with B as initial intent. With no
					// outside handler, the plain view intent is started.
					final List<ResolveInfo> alternatives = context
							.getPackageManager().queryIntentActivities(
									intent, 0);
					final List<Intent> alternativeIntents = new ArrayList<Intent>(
							alternatives.size());
					boolean offerChooser = false;
					if (StandardUtil.hasContent(alternatives)) {
						for (ResolveInfo alternative : alternatives) {
							if (!alternative.activityInfo.applicationInfo.packageName
									.equals(NtvApplication
											.getCurrentApplication()
											.getPackageName())) {
								final Intent alternativeIntent = new Intent(
										Intent.ACTION_VIEW, uri);
								alternativeIntent
										.setClassName(
												(alternative.activityInfo.packageName),
												alternative.activityInfo.name);
								alternativeIntents.add(alternativeIntent);
								offerChooser = true;
							}
						}
						if (offerChooser) {
							intent = Intent.createChooser(
									alternativeIntents.remove(0), "");
							intent.putExtra(
									Intent.EXTRA_INITIAL_INTENTS,
									alternativeIntents
											.toArray(new Parcelable[alternativeIntents
													.size()]));
						}
					}
					// Sends an analytics event with the content type name, subtype and played URL.
					PixelBroker.sendGoogleAnalyticsEvent(target.getContentType()
							.getName(), target.getSubType(), playUrl);
					activeSource = null; // that's not an internal source, so
											// set to null
					break;
				case WEBCONTENT:
					// The web view intent still receives the rubric extras below.
					intent = WebActivity.createIntent(context, target.getLinkUrl());
					break;
				case AUTHOR:
					// Builds no intent. It opens the author's rubric, or sends an app-URI link
					// through URL resolution, and otherwise does nothing.
					if(activeSource != null) {
						invokeRubric(context, activeSource, additionalParams);
					}
					else if(NtvUri.isNtvUri(target.getLinkUrl())) {
						invokeUrl(context, target.getLinkUrl(), providedSource, additionalParams);
					}
					break;
				case AUDIO:
					// Reuses the caller's Bundle when there is one, so the audio extra is written
					// into it too.
					Bundle audioParams = additionalParams;
					if(audioParams == null) {
						audioParams = new Bundle();
					}
					audioParams.putSerializable("de.syvovio.INTENT_DATA_AUDIO", target);
					if(!(context instanceof MainActivity) || !((MainActivity)context).isMultiPaneMode()) {
						// phone - send data to dedicated activity
						intent = new Intent(context, AudioPlayerActivity.class);
						intent.setData(Uri.parse(NtvApplication.getCurrentApplication()
								.getApplicationConfig().composeArticleUrl(target.getId())));
						if (!(context instanceof Activity)) {
							Log.e(TAG, "Received request to open video from non-activity context " + context);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
						}
						intent.putExtras(audioParams);
					}
					else {
						// tablet - open as fragment
						final MainActivity mainActivity = (MainActivity) context;
						final Fragment playerFragment = new AudioPlayerFragment();
						playerFragment.setArguments(audioParams);
						// The back-stack entry lets back return to the previous left-pane content.
						mainActivity.getSupportFragmentManager().beginTransaction()
								.addToBackStack("Audio News")
								.replace(R.id.leftPane, playerFragment)
								.commit();
					}
					break;
				case IMAGE_GALLERY:
					intent = new Intent(context, ImageGalleryActivity.class);
					intent.setData(Uri.parse(NtvApplication.getCurrentApplication()
							.getApplicationConfig().composeArticleUrl(target.getId())));
					if (!(context instanceof Activity)) {
						Log.e(TAG, "Received request to open article from non-activity context " + context);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
					}
					intent.putExtras(additionalParams);
					intent.putExtra("de.syvovio.INTENT_DATA_GALLERY",
							target);
					break;
				case NONE:
				case UNSPECIFIED:
				case EXTERNAL:
					if(StandardUtil.hasContent(target.getLinkUrl())) {
						// Passes null as the second URL argument, while the teaser and traffic
						// paths pass the link twice.
						intent = new ArticleIntentManager().createViewIntent(context, target.getLinkUrl(), null, ExternalLinkReceiver.class);
						break;
					}
					// without a link this is handled like an unknown type
				default:
					Log.w(TAG,"could not handle article of type '"+target.getContentType()+"'");
			}
		}
		
		// Only the branches that built an intent reach here; the rubric, author, pushed-article
		// and tablet-audio paths have already acted.
		if(intent != null) {
			setIntentExtras(activeSource, additionalParams, intent);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "No target app for URL '"+intent.getData()+"'", e);
				Toast.makeText(context, "Inhalt kann nicht dargestellt werden",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Log.e(TAG, "Faied to open target '"+intent.getData()+"'", e);
				Toast.makeText(context, "Inhalt kann nicht dargestellt werden",
						Toast.LENGTH_SHORT).show();
			}
		}
	}	

	/**
	 * Fetches the pushed article's link in the background with FeedDetector, which holds the
	 * application context rather than the caller. A fetched feed is dispatched through invokeFeed.
	 * An empty link, a fetch failure or a task error opens the link as an ad hoc EXTERNAL rubric
	 * instead.
	 */
	private static void detectAndInvokeFeed(Context context, Article article, Bundle additionalParams) {
		final FeedDetector feedDetector = new FeedDetector(context.getApplicationContext());
		new AsyncCallableTask<String, Void, Feed>(() -> {
			try {
				if (StandardUtil.hasContent(article.getLinkUrl())) {
					return feedDetector.fetchFeed(article.getLinkUrl());
				} else {
					// Routed through the catch below, so an empty link also ends as a null feed.
					throw new Exception("Empty URL");
				}
			} catch (Exception e) {
				Log.e(ExternalLinkReceiver.class.getName(), "failed to load feed contents", e);
				return null;
			}
		}){
			@Override
			protected void onSuccess(Feed feed) {
				if(feed == null) {
					// some kind of exception has occured. just open as external link.
					invokeRubric(context, AdhocRubric.forUrl(MenuItemType.EXTERNAL, article.getLinkUrl()), additionalParams);
				} else {
					try {
						invokeFeed(context, feed, additionalParams);
					} catch(Exception e) {
						Log.e(TAG, "failed to build article", e);
					}
				}
			}
			@Override
			protected void onError(final Throwable throwable) {
				Log.e(ExternalLinkReceiver.class.getName(), "something weird happened", throwable);
				// some kind of exception has occured. just open as external link.
				invokeRubric(context, AdhocRubric.forUrl(MenuItemType.EXTERNAL, article.getLinkUrl()), additionalParams);
			}
		}.execute();
	}

	/**
	 * Article containers never map to a rubric. Otherwise it looks up by link URL first, then by
	 * type and name. A null type, or SECTION with a subtype, uses the subtype instead. Because &&
	 * binds tighter than ||, a null type uses the subtype even when the subtype is null. Example:
	 * SECTION with subtype X looks up (X, name).
	 */
	public static Rubric getRubric(final Feed article) {
		if(article.getType() == MenuItemType.ARTICLE_CONTAINER) {
			return null;
		}
		final RubricProvider rubricProvider = NtvApplication.getCurrentApplication().getRubricProvider();
		Rubric source = null;
		if (StandardUtil.hasContent(article.getLinkUrl())) {
			source = rubricProvider.getRubric(Uri.parse(article.getLinkUrl()));
		}
		if (source == null) {
			if (article.getType() == null || article.getType() == MenuItemType.SECTION
					&& article.getSubType() != null) {
				source = rubricProvider.getRubric(article.getSubType(),
						article.getName());
			} else {
				source = rubricProvider.getRubric(article.getType(),
						article.getName());
			}
		}
		return source;
	}

	/**
	 * Returns null for a null article without touching the provider.
	 */
	public static Rubric getRubric(final Article article) {
		if(article != null) {
			final RubricProvider rubricProvider = NtvApplication.getCurrentApplication().getRubricProvider();
			return rubricProvider.getRubric(article);
		}
		return null;
	}

	/**
	 * Returns null for a null section without touching the provider.
	 */
	public static Rubric getRubric(final Section article) {
		if(article != null) {
			final RubricProvider rubricProvider = NtvApplication.getCurrentApplication().getRubricProvider();
			return rubricProvider.getRubric(article);
		}
		return null;
	}

	public static Rubric getRubric(final Uri url) {
		final RubricProvider rubricProvider = NtvApplication.getCurrentApplication().getRubricProvider();
		return rubricProvider.getRubric(url);
	}

	public static Rubric getRubric(final Teaser teaser) {
		final RubricProvider rubricProvider = NtvApplication.getCurrentApplication().getRubricProvider();
		return rubricProvider.getRubric(teaser);
	}

	public static Rubric getRubric(final MenuItemType type, String name) {
		final RubricProvider rubricProvider = NtvApplication.getCurrentApplication().getRubricProvider();
		return rubricProvider.getRubric(type, name);
	}

	/**
	 * An empty or missing URL gives null; otherwise it resolves with no cached article data.
	 */
	public static Object getTarget(final String url) {
		if(StandardUtil.hasContent(url)) {
			return getTarget(Uri.parse(url));
		}
		return null;
	}
	
	private static Object getTarget(final Uri url) {
		return getTarget(url, Bundle.EMPTY);
	}
	
	/**
	 * For app URIs, an article target prefers a cached Article from the push or article extras
	 * unless it is a PushedArticle. rateapp maps to the store link as a Uri, which is dispatched
	 * again as a URL. logtool maps to the marker string isLogTool checks. Any other URI resolves
	 * to a rubric or null.
	 */
	private static Object getTarget(final Uri url, final Bundle additionalParams) {
		final NtvUri uri = NtvUri.getInstance(url);
		if(uri != null) {
			if(uri.isArticleTarget()) {
				final Article locallyCachedVersion = (Article) StandardUtil.noNull(additionalParams.getSerializable("de.syvovio.INTENT_DATA_PUSH_ARTICLE"), additionalParams.getSerializable("de.syvovio.INTENT_DATA_ARTICLE"));
				return locallyCachedVersion != null && !(locallyCachedVersion instanceof PushedArticle) ? locallyCachedVersion : uri.getTarget();
			} else if("rateapp".equals(uri.getRawType())) {
				return Uri.parse(NtvApplication.getCurrentApplication().getApplicationConfig().getMarketLink());
			} else if("logtool".equals(uri.getRawType())) {
				return "logtool";
			} else {
				return uri.getTarget();
			}
		}
		else {
			return getRubric(url);
		}
	}
	
	/**
	 * The rubric writes its data into the params, and the Bundle it returns is used from then on.
	 * Extras already on the intent are then copied over them, so on a key clash the intent's value
	 * wins. Example: intent has IS_SUB_NAV_LEVEL false and params have true, so false is kept. The
	 * caller's Bundle may be changed.
	 */
	public static void setIntentExtras(final Rubric sourceRubricData, Bundle additionalParams, final Intent intent) {
		if(sourceRubricData != null) {
			additionalParams = sourceRubricData.putIntoBundle(additionalParams);
		}
		if(additionalParams != null) {
			// check if intent already has additional params and keep them!
			final Bundle currentExtras = intent.getExtras();
			if(currentExtras != null) {
				additionalParams.putAll(currentExtras);
			}
			intent.putExtras(additionalParams);
		}
	}

	/**
	 * Replaces the trial for every later dispatch.
	 */
	public static void setAdsFreeTrial(Trial trial) {
		adsFreeTrial = trial;
	}
}
