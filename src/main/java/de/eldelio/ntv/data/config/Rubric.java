/*
 * Models one configurable menu entry with its feeds, ad slots, tracking pixels and free-form
 * string properties, and can be nested as a tree of sub items. Its whole state moves through JSON:
 * toJSON and readFromJSON are the only serialization path, and the Parcel, Bundle and fromJSON
 * entry points all wrap them. fromJSON reads the class name written by toJSON to rebuild the same
 * subclass. Several getters derive a value from the properties or the item type on first use and
 * cache it in a field, so the properties should be set before those getters run. setSubitems links
 * children through setParent, whose parentId and parentIsStartPage flag decide supportsMomo and
 * hence the alternative stock ticker keys.
 */
package de.eldelio.ntv.data.config;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import app.util2.CommonUtils;

import de.eldelio.ntv.appframe.MomoVariant;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvUri;
import de.eldelio.ntv.appframe.RubricResolver;
import de.eldelio.ntv.config.Properties;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agf.AgfPixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.enums.FeedLayout;
import de.eldelio.ntv.util.JSONUtil;

import chartbeat.ChartbeatInfo;
import chartbeat.ChartbeatReceiver;
import chartbeat.ChartbeatUtil;

import adex.AdexFactory;
import adex.AdexReceiver;

import features.RubricFeatures;

import agof.AgofReceiver;

import ga4.GA4Receiver;

import intern.InternPixelReceiver;

import logging.Logger;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the tracking receiver interfaces through plain getters and setters on the pixel
 * fields below, some of which build their value lazily.
 */
@SuppressWarnings("serial")
public class Rubric extends MenuItem2 implements GA4Receiver, AgofReceiver, RubricFeatures, AdexReceiver, InternPixelReceiver, ChartbeatReceiver, Serializable, Cloneable, Parcelable
{
	private static final long serialVersionUID = -4645593319364118164L;

	/**
	 * Keys looked up in the properties map through getProperty; a missing map or key yields null.
	 */
	private static final String PROP_CONTENT_GROUP = "contentGroup";

	// Schlüssel für alle relevanten Properties
	public static final String PROP_HAS_STOCK_TICKER = "showStockTicker";
	/**
	 * Alternative keys are used only when supportsMomo() is true, the variant is alternative and
	 * the alternative property has text.
	 */
	public static final String PROP_HAS_STOCK_TICKER_ALTERNATE = "alternativeShowStockTicker";

	private static final String PROP_STOCK_TICKER_URL = "stockTickerUrl";
	private static final String PROP_STOCK_TICKER_URL_ALTERNATIVE = "alternativeStockTickerUrl";

	private static final String PROP_STOCK_TICKER_SOURCE_HINT = "stockTickerHint";
	private static final String PROP_STOCK_TICKER_SOURCE_HINT_ALTERNATIVE = "alternativeStockTickerHint";


	private static final String PROP_LAYOUT_TYPE = "layout";
	private static final String PROP_SHOW_MICRO_SHORTCUTS = "showMicroShortcuts";
	private static final String PROP_HAS_DOWNLOAD_TO_GO = "showDownloadAction";
	private static final String PROP_EDITORIAL_UNIT = "editorialUnit";

	private static final String PROP_ANALYTICS_URL = "googleAnalyticsUrl";
	private static final String PROP_ANALYTICS_EVENT_CATEGORY = "googleAnalyticsEventCategory";
	private static final String PROP_ARTICLE_STYLE_OVERRIDE = "articleStyleOverride";

	public static final String PROPERTY_BASE_URL = "baseUrl";
	public static final String PROPERTY_SWIPE_ENABLED = "pageSwipe.enabled";
	/**
	 * Written by toJSON with the runtime class name and read back by fromJSON to pick the class to
	 * instantiate.
	 */
	public static final String JSON_RUBRIC_CLASS_NAME = "rubricClassName";
	/**
	 * Bundle key under which putIntoBundle stores the JSON text and getFromBundle looks for it.
	 */
	public static final String EXTRA_RUBRIC = Rubric.class.getCanonicalName();

	/**
	 * Null or empty makes getShortName fall back to the name.
	 */
	private String shortName = null; 
	private String pageTitle = null;
	private String adZone = null;
	private String ivwTag = null;
	/**
	 * Kept in JSON, unlike parent, which is transient and is only set through setParent.
	 */
	private String parentId;
	private transient Rubric parent;
	/**
	 * Combined with the AD item type in isAd(), so either one marks the rubric as an ad.
	 */
	private boolean isAd = false;
	/**
	 * Holds every ad kind; getBanner, getBannerBySlotName and getInterstitial filter this single
	 * list.
	 */
	List<Advertisement> banners;

	private GA4Pixel ga4Pixel = null;
	private AgfPixel agfPixel = null;
	private AgofPixel agofPixel = null;
	private TechnicalServicePixel technicalServicePixel = null;
	private InternPixel internPixel = null;
	private ChartbeatPixel chartbeatPixel = null;
	/**
	 * Transient and rebuilt from chartbeatPixel by getChartbeatInfo when it is missing.
	 */
	private transient ChartbeatInfo chartbeatInfo;

	/**
	 * Both are caches: null means not yet resolved, and the getters fill them from the properties.
	 */
	private String googleAnalyticsUrl = null;
	private String googleAnalyticsEventCategory = null;
	/**
	 * The first element is the default feed that drives getDefaultFeedUrl, equals and several
	 * derived values.
	 */
	private List<MenuItemFeed> feeds;
	/**
	 * Never null; readFromJSON replaces it only when the JSON has a moMoFeeds array.
	 */
	private List<MenuItemFeed> moMoFeeds = new ArrayList<>();
	private Properties properties = null;
	/**
	 * toJSON calls getName() on this, so it must not be set to null.
	 */
	private VisibilityPolicy visibility = VisibilityPolicy.ALWAYS;
	/**
	 * Null means not yet resolved; getLayoutType then reads it from the layout property.
	 */
	private LayoutType layoutType = null;
	private Map<String, String> callParams = null;
	/**
	 * Null and empty both count as no sub items in hasSubitems.
	 */
	private List<Rubric> subitems = null;

	protected boolean showAsBeta = false;
	/**
	 * Persisted so that supportsMomo() still works after a JSON round trip, where the parent
	 * reference is gone.
	 */
	private boolean parentIsStartPage = false;
	/**
	 * Tri-state cache: null means not computed yet; setProperties resets it so the next
	 * hasDownloadToGo call recomputes it.
	 */
	private Boolean hasDownloadToGo = null;

	private boolean requiresConsent = false;

	/**
	 * Every constructor sets banners and feeds to non-null lists because the getters and toJSON
	 * iterate them without null checks.
	 */
	public Rubric()
	{
		banners = new ArrayList<Advertisement>();
		feeds = new ArrayList<MenuItemFeed>();
	}

	public Rubric(final MenuItemType type)
	{
		super(type);
		banners = new ArrayList<Advertisement>();
		feeds = new ArrayList<MenuItemFeed>();
	}

	public Rubric(final String id, final MenuItemType type, final String name)
	{
		super(id, type, name);
		banners = new ArrayList<Advertisement>();
		feeds = new ArrayList<MenuItemFeed>();
	}

	/**
	 * The caller's list is stored as given, so addFeed writes into it and it must be mutable.
	 */
	public Rubric(final String id, final MenuItemType type, final String name, final List<MenuItemFeed> feeds)
	{
		super(id, type, name);
		this.banners = new ArrayList<Advertisement>();
		this.feeds = feeds;
	}

	/**
	 * With no arguments, or a first argument of null, an empty ArrayList is used; otherwise
	 * Arrays.asList gives a fixed-size list, on which addFeed throws
	 * UnsupportedOperationException.
	 */
	public Rubric(final String id, final MenuItemType type, final String name, final MenuItemFeed ... feeds)
	{
		super(id, type, name);
		this.banners = new ArrayList<Advertisement>();
		this.feeds = feeds.length > 0 && feeds[0] != null ? Arrays.asList(feeds) : new ArrayList<MenuItemFeed>();
	}

	/**
	 * The lists are set first only as defaults, because readFromJSON replaces both; JSONException
	 * from missing required keys propagates to the caller.
	 */
	@Keep
	public Rubric(final JSONObject obj) throws JSONException
	{
		banners = new ArrayList<Advertisement>();
		feeds = new ArrayList<MenuItemFeed>();
		readFromJSON(obj);
	}

	/**
	 * Reads the single JSON string that writeToParcel wrote; if it is null or does not parse, the
	 * rubric keeps empty lists and field defaults.
	 */
	protected Rubric(final android.os.Parcel pc)
	{
		banners = new ArrayList<Advertisement>();
		feeds = new ArrayList<MenuItemFeed>();
		final String jsonStr = pc.readString();
		if (jsonStr != null)
		{
			try
			{
				readFromJSON(new JSONObject(jsonStr));
			}
			catch (final JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Erzeugt eine Rubric-Instanz aus einem JSONObject. Mittels Reflection wird geprüft, ob eine spezielle Rubric-Klasse genutzt werden muss. Falls die Klasse nicht gefunden
	 * wird, wird die Standard-Rubric-Instanz erzeugt.
	 * 
	 * @param obj
	 *          Das zu erzeugende JSONObject.
	 * @return Liefert die interne Repräsentation der JSON-Definition zurück.
	 */
	public static Rubric fromJSON(final JSONObject obj)
	{
		try
		{
			// optString returns an empty string when the key is missing, which skips reflection
			// and builds a plain Rubric.
			final String rubricClassName = obj.optString(JSON_RUBRIC_CLASS_NAME);
			if (CommonUtils.hasText(rubricClassName))
			{
				try
				{
					final Class<?> rubricClass = Rubric.class;
					final Class<?> cls = Class.forName(rubricClassName);
					// A class that exists but is not Rubric or a subclass is ignored, and a plain
					// Rubric is built instead.
					if (rubricClass.isAssignableFrom(cls))
					{
						// Needs an accessible no-argument constructor; readFromJSON then runs as
						// the subclass overrides it.
						final Rubric rubric = (Rubric) cls.newInstance();
						rubric.readFromJSON(obj);
						return rubric;
					}
				}
				catch (final ClassNotFoundException e)
				{
					// Any of the three reflection failures falls through to the plain Rubric
					// below.
					e.printStackTrace();
				}
				catch (final IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (final InstantiationException e)
				{
					e.printStackTrace();
				}
			}
			return new Rubric(obj);
		}
		catch (final JSONException e)
		{
			e.printStackTrace();
		}
		// Reached when readFromJSON throws, for example when banners, feeds or isAd are missing; a
		// JSONException from a subclass's readFromJSON also ends here because the inner try does
		// not catch it.
		return null;
	}

	/**
	 * Counterpart of putIntoBundle; returns null for a null bundle, a missing or blank entry, or
	 * JSON that does not parse.
	 */
	public static Rubric getFromBundle(final android.os.Bundle bundle)
	{
		if (bundle != null)
		{
			final String rubricStr = bundle.getString(EXTRA_RUBRIC);
			if (CommonUtils.hasText(rubricStr))
			{
				try
				{
					return fromJSON(new JSONObject(rubricStr));
				}
				catch (final JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	protected static String stripUrlParams(String url)
	{
		if (url != null && !NtvUri.isNtvString(url))
		{
			final int pos = url.indexOf('?');
			if (pos >= 0)
			{
				url = url.substring(0, pos);
			}
		}
		return url;
	}

	/**
	 * Null banners are dropped so the lookup loops never see a null element.
	 */
	public void addBanner(final Advertisement banner)
	{
		if (banner != null)
		{
			this.banners.add(banner);
		}
	}

	/**
	 * The map is created on first use; putting an existing key replaces its value.
	 */
	public void addCallParam(final String key, final String value)
	{
		if (callParams == null)
		{
			callParams = new HashMap<String, String>();
		}
		callParams.put(key, value);
	}

	/**
	 * The argument must not be null; its entries overwrite existing ones with the same key.
	 */
	public void addCallParams(final Map<String, String> callParams)
	{
		if (this.callParams == null)
		{
			this.callParams = new HashMap<String, String>(callParams.size());
		}
		this.callParams.putAll(callParams);
	}

	public void addFeed(final MenuItemFeed feed)
	{
		feeds.add(feed);
	}

	public boolean defaultFeedUrlEquals(final String url)
	{
		final String defaultUrl = CommonUtils.nullToEmpty(stripUrlParams(getDefaultFeedUrl()));
		final String otherUrl = stripUrlParams(url);
		return defaultUrl.equals(otherUrl);
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (!(obj instanceof Rubric))
		{
			return false;
		}

		final Rubric other = (Rubric) obj;
		// && binds tighter than ||: equal item types plus either equal ids (this id null is read
		// as empty), or equal names and equal default feed URLs ignoring the query.
		return this.itemType == other.itemType && (CommonUtils.nullToEmpty(id).equals(other.getId()) || CommonUtils.nullToEmpty(this.name).equals(other.name) && defaultFeedUrlEquals(other.getDefaultFeedUrl()));
	}

	public String getAdZone()
	{
		return adZone;
	}

	@Override
	public TechnicalServicePixel getAdex(final NtvApplication app)
	{
		// Built once from the agof pixel and the default feed URL, then cached until setAdex
		// replaces it.
		if (technicalServicePixel == null)
		{
			technicalServicePixel = AdexFactory.create(getAgof(), getDefaultFeedUrl());
		}
		return technicalServicePixel;
	}

	@Override
	public AgfPixel getAgfData()
	{
		// Derived once from the agof pixel when none was set; stays null while there is no agof
		// pixel.
		if (agfPixel==null && agofPixel!=null)
		{
			agfPixel=AgfPixel.fromAgof(agofPixel);
		}
		return agfPixel;
	}

	@Override
	public AgofPixel getAgof()
	{
		return agofPixel;
	}

	public String getArticleStyleOverride()
	{
		return properties != null ? properties.get(PROP_ARTICLE_STYLE_OVERRIDE) : null;
	}

	/**
	 * Returns the first BANNER or NATIVE_AD with the given position; interstitials and other types
	 * are skipped even if their position matches.
	 */
	public Advertisement getBanner(final int targetingPosition)
	{
		for (final Advertisement ad : banners)
		{
			if (ad.getAdType() == Advertisement.Type.BANNER || ad.getAdType() == Advertisement.Type.NATIVE_AD)
			{
				if (ad.getTargettingPosition() == targetingPosition)
				{
					return ad;
				}
			}
		}
		return null;
	}

	/**
	 * Matches any ad type; slotName must not be null because equals is called on it.
	 */
	public Advertisement getBannerBySlotName(final String slotName)
	{
		for (final Advertisement ad : banners)
		{
			if (slotName.equals(ad.getSlotName()))
			{
				return ad;
			}
		}
		return null;
	}

	public String getBaseUrl()
	{
		// The baseUrl property takes precedence over the default feed URL.
		return CommonUtils.coalesce(getProperty(PROPERTY_BASE_URL), getDefaultFeedUrl());
	}

	public Map<String, String> getCallParams()
	{
		return callParams;
	}

	/**
	 * After readFromJSON only the pixel field is set, so the info object is first built here
	 * through setChartbeatPixel.
	 */
	public ChartbeatInfo getChartbeatInfo()
	{
		if (chartbeatInfo == null)
		{
			if (chartbeatPixel != null)
			{
				setChartbeatPixel(chartbeatPixel);
			}
		}
		return chartbeatInfo;
	}

	public ChartbeatPixel getChartbeatPixel()
	{
		return chartbeatPixel;
	}

	/**
	 * An empty or missing contentGroup property falls back to a value chosen by item type, e.g.
	 * SECTION gives index and WEATHER gives weather; types not listed keep the property's value.
	 */
	public String getContentGroup()
	{
		String ret = getProperty(PROP_CONTENT_GROUP);
		final MenuItemType type = getItemType();
		if (CommonUtils.isEmpty(ret) && type != null)
		{
			switch (type)
			{
			case SECTION:
				ret = "index";
				break;
			case ABOUT:
			case INFO:
			case FONT_SIZE_SETTINGS:
			case NIGHT_MODE_SETTINGS:
			case IMPRESSUM:
			case LOGIN:
			case FEEDBACK:
			case NOADS:
			case PRIVACY_POLICY:
			case TERMS_OF_USE:
			case PRIVACY_CENTER:
			case RATE_APP:
			case D2GOHELP:
			case PUSH_HELP:
			case STARTPAGE_SETTINGS:
			case PUSH_SETTINGS:
			case SYSTEM_CONFIGURATION_ISSUES:
			case MYTOPICS_SETTINGS:
			case REGIONEWS_SETTINGS:
			case PURE:
			case MANAGE_PURE:
			case SOCCER_PUSH_SETTINGS:
				ret = "service";
				break;
			case DOWNLOAD:
			case MY_TOPICS:
			case PUSH_INBOX:
			case REGIONAL_NEWS:
				ret = "my-ntv";
				break;
			case EXTERNAL_SPORT:
				ret = "ticker";
				break;
			case WEATHER:
				ret = "weather";
				break;
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * Splits the agof category path on '/', and StringTokenizer drops empty parts, so a//b/ gives
	 * [a, b]; a null path gives an empty list, and no agof pixel gives null.
	 */
	public List<String> getCustomDimensions()
	{
		if (getAgof() != null)
		{
			final String cd = CommonUtils.nullToEmpty(getAgof().getCategoryPath());
			final String separator = "/";
			final StringTokenizer tokenizer = new StringTokenizer(cd, separator);
			final List<String> ret = new ArrayList<>();
			while (tokenizer.hasMoreTokens())
			{
				ret.add(tokenizer.nextToken());
			}
			return ret;
		}
		return null;
	}

	public MenuItemFeed getDefaultFeed()
	{
		return CommonUtils.hasItems(feeds) ? feeds.get(0) : null;
	}

	public String getDefaultFeedUrl()
	{
		final MenuItemFeed mainFeed = getDefaultFeed();
		if (mainFeed != null)
		{
			final String url = mainFeed.getUrl();
			if (!CommonUtils.isEmpty(url))
			{
				return url;
			}
		}

		final MenuItemType type = getItemType();
		if (type != null)
		{
			return "ntv://" + Uri.encode(type.getName()) + "?id=" + Uri.encode(getId());
		}
		return null;
	}

	/**
	 * Only SECTION items fall back to their name when the editorialUnit property is empty.
	 */
	public String getEditorialUnit()
	{
		String ret = getProperty(PROP_EDITORIAL_UNIT);
		final MenuItemType type = getItemType();
		if (CommonUtils.isEmpty(ret) && type == MenuItemType.SECTION)
		{
			ret = getName();
		}
		return ret;
	}

	public List<MenuItemFeed> getFeeds()
	{
		return feeds;
	}

	@Override
	public GA4Pixel getGA4Data()
	{
		return ga4Pixel;
	}

	public String getGoogleAnalyticsEventCategory()
	{
		// Only the property value is cached; the fallback below is computed on each call, so a
		// later name change is reflected.
		if (googleAnalyticsEventCategory == null)
		{
			googleAnalyticsEventCategory = getProperty(PROP_ANALYTICS_EVENT_CATEGORY);
		}
		String category = googleAnalyticsEventCategory;
		if (category == null)
		{
			if (itemType == MenuItemType.EXTERNAL_SPORT)
			{
				category = "sportdaten";
			}
			else
			{
				category = getName();
			}

		}
		return category;
	}

	public String getGoogleAnalyticsUrl()
	{
		if (googleAnalyticsUrl == null)
		{
			googleAnalyticsUrl = getProperty(PROP_ANALYTICS_URL);
		}
		if (googleAnalyticsUrl == null)
		{
			// Aus dem Feed erzeugen
			final String tmpUrl = getDefaultFeedUrl();
			if (CommonUtils.nullToEmpty(tmpUrl).startsWith("http"))
			{
				googleAnalyticsUrl = tmpUrl;
			}
		}
		return googleAnalyticsUrl;
	}

	@Override
	public InternPixel getInternPixel()
	{
		return internPixel;
	}

	public Advertisement getInterstitial()
	{
		for (final Advertisement ad : banners)
		{
			if (ad.getAdType() == Advertisement.Type.INTERSTITIAL)
			{
				return ad;
			}
		}
		return null;
	}

	public String getIvwTag()
	{
		// Never returns null; a missing tag becomes an empty string.
		return CommonUtils.nullToEmpty(ivwTag);
	}

	public LayoutType getLayoutType()
	{
		// Cached after the first lookup; setProperties does not clear this cache, and
		// setLayoutType overrides it.
		if (layoutType == null)
		{
			layoutType = LayoutType.getByName(getProperty(PROP_LAYOUT_TYPE));
		}
		return layoutType;
	}

	public List<MenuItemFeed> getMoMoFeeds()
	{
		return moMoFeeds;
	}

	public String getPageTitle()
	{
		// Falls back to the name when no page title is set.
		return CommonUtils.orDefault(pageTitle, getName());
	}

	/**
	 * The rubric this one was a sub item of when the configuration was read; null after it was
	 * restored from JSON (see getParentId).
	 */
	public Rubric getParent()
	{
		return parent;
	}

	public String getParentId()
	{
		return parentId;
	}

	public Properties getProperties()
	{
		return properties;
	}

	public String getProperty(final String key)
	{
		return properties != null ? properties.get(key) : null;
	}

	@Override
	public String getShortName()
	{
		return CommonUtils.isEmpty(shortName) ? getName() : shortName;
	}

	public String getStockTickerSourceHint(final MomoVariant variant)
	{
		// The variant is only dereferenced when supportsMomo() is true, so it may be null for
		// rubrics that do not support it.
		final boolean isMomoVariant = supportsMomo() && variant.isAlternative() && CommonUtils.hasText(getProperty(PROP_STOCK_TICKER_SOURCE_HINT_ALTERNATIVE));
		return isMomoVariant ? getProperty(PROP_STOCK_TICKER_SOURCE_HINT_ALTERNATIVE) : getProperty(PROP_STOCK_TICKER_SOURCE_HINT);
	}

	public String getStockTickerUrl(final MomoVariant variant)
	{
		final boolean isMomoVariant = supportsMomo() && variant.isAlternative() && CommonUtils.hasText(getProperty(PROP_STOCK_TICKER_URL_ALTERNATIVE));
		return isMomoVariant ? getProperty(PROP_STOCK_TICKER_URL_ALTERNATIVE) : getProperty(PROP_STOCK_TICKER_URL);
	}

	public List<Rubric> getSubitems()
	{
		return subitems;
	}

	public VisibilityPolicy getVisibility()
	{
		return visibility;
	}

	/**
	 * An explicit showDownloadAction property wins, with true matched case-insensitively and any
	 * other text meaning false; otherwise listed types qualify unless the layout is MEDIA, so a
	 * SECTION with MEDIA layout gives false.
	 */
	public boolean hasDownloadToGo()
	{
		if (hasDownloadToGo == null)
		{
			final String checked = getProperty(PROP_HAS_DOWNLOAD_TO_GO);
			if (CommonUtils.hasText(checked))
			{
				hasDownloadToGo = "true".equalsIgnoreCase(checked);
			}
			else
			{
				final MenuItemType type = getItemType();
				hasDownloadToGo = (type == MenuItemType.SECTION || type == MenuItemType.START_PAGE || type == MenuItemType.MY_TOPICS || type == MenuItemType.SEARCH || type == MenuItemType.DOWNLOAD) && getLayoutType() != LayoutType.MEDIA;
			}
		}
		return hasDownloadToGo;
	}

	public boolean hasStockTicker(final MomoVariant variant)
	{
		// Chooses the alternative key only if it has text; the value must equal true exactly, with
		// case mattering, unlike hasDownloadToGo.
		final String propKey = supportsMomo() && variant.isAlternative() ? (CommonUtils.hasText(getProperty(PROP_HAS_STOCK_TICKER_ALTERNATE)) ? PROP_HAS_STOCK_TICKER_ALTERNATE : PROP_HAS_STOCK_TICKER) : PROP_HAS_STOCK_TICKER;
		return "true".equals(getProperty(propKey));
	}

	public boolean hasSubitems()
	{
		return subitems != null && !subitems.isEmpty();
	}

	public boolean isAd()
	{
		return isAd || MenuItemType.AD.equals(getItemType());
	}

	public boolean isExpandable()
	{
		return false;
	}

	/**
	 * Needs both the EXTERNAL item type and a default feed whose layout is EXTERNAL.
	 */
	public boolean isExternal()
	{
		final MenuItemFeed feed = getDefaultFeed();
		return MenuItemType.EXTERNAL.equals(getItemType()) && feed != null && feed.getFeedLayout() == FeedLayout.EXTERNAL;
	}

	public boolean isSinglePane()
	{
		return LayoutType.SINGLE.equals(getLayoutType()) || LayoutType.MEDIA.equals(getLayoutType());
	}

	public boolean isStartPage()
	{
		return MenuItemType.START_PAGE.equals(getItemType());
	}

	public Bundle putIntoBundle()
	{
		return putIntoBundle(null);
	}

	/**
	 * banners, feeds and isAd are required and throw JSONException when missing; most other keys
	 * are optional, and optString leaves an empty string rather than null for absent string
	 * fields.
	 */
	@Override
	public void readFromJSON(final JSONObject obj) throws JSONException
	{
		super.readFromJSON(obj);
		shortName = obj.optString("shortName");
		pageTitle = obj.optString("pageTitle");
		adZone = obj.optString("adZone");
		ivwTag = obj.optString("ivwTag");
		final JSONArray banners = obj.getJSONArray("banners");
		this.banners = new ArrayList<>(banners.length());
		for (int i = 0; i < banners.length(); i++)
		{
			this.banners.add(Advertisement.fromJSON(banners.getJSONObject(i)));
		}

		final JSONArray feeds = obj.getJSONArray("feeds");
		this.feeds = new ArrayList<>(feeds.length());
		for (int i = 0; i < feeds.length(); i++)
		{
			this.feeds.add(new MenuItemFeed(feeds.getJSONObject(i)));
		}

		// Absent array keeps the existing list, so this list is never null.
		final JSONArray moMoFeeds = obj.optJSONArray("moMoFeeds");
		if (moMoFeeds != null)
		{
			this.moMoFeeds = new ArrayList<>(moMoFeeds.length());
			for (int i = 0; i < moMoFeeds.length(); i++)
			{
				this.moMoFeeds.add(new MenuItemFeed(moMoFeeds.getJSONObject(i)));
			}
		}

		// Absent properties keep any previous map instead of clearing it.
		final JSONObject properties = obj.optJSONObject("properties");
		if (properties != null)
		{
			this.properties = Properties.fromJSON(properties);
		}

		// Comes after super.readFromJSON and the properties, because setGA4DataInternal reads the
		// item type, editorial unit and content group from them.
		final JSONObject pixel = obj.optJSONObject("ga4Pixel");
		if (pixel != null)
		{
			setGA4DataInternal(new GA4Pixel(pixel));
		}

		final JSONObject agofPixel = obj.optJSONObject("agofPixel");
		if (agofPixel != null)
		{
			// Any AgfPixel already set stays as it is; getAgfData only derives one while the field
			// is null.
			this.agofPixel = new AgofPixel(agofPixel);
		}

		final JSONObject result = obj.optJSONObject("technicalServicePixel");
		if (result != null)
		{
			technicalServicePixel = new TechnicalServicePixel(result);
		}

		final JSONObject internPixel = obj.optJSONObject("internPixel");
		if (internPixel != null)
		{
			this.internPixel = new InternPixel(internPixel);
		}

		final JSONObject chartbeatPixel = obj.optJSONObject("chartbeatPixel");
		if (chartbeatPixel != null)
		{
			// Assigned directly rather than through setChartbeatPixel, so chartbeatInfo is built
			// later by getChartbeatInfo.
			this.chartbeatPixel = new ChartbeatPixel(chartbeatPixel);
		}

		googleAnalyticsUrl = obj.optString("googleAnalyticsUrl");
		// The null default keeps the field null when absent, letting the getter fall back to the
		// property.
		googleAnalyticsEventCategory = obj.optString("googleAnalyticsEventCategory", null);
		visibility = VisibilityPolicy.getByName(obj.optString("visibility"));
		layoutType = LayoutType.getByName(obj.optString("layoutType"));
		isAd = obj.getBoolean("isAd");
		final JSONArray callParams = obj.optJSONArray("callParams");
		if (callParams != null)
		{
			this.callParams = new HashMap<String, String>(callParams.length());
			for (int i = 0; i < callParams.length(); i++)
			{
				final JSONObject item = callParams.getJSONObject(i);
				// Each entry needs both key and value; for duplicate keys the later entry wins.
				this.callParams.put(item.getString("key"), item.getString("value"));
			}
		}
		final JSONArray subItems = obj.optJSONArray("subItems");
		if (subItems!=null)
		{
			this.subitems = new ArrayList<>(subItems.length());
			for (int i=0; i<subItems.length(); i++)
			{
				// Items that do not read back as a Rubric are dropped; children are added without
				// setParent, so their parentId and flag come from their own JSON.
				final Object item = JSONUtil.readObject(subItems.getJSONObject(i));
				if (item instanceof Rubric)
				{
					this.subitems.add((Rubric) item);
				}
			}
		}
		parentId = obj.optString("parentId");
		parentIsStartPage = obj.optBoolean("parentIsStartPage", false);
		requiresConsent = obj.optBoolean("requiresConsent", false);
	}

	public boolean requiresConsent() {
		return requiresConsent;
	}

	public void setAd(final boolean isAd)
	{
		this.isAd = isAd;
	}

	public void setAdZone(final String adZone)
	{
		this.adZone = adZone;
	}

	public void setAdex(final TechnicalServicePixel technicalServicePixel)
	{
		this.technicalServicePixel = technicalServicePixel;
	}

	public void setAgfData(final AgfPixel agfPixel)
	{
		this.agfPixel = agfPixel;
	}

	@Override
	public void setAgof(final AgofPixel agofPixel)
	{
		this.agofPixel = agofPixel;
	}

	/**
	 * The anonymous info reads the section from the pixel and the title from this rubric on each
	 * call; passing null clears both fields.
	 */
	@Override
	public void setChartbeatPixel(final ChartbeatPixel chartbeatPixel)
	{
		if (chartbeatPixel != null)
		{
			this.chartbeatInfo = new ChartbeatInfo()
			{
				@Override
				public List getSections()
				{
					return ChartbeatUtil.sections(this);
				}

				@Override
				public String getSection()
				{
					return chartbeatPixel.getSection();
				}

				@Override
				public List getAuthors()
				{
					return ChartbeatUtil.authors(this);
				}

				@Override
				public String getTitle()
				{
					return Rubric.this.getPageTitle();
				}
			};
		}
		else
		{
			this.chartbeatInfo = null;
		}
		this.chartbeatPixel = chartbeatPixel;
	}

	@Override
	public void setGA4Data(final GA4Pixel pixel, final RubricResolver rubricResolver)
	{
		setGA4DataInternal(pixel);
	}

	/**
	 * Always overwrites content_editorial_unit but keeps an existing content_group, e.g. a pixel
	 * that already has content_group foo keeps foo; EXTERNAL items also get a provider that
	 * computes the screen name on demand.
	 */
	protected void setGA4DataInternal(final GA4Pixel pixel)
	{
		this.ga4Pixel = pixel;
		if (this.ga4Pixel != null)
		{
			if (itemType == MenuItemType.EXTERNAL)
			{
				this.ga4Pixel.setScreenDataProvider(this::createGA4ScreenData);
			}
			this.ga4Pixel.getParams().put("content_editorial_unit", getEditorialUnit());
			if (!this.ga4Pixel.getParams().containsKey("content_group"))
			{
				this.ga4Pixel.getParams().put("content_group", getContentGroup());
			}
		}
	}

	private String createGA4ScreenData()
	{
		MenuItemFeed feed = getDefaultFeed();
		if (feed != null)
		{
			String url=feed.getUrl();
			try
			{
				return new URL(url).getPath();
			}
			catch (final Exception exc)
			{
				Logger.d("Rubric.GA4","failed to create screen data for '"+url+"'", exc);
			}

		}
		return "/"+getName();
	}

	public void setGoogleAnalyticsUrl(final String googleAnalyticsUrl)
	{
		this.googleAnalyticsUrl = googleAnalyticsUrl;
	}

	@Override
	public void setInternPixel(final InternPixel internPixel)
	{
		this.internPixel = internPixel;
	}

	public void setIvwTag(final String ivwTag)
	{
		this.ivwTag = ivwTag;
	}

	public void setLayoutType(final LayoutType layoutType)
	{
		this.layoutType = layoutType;
	}

	public void setPageTitle(final String pageTitle)
	{
		this.pageTitle = pageTitle;
	}

	/**
	 * The parent must not be null; its id and start-page flag are copied so they survive JSON,
	 * which does not keep the reference.
	 */
	public void setParent(final Rubric parent)
	{
		this.parent = parent;
		this.parentId = parent.getId();
		this.parentIsStartPage = parent.itemType == MenuItemType.START_PAGE;

	}

	public void setProperties(final Properties properties)
	{
		this.properties = properties;
		this.hasDownloadToGo = null; // reset -> nachfolgend wird es lazy neu gesetzt
	}

	public void setRequiresConsent(final boolean requiresConsent)
	{
		this.requiresConsent = requiresConsent;
	}

	public void setShortName(final String shortName)
	{
		this.shortName = shortName;
	}

	public void setShowAsBeta(final boolean showAsBeta)
	{
		this.showAsBeta = showAsBeta;
	}

	/**
	 * Reuses and clears an existing list, skips items that are not Rubric, and links each kept
	 * child to this rubric; null removes all sub items.
	 */
	public void setSubitems(final List<? extends MenuItem2> subItems)
	{
		if (subItems != null)
		{
			if (this.subitems == null)
			{
				this.subitems = new ArrayList<Rubric>(subItems.size());
			}
			else
			{
				this.subitems.clear();
			}

			for (final MenuItem2 singlePaneItem : subItems)
			{
				if (singlePaneItem instanceof Rubric)
				{
					((Rubric) singlePaneItem).setParent(this);
					this.subitems.add((Rubric) singlePaneItem);
				}
			}
		}
		else
		{
			this.subitems = null;
		}
	}

	public void setVisibility(final VisibilityPolicy visibility)
	{
		this.visibility = visibility;
	}

	@Override
	public boolean showAsBeta()
	{
		return showAsBeta;
	}

	public boolean showMicroShortcuts()
	{
		return "true".equals(getProperty(PROP_SHOW_MICRO_SHORTCUTS));
	}

	/**
	 * True for the start page itself and for rubrics whose recorded parent was the start page.
	 */
	public boolean supportsMomo()
	{
		return itemType == MenuItemType.START_PAGE || parentIsStartPage;
	}

	/**
	 * putOpt skips null values; banners, feeds and moMoFeeds are always written, and the first two
	 * are required again by readFromJSON.
	 */
	@Override
	public JSONObject toJSON() throws JSONException
	{
		final JSONObject ret = super.toJSON();
		// The runtime class is written so fromJSON can rebuild the same subclass.
		ret.put(JSON_RUBRIC_CLASS_NAME, getClass().getName());
		ret.putOpt("shortName", shortName);
		ret.putOpt("pageTitle", pageTitle);
		ret.putOpt("adZone", adZone);
		ret.putOpt("ivwTag", ivwTag);
		final JSONArray banners = new JSONArray();
		for (final Advertisement banner : this.banners)
		{
			banners.put(banner.toJSON());
		}
		ret.put("banners", banners);

		final JSONArray feeds = new JSONArray();
		for (final MenuItemFeed feed : this.feeds)
		{
			feeds.put(feed.toJSON());
		}
		ret.put("feeds", feeds);

		final JSONArray moMoFeeds = new JSONArray();
		for (final MenuItemFeed feed : this.moMoFeeds)
		{
			moMoFeeds.put(feed.toJSON());
		}
		ret.put("moMoFeeds", moMoFeeds);

		if (properties != null)
		{
			ret.put("properties", properties.toJSON());
		}

		if (ga4Pixel != null)
		{
			ret.put("ga4Pixel", ga4Pixel.toJSON());
		}

		if (agofPixel != null)
		{
			ret.put("agofPixel", agofPixel.toJSON());
		}

		if (technicalServicePixel != null)
		{
			ret.put("technicalServicePixel", technicalServicePixel.toJSON());
		}

		if (internPixel != null)
		{
			ret.put("internPixel", internPixel.toJSON());
		}

		if (chartbeatPixel != null)
		{
			ret.put("chartbeatPixel", chartbeatPixel.toJSON());
		}

		ret.putOpt("googleAnalyticsUrl", googleAnalyticsUrl);
		ret.put("visibility", visibility.getName());
		ret.putOpt("layoutType", layoutType != null ? layoutType.getName() : null);
		ret.put("isAd", isAd);
		if (callParams != null)
		{
			final JSONArray callParams = new JSONArray();
			for (final Map.Entry<String, String> entry : this.callParams.entrySet())
			{
				final JSONObject item = new JSONObject();
				item.put("key", entry.getKey());
				item.put("value", entry.getValue());
				callParams.put(item);
			}
			ret.put("callParams", callParams);
		}
		// Sub items are written only when there is at least one, matching readFromJSON, which
		// treats the key as optional.
		if (CommonUtils.hasItems(subitems))
		{
			JSONArray subItems=new JSONArray();
			for (final Rubric item : this.subitems)
			{
				subItems.put(JSONUtil.writeObject(item));
			}
			ret.put("subItems",subItems);
		}
		ret.putOpt("parentId", parentId);
		ret.put("parentIsStartPage", parentIsStartPage);
		ret.putOpt("requiresConsent", requiresConsent);
		return ret;
	}

	/**
	 * Feeds, moMoFeeds, properties, callParams and sub items get new containers here; banners and
	 * the pixel fields are not reassigned by this method.
	 */
	@Override
	public Rubric clone()
	{
		final Rubric ret = (Rubric) super.clone();
		ret.feeds = new ArrayList<MenuItemFeed>(feeds.size());
		for (final MenuItemFeed feed : feeds)
		{
			ret.feeds.add(feed.clone());
		}
		ret.moMoFeeds = new ArrayList<MenuItemFeed>(moMoFeeds.size());
		for (final MenuItemFeed feed : moMoFeeds)
		{
			ret.moMoFeeds.add(feed.clone());
		}
		if (properties != null)
		{
			ret.properties = properties.clone();
		}
		if (callParams != null)
		{
			ret.callParams = new HashMap<>(callParams.size());
			ret.callParams.putAll(callParams);
		}
		if (subitems != null)
		{
			ret.subitems = new ArrayList<>(subitems.size());
			for (final Rubric item : subitems)
			{
				ret.subitems.add(item.clone());
			}
		}
		if (ga4Pixel != null)
		{
			// Re-applies the same pixel object so that the screen data provider, for EXTERNAL
			// items, and the editorial unit param come from the clone.
			ret.setGA4DataInternal(this.ga4Pixel);
		}

		return ret;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The whole state goes into the parcel as one JSON string; if toJSON throws, nothing is
	 * written.
	 */
	@Override
	public void writeToParcel(final android.os.Parcel pc, final int flags)
	{
		try
		{
			final JSONObject obj = toJSON();
			pc.writeString(obj.toString());
		}
		catch (final JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Always builds a plain Rubric through the Parcel constructor; unlike fromJSON, it does not
	 * use the class name stored in the JSON.
	 */
	public static final Creator<Rubric> CREATOR = new Creator<Rubric>()
	{
		public Rubric createFromParcel(final android.os.Parcel source)
		{
			return new Rubric(source);
		}

		public Rubric[] newArray(final int size)
		{
			return new Rubric[size];
		}
	};

	/**
	 * Stores the JSON text under EXTRA_RUBRIC in the given bundle or a new one; if serialization
	 * fails, the bundle is returned without that entry.
	 */
	public Bundle putIntoBundle(final Bundle bundle)
	{
		final Bundle result = bundle != null ? bundle : new Bundle();
		try
		{
			final JSONObject obj = toJSON();
			result.putString(EXTRA_RUBRIC, obj.toString());
		}
		catch (final JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
