/*
 * Holds the single current app configuration and derives from it the menu, tracking data, icon
 * caches and many typed settings. A new configuration enters through updateConfig, which in fixed
 * order replaces the stored Config, checks for a pending version notice, adds built-in rubrics to
 * the full menu, rebuilds section codes, starts icon downloads, copies properties into fields and
 * preferences, refreshes cached analytics filters and finally tells listeners. Most getters read a
 * property key at call time and fall back to an app resource or a constant when the config or key
 * is absent. Menu state is guarded by the instance lock, the icon and filter maps by their own
 * locks.
 */
package de.eldelio.ntv.appframe;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import androidx.lifecycle.LiveData;

import de.eldelio.ntv.base.R;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.config.ConfigListener;
import de.eldelio.ntv.config.Properties;
import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.data.config.Config;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.SportMappings;
import de.eldelio.ntv.data.config.Tickers;
import de.eldelio.ntv.data.config.VisibilityPolicy;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.enums.FeedLayout;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.notification.PushConfig;
import de.eldelio.ntv.notification.PushConfiguration;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.tracking.PixelStaticHelper;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.ntv.util.Version;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the configuration of all available items and provides some helper
 * methods used to build up the menu.
 */
public class ApplicationConfig implements ConfigProvider
{
    // --------------------- NESTED CLASSES --------------------------

    public interface IconAvailableCallback
    {
        /**
         * Called when a fetched icon has loaded, even if the result was null, and before the
         * bitmap reaches the URL cache, so a caller that asks again at once may still receive the
         * fallback icon.
         */
        public void iconAvailable();
    }

    // -------------------- CLASS FIELDS ---------------------------

    /**
     * Logging tag.
     */
    private static final String TAG = Tag.of(ApplicationConfig.class);

    /**
     * Cache used to hold icons used for fallback and action bar icons.
     */
    private static final Map<Integer, Bitmap> menuIconsByResourceId = new HashMap<>();

    /**
     * Analytics URLs for the three settings rubrics that initializeItems creates through
     * prepareRubric, each built from its item type's name; updateTracking uses them only when a
     * rubric has no analytics URL yet.
     */
    private static final String NIGHT_MODE_SETTINGS_GOOGLE_ANALYTICS = "http://apps.news.example/" + MenuItemType.NIGHT_MODE_SETTINGS.getName();
    private static final String FONT_SIZE_SETTINGS_GOOGLE_ANALYTICS = "http://apps.news.example/" + MenuItemType.FONT_SIZE_SETTINGS.getName();
    private static final String SYSTEM_CONFIGURATION_ISSUES_GOOGLE_ANALYTICS = "http://apps.news.example/" + MenuItemType.SYSTEM_CONFIGURATION_ISSUES.getName();

    // ------------------------ INNER CLASSES ---------------------------------

    private static class LazyHolder
    {
        // ---------------------- CLASS FIELDS ----------------------------------
        static final ApplicationConfig instance = new ApplicationConfig();
    }

    // --------------------- INSTANCE FIELDS ------------------------

    Config config = new Config();

    private final List<MenuItem> rubricsFromConfig = new ArrayList<>();

    /**
     * Cache used to hold icons used for fallback and action bar icons. Will
     * get filled by {@link #updateImageCaches(String, Bitmap)}
     */
    private final Hashtable<String, Bitmap> menuIconsByIconUrl = new Hashtable<>();

    /**
     * All available configuration listeners.
     */
    private List<ConfigListener> configListeners = new ArrayList<>();

    /**
     * Timeout
     */
    private int interstitialTimeout;
    /**
     * Parsed from the config by setBillboardTimeout on each update; 0 when the property is missing
     * or not a whole number.
     */
    private int billboardTimeout;

    /**
     * The video rubric.
     */
    private Rubric videoRubric = null;

    /**
     * Version code of the app version for which a version update notification was shown
     */
    private String lastNotifiedAppVersion = null;

    /**
     * ivw codes (key=section, value=code)
     */
    private final Map<String, String> sectionIvwCodes = new HashMap<>();

    /**
     * Whether events are blocked by the filters returned from service.
     */
    private final Map<String, Boolean> filterGAEvents = new HashMap<>();

    /**
     * Whether the configured app version is newer than the last notified one.
     */
    private boolean versionUpdateNotificationPending;

    /**
     * Starts at 30 seconds in milliseconds, but every config update overwrites it, either with the
     * parsed video heartbeat property or, when parsing fails, with an integer resource, so this
     * initial value only holds before the first update.
     */
    private int heartBeatInterval = 30 * 1000;

    // ------------------------ CONSTRUCTORS --------------------------

    /**
     * Can not be constructed from the outside because it is a singleton .
     */
    private ApplicationConfig()
    {
        // Runs before any server config has been loaded, so the default Config receives its
        // built-in rubrics here and reloadImages only starts downloads for rubrics that already
        // carry icon URLs.
        initializeItems();
        reloadImages();
    }

    // -------------------- OTHER METHODS -----------------------------

    public static ApplicationConfig getInstance()
    {
        // Holder idiom: the instance is created on the first call, and class initialization
        // guarantees that happens once even when several threads call at the same time.
        return LazyHolder.instance;
    }

    /**
     * Shares the instance lock with updateConfig, so a caller never reads the field halfway
     * through a swap; the returned object is the live config itself, not a copy.
     */
    public synchronized Config getConfig()
    {
        return config;
    }

    public String getAccessKey()
    {
        // Read through getConfig so the lookup happens under the instance lock.
        Config config = getConfig();
        String ret = config != null ? config.getProperties().get("access.key") : null;

        // noEmpty supplies the bundled access key resource in place of a missing property value.
        return StandardUtil.noEmpty( ret, NtvApplication.getCurrentApplication().getString(R.string.access_key_default));
    }

    /**
     * The order matters: checkAppVersion and initializeItems must see the new config first,
     * updateIvwCodes reads rubrics that initializeItems may have added, reloadImages needs the
     * completed full menu, and listeners come last so they observe every derived field. A null
     * argument ends up as a fresh Config because initializeItems replaces it, and that fresh
     * object is what gets returned. The whole chain, listener callbacks included, runs while the
     * instance lock is held.
     */
    public synchronized Config updateConfig(Config newConfig)
    {
        config = newConfig;
        checkAppVersion();
        initializeItems();
        updateIvwCodes();
        reloadImages();
        updatePropertyShortcuts();
        updateGAFilters();
        notifyConfigUpdated();
        return config;
    }

    /**
     * Takes a newly loaded config; see updateConfig.
     */
    public Config applyConfig(Config newConfig)
    {
        return updateConfig(newConfig);
    }

    /**
     * The content with this id, as a header only (id and address): the app learns its kind when it
     * opens it.
     */
    public PushedArticle findById(String id)
    {
        // No lookup takes place: the article only gets the id and a link built from the configured
        // article URL pattern, so an unknown id still yields an object, and a null id gets an
        // empty link.
        PushedArticle article = new PushedArticle();
        article.setId(id);
        article.setLinkUrl(composeArticleUrl(id));
        return article;
    }

    public boolean isUpdateAvailable()
    {
        // Reflects the flag computed by checkAppVersion during the last config update and cleared
        // again by setLastNotifiedAppVersion.
        return isVersionUpdateNotificationPending();
    }

    /** The update dialog was shown for the configured version, so it is not shown again. */
    public void onUpdateDialogShown(Context context)
    {
        Config config = getConfig();
        if (config != null) {
            // Storing the configured version both persists it and clears the pending flag, so
            // isUpdateAvailable turns false until a config with a higher version arrives.
            setLastNotifiedAppVersion(config.getAppVersion());
        }
    }

    public String getMarketUrl()
    {
        return getMarketLink();
    }

    /** The bottom bar's menu: the config's short menu. */
    @Override
    public synchronized Menu getMainMenu()
    {
        // No built-in rubrics are added to this short menu; initializeItems only touches the full
        // menu.
        return config != null ? config.getShortMenu() : null;
    }

    /** The menu behind "more": the full menu. */
    @Override
    public synchronized Menu getSecondaryMenu()
    {
        // This is the menu that initializeItems fills with the built-in rubrics, and the tree that
        // getRubric and getRubricById search.
        return config != null ? config.getFullMenu() : null;
    }

    /** The sport tickers name the rubric of each sport. */
    @Override
    public SportMappings getSportMappings()
    {
        // Tickers is handed back as SportMappings, so it must implement that type; with no config
        // a new empty Tickers is returned.
        return getTickers();
    }

    /**
     * Copies selected properties into fields and preferences once per config update. Each property
     * follows one of three rules: fall back to a resource (or a store link from the package name)
     * when empty, pass through as it comes even if null, or parse to a number with a default. Only
     * the stock chart base keeps its previous value when its property is empty.
     */
    private void updatePropertyShortcuts()
    {
        Application a = NtvApplication.getCurrentApplication();
        String marketLink = config.getProperties().get(a.getResources().getString(R.string.property_name_market_link));
        if (!StandardUtil.hasContent(marketLink)) {
            // The key for the store link is itself read from a string resource; with no value
            // under it, the link is built from this app's package name.
            marketLink = "market://details?id=" + a.getPackageName();
        }
        setMarketLink(marketLink);

        String stockChartBaseUrl = config.getProperties().get("stock.chart_base");
        // An empty property leaves the earlier stock chart base unchanged, unlike the other URLs
        // here, which are overwritten on every update.
        if (StandardUtil.hasContent(stockChartBaseUrl)) {
            setStockChartBaseUrl(stockChartBaseUrl);
        }

        String weatherSearchUrl = config.getProperties().get("weather.search_base_new");
        if (!StandardUtil.hasContent(weatherSearchUrl)) {
            weatherSearchUrl = a.getResources().getString(R.string.weatherSearchFallbackUrl);
        }
        setWeatherSearchUrl(weatherSearchUrl);

        String pollenBaseUrl = config.getProperties().get("weather.pollen_base");
        if (!StandardUtil.hasContent(pollenBaseUrl)) {
            pollenBaseUrl = a.getResources().getString(R.string.weatherPollenFallbackBaseUrl);
        }
        setWeatherPollenBaseUrl(pollenBaseUrl);

        String windBaseUrl = config.getProperties().get("weather.wind");
        if (!StandardUtil.hasContent(windBaseUrl)) {
            windBaseUrl = a.getResources().getString(R.string.weatherWindDirectionBaseUrl);
        }
        setWeatherWindDirectionBaseUrl(windBaseUrl);

        String videoHeartBeatBaseUrl = config.getProperties().get("video.heart_beat_base");
        if (!StandardUtil.hasContent(videoHeartBeatBaseUrl)) {
            videoHeartBeatBaseUrl = a.getResources().getString(R.string.videoHeartBeatUrl);
        }
        setVideoHeartBeatBaseUrl(videoHeartBeatBaseUrl);

        String videoHeartBeatLiveStreamBaseUrl = config.getProperties().get("video.heart_beat_base.livestream");
        if (!StandardUtil.hasContent(videoHeartBeatLiveStreamBaseUrl)) {
            videoHeartBeatLiveStreamBaseUrl = a.getResources().getString(R.string.videoHeartBeatLiveStreamUrl);
        }
        setVideoHeartBeatLiveStreamBaseUrl(videoHeartBeatLiveStreamBaseUrl);

        // The three racing-ticker values are passed on as they come, null included; their setters
        // keep nothing, as do the pollen and wind setters above.
        String tickerUrl = config.getProperties().get("formula1.livetickerurl");
        setTickerUrl(tickerUrl);

        String tickerUrlNews = config.getProperties().get("formula1.livetickerurl_news");
        setTickerUrlNews(tickerUrlNews);

        String formula1HomeUrl = config.getProperties().get("formula1.homeurl");
        setFormula1HomeUrl(formula1HomeUrl);

        // Team logo, logo template and migration URLs are stored as given, so a missing property
        // sets the matching field to null.
        String braviToTeamLogosUrl = config.getProperties().get("soccer.push.teamlogos");
        setBraviToTeamLogosUrl(braviToTeamLogosUrl);

        String braviToTeamLogosTemplate = config.getProperties().get("soccer.push.teamlogo.url.template");
        setBraviToTeamLogosTemplateUrl(braviToTeamLogosTemplate);

        String braviToMigrationMapUrl = config.getProperties().get("soccer.push.migration.mapping");
        setBraviToMigrationMapUrl(braviToMigrationMapUrl);

        // Both timeouts become 0 when missing or not numeric; the heartbeat interval below falls
        // back to an integer resource instead.
        String timeout = config.getProperties().get("interstitial.timeout");
        setInterstitialTimeout(timeout);

        timeout = config.getProperties().get("billboard.timeout");
        setBillboardTimeout(timeout);

        String beatInterval = config.getProperties().get("video.heartbeat");
        setHeartBeatInterval(beatInterval);

        // Any value other than the exact lowercase string false, a missing property included,
        // enables ad ID collection; the flag goes to default shared preferences, so it outlives
        // the process.
        String analyticsAdIdCollectionEnabled = config.getProperties().get("tracking.analytics.adid.collection");
        setAnalyticsAdIdCollectionEnabled(!"false".equals(analyticsAdIdCollectionEnabled));
    }

    /**
     * Rebuilds the section-to-code map from scratch: first the ivwcodes property group, then each
     * top-level rubric of the full menu under its name. Rubric entries come second, so they
     * override a property entry with the same name, and a rubric without a code stores null.
     * Nested items are not visited.
     */
    private void updateIvwCodes()
    {
        // Clearing first drops codes of sections that the new config no longer contains.
        sectionIvwCodes.clear();
        sectionIvwCodes.putAll( config.getProperties("ivwcodes") );
        Menu fullMenu = config.getFullMenu();
        if ( fullMenu!=null ) {
            for ( Object mi : fullMenu.getItems() ) {
                if ( mi instanceof Rubric ) {
                    Rubric rubric = (Rubric) mi;
                    sectionIvwCodes.put(rubric.getName(), rubric.getIvwTag());
                }
            }
        }

    }

    /**
     * Each listener gets its own try block, so one throwing listener is logged and the rest are
     * still told. This runs inside updateConfig and therefore while the instance lock is held.
     */
    private void notifyConfigUpdated()
    {
        for ( ConfigListener configListener : configListeners ) {
            try {
                configListener.onConfigUpdated(config);
            }
            catch( Exception e ) {
                Log.w(TAG, "config change could not be notified to '"+configListener+"'", e);
            }
        }
    }

    /**
     * Synchronized with updateConfig, so a listener added from another thread during an update
     * waits and is first told about the next update. The list allows duplicates, so adding one
     * listener twice means it is told twice.
     */
    public synchronized void addConfigListener(ConfigListener listener)
    {
        configListeners.add( listener );
    }

    public synchronized void removeConfigListener(ConfigListener listener)
    {
        // Removes the first entry equal to the argument; a listener added twice stays registered
        // once.
        configListeners.remove( listener );
    }

    /**
     * Pending means the configured app version is higher than the last-notified one, as
     * Version.isHigherThan decides. Because getLastNotifiedAppVersion lifts that baseline to at
     * least the installed version, a config naming the installed version or an older one never
     * makes the notice pending; e.g. installed 5.2, stored 5.0, configured 5.2 gives a baseline of
     * 5.2 and therefore not pending.
     */
    private void checkAppVersion()
    {
        String lastNotifiedVersionCode = getLastNotifiedAppVersion();
        Version lastNotifiedVersion = new Version(lastNotifiedVersionCode);
        versionUpdateNotificationPending = config!=null && new Version(config.getAppVersion()).isHigherThan(lastNotifiedVersion);
    }

    public boolean isVersionUpdateNotificationPending()
    {
        return versionUpdateNotificationPending;
    }

    /**
     * Preferences are read only while the cached field is null; afterwards the field, which
     * setLastNotifiedAppVersion also sets, is returned. With nothing stored yet, the installed
     * version's name is the default.
     */
    private String getLastNotifiedAppVersion()
    {
        if (lastNotifiedAppVersion == null) {
            NtvApplication app = NtvApplication.getCurrentApplication();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
            Version appVersion = app.getVersion();
            lastNotifiedAppVersion = sharedPref.getString(app.getApplicationContext().getResources().getString(R.string.preferenceKeyLastNotifiedVersion), appVersion.getName());
            // set to _current_ version for a proper update check
            if ( appVersion.isHigherThan(lastNotifiedAppVersion) ) {
                // Raising the baseline to the running version means a notice is only offered for
                // versions newer than the one installed, even when an older version was stored
                // before an update.
                lastNotifiedAppVersion = appVersion.getName();
            }
        }
        return lastNotifiedAppVersion;
    }

    /**
     * apply writes the preference in the background, while the in-memory fields change at once, so
     * later checks in this process see the new value without waiting for the disk.
     */
    public synchronized void setLastNotifiedAppVersion(String versionCode)
    {
        Context applicationContext = NtvApplication.getCurrentApplication().getApplicationContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        sharedPref
            .edit()
            .putString(applicationContext.getResources().getString(R.string.preferenceKeyLastNotifiedVersion), versionCode)
            .apply();
        versionUpdateNotificationPending = false;
        lastNotifiedAppVersion = versionCode;
    }

    /**
     * Kept in default shared preferences rather than in a field, so the value survives restarts
     * and can be read before any config arrives.
     */
    public void setAnalyticsAdIdCollectionEnabled(boolean enable)
    {
        Context applicationContext = NtvApplication.getCurrentApplication().getApplicationContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        sharedPref
            .edit()
            .putBoolean(applicationContext.getResources().getString(R.string.preferenceKeyAnalyticsAdIdCollectionEnabled), enable)
            .apply();
    }

    public boolean isAnalyticsAdIdCollectionEnabled()
    {
        Context applicationContext = NtvApplication.getCurrentApplication().getApplicationContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // Defaults to true when nothing was ever written, e.g. before the first config update has
        // run updatePropertyShortcuts.
        return sharedPref.getBoolean(applicationContext.getResources().getString( R.string.preferenceKeyAnalyticsAdIdCollectionEnabled ), true);
    }


    /**
     * Starts a download for each top-level full-menu icon URL not yet in the URL cache; nested
     * items and items without an icon URL are skipped. No callback is passed, so nothing is told
     * when these downloads finish.
     */
    private void reloadImages()
    {
        Menu fullMenu = config.getFullMenu();
        if (fullMenu != null) {
            List<MenuItem> items = fullMenu.getItems();
            for (int i = 0; i < items.size(); i++) {
                MenuItem menuItem = items.get(i);

                String url = menuItem.getIconUrl();
                if (url != null && !menuIconsByIconUrl.containsKey(url)) {
                    fetchIcon( url, null );
                }
            }
        }
    }

    /**
     * Adds the built-in rubrics that are missing from the current menu and
     * sets up their tracking. Called from the constructor and on every
     * config update.
     * 
     * @return the configuration.
     */
    public synchronized Config initializeItems()
    {
        // Cleared so that getVideoRubric searches the new menu again instead of returning a rubric
        // from the previous config.
        videoRubric = null;

        // A null config, e.g. after updateConfig(null), is replaced here so the rest of this
        // method and later getters can dereference it.
        if (config == null) {
            config = new Config();
        }

        Menu fullMenu = config.getFullMenu();
        // A config without a full menu gets an empty one, so the built-in rubrics always have
        // somewhere to go.
        if ( fullMenu == null ) {
            fullMenu = new Menu();
            config.setFullMenu(fullMenu);
        }
        // New rubrics are added to this list, and the list is set back on the menu at the end, so
        // the result holds them whether or not getItems hands out the menu's own list.
        List<MenuItem> menuItems = fullMenu.getItems();

        // Each built-in rubric follows one pattern: reuse the one the config already has,
        // otherwise create and append it, then fill tracking fields that are still empty. Lookups
        // search the whole tree including nested menus, so a config may place these items
        // anywhere. This one is matched by id; most of the others by type.
        Rubric pushInboxRubric = getRubricById( "pushinbox" );
        if (pushInboxRubric == null)
        {
            // Its default feed uses the app's own URI scheme, like the other in-app pages added
            // below.
            pushInboxRubric = createRubric( getString(R.string.channel_push_inbox), MenuItemType.PUSH_INBOX, null, createDefaultFeed("ntv://pushinbox") );
            menuItems.add(pushInboxRubric);
        }
        // Passes the item id, the internal pixel parameter and the local analytics URL; tracking
        // values already present in the config win over these.
        updateTracking(pushInboxRubric, "pushinbox", "iph_pushinbox", "http://apps.news.example/pushinbox");

        Rubric topNewsRubric = getRubricById( "topnews" );
        if (topNewsRubric == null)
        {
            // Hidden via NEVER visibility, and its id is set explicitly so that getRubricById
            // finds this rubric on later lookups.
            topNewsRubric = createRubric(getString(R.string.channel_top_news), MenuItemType.SECTION, null, new MenuItemFeed("","https://apps.news.example/apps/common/topnachrichten/?service=mobile&type=section&v13=true", FeedLayout.LEFT));
            // this one is more or less a template hidden in the config
            topNewsRubric.setId( "topnews" );
            topNewsRubric.setVisibility(VisibilityPolicy.NEVER);
            // Goes to index 1, right after the first item, or to 0 in an empty list; since the
            // push inbox was appended just before, the list is never empty here.
            menuItems.add( menuItems.size()>0?1:0, topNewsRubric);
        }
        updateTracking(topNewsRubric, "topnews", "iph_top_news", "http://apps.news.example/topnews" );

        MenuItemType type = MenuItemType.MY_TOPICS;
        // Matched by type only, since a null name accepts any name. Inserting at index 1 as well
        // places it before a newly added top news rubric; e.g. an empty menu becomes [push inbox],
        // then [push inbox, top news], then [push inbox, my topics, top news].
        Rubric myTopicsRubric = getRubric(type, null);
        if (myTopicsRubric == null) {
            myTopicsRubric = createRubric(getString(R.string.channel_my_topics), type, null, null);
            menuItems.add(menuItems.size()>0 ? 1 : 0, myTopicsRubric);
        }
        updateTracking(myTopicsRubric, "meinethemen", "iph_my_topics", "http://apps.news.example/meinethemen");

        type = MenuItemType.DOWNLOAD;
        Rubric dtgRubric = getRubric(type, null);
        if (dtgRubric == null) {
            dtgRubric = createRubric(getString(R.string.channel_dtg), type, null, createDefaultFeed("ntv://d2g"));
            menuItems.add(dtgRubric);
        }
        else if ( dtgRubric.getDefaultFeed() == null ) {
            dtgRubric.addFeed(createDefaultFeed("ntv://d2g"));
        }
        updateTracking(dtgRubric, "download", "iph_download", "http://apps.news.example/download");

        type = MenuItemType.INFO;
        Rubric infoRubric = getRubric(type, null);
        if (infoRubric == null) {
            infoRubric = createRubric(getString(R.string.channel_info), type, null, createDefaultFeed("ntv://info"));
            menuItems.add(infoRubric);
            // Info is the only built-in page set to ALWAYS visible on creation; the pages created
            // after it are set to NEVER.
            infoRubric.setVisibility( VisibilityPolicy.ALWAYS );
        }
        else if ( infoRubric.getDefaultFeed() == null ) {
            infoRubric.addFeed(createDefaultFeed("ntv://info"));
        }
        updateTracking(infoRubric, "info", "iph_info", "http://apps.news.example/info");

        type = MenuItemType.IMPRESSUM;
        Rubric impressumRubric = getRubric(type, null);
        if (impressumRubric == null) {
            String name = getString(R.string.channel_impressum);
            // The page parameter of the info address is the name read from the string resource, so
            // the address follows that resource's text.
            impressumRubric = createRubric(name, type, null, new MenuItemFeed("", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add(impressumRubric);
            impressumRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking(impressumRubric, "impressum", "iph_impressum", "http://apps.news.example/impressum");

        type = MenuItemType.PRIVACY_POLICY;
        Rubric privacyRubric = getRubric(type, null);
        if (privacyRubric == null) {
            String name = getString(R.string.channel_privacy_policy);

            privacyRubric = createRubric(name,type, null, new MenuItemFeed("", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add(privacyRubric);
            privacyRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking(privacyRubric, "privacypolicy", "iph_datenschutz", "http://apps.news.example/datenschutz");

        type = MenuItemType.TERMS_OF_USE;
        Rubric termsOfUseRubric = getRubric(type, null);
        if (termsOfUseRubric == null) {
            String name = getString(R.string.channel_terms_of_use);

            termsOfUseRubric = createRubric(name,type, null, new MenuItemFeed("", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add(termsOfUseRubric);
            termsOfUseRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking(termsOfUseRubric, "termsofuse", "iph_nutzungsbedingungen", "http://apps.news.example/nutzungsbedingungen");

        type = MenuItemType.PRIVACY_CENTER;
        Rubric privacyCenterRubric = getRubric(type, null);
        if (privacyCenterRubric == null) {
            String name = getString(R.string.channel_privacy_center);

            privacyCenterRubric = createRubric(name,type, null, new MenuItemFeed("", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add(privacyCenterRubric);
            privacyCenterRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking(privacyCenterRubric, "privacycenter", "iph_privacycenter", "http://apps.news.example/privacycenter");

        type = MenuItemType.ABOUT;
        Rubric aboutRubric = getRubric(type, null);
        if (aboutRubric == null) {
            String name = getString(R.string.channel_about);

            aboutRubric = createRubric(name, type, null, new MenuItemFeed("", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add(aboutRubric);
            aboutRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking(aboutRubric, "about", "iph_about", "http://apps.news.example/about");

        type = MenuItemType.D2GOHELP;
        Rubric d2gohelpRubric = getRubric(type, null);
        if (d2gohelpRubric == null) {
            String name = getString(R.string.channel_dtg);

            d2gohelpRubric = createRubric(name, type, null, new MenuItemFeed("", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add(d2gohelpRubric);
            d2gohelpRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking(d2gohelpRubric, "d2gohelp", "iph_d2gohelp", "http://apps.news.example/d2gohelp");

        type = MenuItemType.PUSH_HELP;
        Rubric pushHelpRubric = getRubric(type, null);
        if (pushHelpRubric == null) {
            String name = getString(R.string.channel_push_help);

            pushHelpRubric = createRubric(name, type, null, new MenuItemFeed("", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add(pushHelpRubric);
            pushHelpRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking(pushHelpRubric, "pushhelp", "iph_pushhelp", "http://apps.news.example/pushhelp");

        type = MenuItemType.FEEDBACK;
        Rubric feedbackRubric = getRubric(type, null);
        if ( feedbackRubric == null ) {
            String name = getString(R.string.channel_feedback);

            feedbackRubric = createRubric(name, type, null, new MenuItemFeed("", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add( feedbackRubric );
            feedbackRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking( feedbackRubric, "feedback", "iph_feedback", "http://apps.news.example/feedback" );

        type = MenuItemType.PUSH_SETTINGS;
        Rubric pushSettingsRubric = getRubric( type, null);
        if ( pushSettingsRubric==null ) {
            String name = getString(R.string.channel_push_settings);
            pushSettingsRubric = createRubric(name, type, null, new MenuItemFeed( "", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add( pushSettingsRubric);
            pushSettingsRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking( pushSettingsRubric, "pushsettings", "iph_pushsettings", "http://apps.news.example/pushsettings" );

        type = MenuItemType.SOCCER_PUSH_SETTINGS;
        Rubric braviToSettingsRubric = getRubric( type, null);
        if ( braviToSettingsRubric==null ) {
            String name = getString(R.string.channel_sports_push_settings);
            // Built with the Rubric constructor directly, which is the same call createRubric
            // makes, and marked to be shown as beta.
            braviToSettingsRubric = new Rubric(null, type, name, new MenuItemFeed( "", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add( braviToSettingsRubric);
            braviToSettingsRubric.setVisibility( VisibilityPolicy.NEVER );
            braviToSettingsRubric.setShowAsBeta(true);
        }
        updateTracking( braviToSettingsRubric, "sportspushsettings", "iph_sportspushsettings", "http://apps.news.example/sportspushsettings" );

        type = MenuItemType.STARTPAGE_SETTINGS;
        Rubric startPageSettingsRubric = getRubric(type, null);
        if (startPageSettingsRubric == null)
        {
            String startPageSettings = getString(R.string.channel_startpage_settings);
            startPageSettingsRubric = createRubric(startPageSettings, type, null, new MenuItemFeed("", composeInfoUrl(startPageSettings), FeedLayout.LEFT));
            menuItems.add(startPageSettingsRubric);
            startPageSettingsRubric.setVisibility(VisibilityPolicy.NEVER);
        }
        updateTracking(startPageSettingsRubric, "startpagesettings", "iph_startpagesettings", "http://apps.news.example/startpagesettings");

        type = MenuItemType.MYTOPICS_SETTINGS;
        Rubric myTopicsSettingsRubric = getRubric(type, null);
        if (myTopicsSettingsRubric == null) {
            final String settings = getString(R.string.channel_mytopics_settings);
            myTopicsSettingsRubric = createRubric(settings, type, null, new MenuItemFeed("", composeInfoUrl(settings), FeedLayout.LEFT));
            myTopicsSettingsRubric.setVisibility(VisibilityPolicy.NEVER);
            menuItems.add(myTopicsSettingsRubric);
        }
        updateTracking(myTopicsSettingsRubric, "meinethemensettings", "iph_mytopicssettings", "http://apps.news.example/mytopicssettings");

        type = MenuItemType.REGIONEWS_SETTINGS;
        Rubric regionewsSettingsRubric = getRubric(type, null);
        if (regionewsSettingsRubric == null) {
            String settings = getString(R.string.channel_regionews_settings);
            regionewsSettingsRubric = createRubric(settings, type, null, new MenuItemFeed("", composeInfoUrl(settings), FeedLayout.LEFT));
            regionewsSettingsRubric.setVisibility(VisibilityPolicy.NEVER);
            menuItems.add(regionewsSettingsRubric);
        }
        updateTracking(regionewsSettingsRubric, "dparegiosettings", "iph_dparegiosettings", "http://apps.news.example/dparegiosettings");

        // The three display settings rubrics go through prepareRubric, which folds the
        // find-or-create-hidden pattern of the blocks above into one call.
        Rubric nightModeRubric = prepareRubric(menuItems, MenuItemType.NIGHT_MODE_SETTINGS, R.string.channel_night_mode_settings );
        updateTracking( nightModeRubric, "nightmodesettings", "iph_nightmodesettings", NIGHT_MODE_SETTINGS_GOOGLE_ANALYTICS);

        Rubric fontSizeRubric = prepareRubric(menuItems, MenuItemType.FONT_SIZE_SETTINGS, R.string.channel_font_size_settings );
        updateTracking( fontSizeRubric, "fontsizesettings", "iph_fontsizesettings", FONT_SIZE_SETTINGS_GOOGLE_ANALYTICS);

        // Uses the item type's name instead of a display string as the info page parameter, so
        // this address does not change with the string resource.
        Rubric systemConfigurationIssuesRubric = prepareRubric(menuItems, MenuItemType.SYSTEM_CONFIGURATION_ISSUES, getString(R.string.channel_system_configuration_issues) , composeInfoUrl( MenuItemType.SYSTEM_CONFIGURATION_ISSUES.getName() ) );
        updateTracking( systemConfigurationIssuesRubric, "systemconfigurationissues", "iph_systemconfigurationissues", SYSTEM_CONFIGURATION_ISSUES_GOOGLE_ANALYTICS);

        type = MenuItemType.NOADS;
        Rubric noAdsRubric = getRubric(type, null);
        if (noAdsRubric == null) {
            String name = getString(R.string.channel_noads);

            noAdsRubric = createRubric(name, type, null, new MenuItemFeed("", composeInfoUrl(name), FeedLayout.LEFT));
            menuItems.add( noAdsRubric );
            noAdsRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        // Applied on every run, a configured rubric included: without billing support the page is
        // hidden; otherwise it keeps whatever visibility it already had.
        noAdsRubric.setVisibility( Billing.isBillingSupported()?noAdsRubric.getVisibility():VisibilityPolicy.NEVER );
        updateTracking(noAdsRubric, "noads", "iph_noads", "http://apps.news.example/noads");

        type = MenuItemType.RATE_APP;
        Rubric rateAppRubric = getRubric( type, null);
        if ( rateAppRubric==null ) {
            String name = getString(R.string.channel_rate_app);

            // Points at an in-app address of its own rather than an info page, as does the log
            // tool below.
            rateAppRubric = createRubric( name, type, null, new MenuItemFeed( "", "ntv://rateapp", FeedLayout.LEFT));
            menuItems.add( rateAppRubric);
            rateAppRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking( rateAppRubric, "rateapp", "iph_rateapp", "http://apps.news.example/rateapp" );

        type = MenuItemType.LOGTOOL;
        Rubric logToolRubric = getRubric(type, null);
        if ( logToolRubric == null ) {
            String name = getString(R.string.channel_logtool);
            logToolRubric = createRubric( name, type, null, new MenuItemFeed( "", "ntv://logtool", FeedLayout.LEFT));
            menuItems.add( logToolRubric );
            logToolRubric.setVisibility( VisibilityPolicy.NEVER );
        }
        updateTracking( logToolRubric, "logtool", "iph_logtool", "http://apps.news.example/logtool" );

        // Writes the list and the menu back explicitly, so the config holds the built-in additions
        // even if its getters returned copies.
        fullMenu.setItems(menuItems);
        config.setFullMenu( fullMenu );
        
        return config;
    }

    /**
     * The feed gets the name default and the left layout; the push inbox, download and info
     * rubrics use it for their in-app pages.
     */
    private MenuItemFeed createDefaultFeed(final String pUri)
    {
        return new MenuItemFeed("default",pUri,FeedLayout.LEFT);
    }

    /**
     * Resolves the string resource once and uses it both as rubric name and as info page
     * parameter; a rubric created here is hidden.
     */
    private Rubric prepareRubric( List<MenuItem> pItems, MenuItemType itemType, int nameResId)
    {
        String name = getString(nameResId);
        return prepareRubric(pItems, itemType, name, composeInfoUrl(name), VisibilityPolicy.NEVER);
    }

    /**
     * Appends the id as the page query parameter; Uri.Builder percent-encodes it, so names with
     * spaces or umlauts still give a valid address, e.g. a space becomes %20.
     */
    private String composeInfoUrl( String id )
    {
        Uri uri = Uri.parse("ntv://info").buildUpon()
            .appendQueryParameter("page", id)
            .build();
        return uri.toString();
    }

    private String getString(int nameResId)
    {
        // Resolved against the current application, so the text follows the app's current locale.
        return NtvApplication.getCurrentApplication().getString(nameResId);
    }

    private Rubric prepareRubric( List<MenuItem> pItems, MenuItemType itemType, String name, String url)
    {
        return prepareRubric(pItems, itemType, name, url, VisibilityPolicy.NEVER);
    }

    /**
     * Lookup is by type alone, so the name only matters on creation, and only a newly created
     * rubric receives the given visibility; an existing one keeps what the config says.
     */
    private Rubric prepareRubric( List<MenuItem> pItems, MenuItemType itemType, String name, String url, VisibilityPolicy visibility)
    {
        Rubric menuRubric = getRubric( itemType, null);
        if ( menuRubric ==null ) {
            menuRubric = createRubric( name, itemType, null, new MenuItemFeed( "", url, FeedLayout.LEFT));
            menuRubric.setVisibility(visibility);
            pItems.add( menuRubric);
        }
        return menuRubric;
    }

    private Rubric createRubric(String name, MenuItemType type, String id, MenuItemFeed feed)
    {
        // The id argument is null at every call in this class.
        return new Rubric(id, type, name, feed);
    }

    /**
     * Fills each tracking field only when it is still empty, so values delivered with the config
     * are kept. Two of the pixels are built from the rubric's default feed URL, which is why the
     * feed passed at creation matters for the tracking of new rubrics.
     */
    private Rubric updateTracking(Rubric pRubric, String menuItemId, String iphParam, String localUri)
    {
        if ( pRubric.getAgof()==null ) {
            pRubric.setAgof( PixelStaticHelper.getAgofPixel(NtvApplication.getCurrentApplication().getApplicationContext(), menuItemId) );
        }
        if ( pRubric.getAdex()==null ) {
            pRubric.setAdex( PixelStaticHelper.getAdexPixel(NtvApplication.getCurrentApplication().getApplicationContext(), pRubric.getDefaultFeedUrl(), menuItemId) );
        }
        if ( pRubric.getInternPixel()==null ) {
            pRubric.setInternPixel( PixelStaticHelper.getInternPixel(NtvApplication.getCurrentApplication().getApplicationContext(), iphParam) );
        }
        if ( pRubric.getChartbeatInfo()==null ) {
            pRubric.setChartbeatPixel( PixelStaticHelper.getChartbeatPixel(NtvApplication.getCurrentApplication().getApplicationContext(), pRubric.getDefaultFeedUrl(), pRubric.getPageTitle()));
        }
        // TextUtils.isEmpty treats null and the empty string alike, so either one receives the
        // local analytics URL.
        if ( TextUtils.isEmpty( pRubric.getGoogleAnalyticsUrl() ) ) {
            pRubric.setGoogleAnalyticsUrl( localUri );
        }
        return pRubric;
    }

    /**
     * Start download process to fetch an icon bitmap.
     */
    private void fetchIcon(final String iconUrl,   final IconAvailableCallback callback )
    {
        // The task caches in memory and on file itself; the bitmap reaches menuIconsByIconUrl only
        // through updateImageCaches on the app's scheduled executor, after the callback has
        // already run.
        final FetchImageTask task = new FetchImageTask(iconUrl, FetchImageTask.CachingStrategy.MEMORY_AND_FILE);
        task.execute( new ImageLoadingCallback() {
            @Override
            public void imageLoaded(final Bitmap image)
            {
                if ( callback!=null ) {
                    callback.iconAvailable();
                }
                // The cache write is handed to the executor, so it happens on a background thread
                // some time after the callback returns.
                NtvApplication.getCurrentApplication().getScheduledThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        updateImageCaches(iconUrl, image);
                    }
                });
            }
        });

    }

    /**
     *
     * @param url The url of the icon
     * @param bitmap The bitmap itself or <code>null</code>
     */
    private void updateImageCaches(String url, Bitmap bitmap)
    {
        Log.d( TAG, "updateImageCaches: url "+url);
        // Null results are dropped, since Hashtable rejects null values; a URL that failed is
        // therefore fetched again on the next request.
        if ( bitmap!=null ) {
            menuIconsByIconUrl.put(url, bitmap);
        }
    }

    /**
     *
     * @param resourceId The icon
     * @return The icon, represented as a Bitmap
     */
    public Bitmap getMenuIcon( int resourceId )
    {
        // Locks the static map itself, as it is a plain HashMap shared by all callers; decoding
        // happens inside the lock, so concurrent first requests for one id decode it once.
        synchronized( menuIconsByResourceId ) {
            Bitmap bitmap = menuIconsByResourceId.get(resourceId);
            if (bitmap == null) {
                Resources res = NtvApplication.getCurrentApplication().getResources();
                // If decodeResource cannot decode the resource it returns null, and that stored
                // null reads back as a miss, so such an id is decoded again on each call.
                bitmap = BitmapFactory.decodeResource(res, resourceId);
                menuIconsByResourceId.put(resourceId, bitmap);
            }
            return bitmap;
        }

    }

    /**
     * Returns the cached URL icon when present; otherwise it returns the fallback resource bitmap
     * at once and starts a download for a non-empty URL, after which the callback tells the caller
     * to ask again.
     */
    public Bitmap getMenuIcon( String iconUrl, int fallbackResourceId, IconAvailableCallback callback )
    {
        // The null check is needed because Hashtable.get throws on a null key.
        Bitmap bitmap = iconUrl!=null? menuIconsByIconUrl.get(iconUrl) : null;
        if ( bitmap==null ) {
            Log.d(TAG, "getFavSelectedBitmap: "+iconUrl+" could not yet load. Using default...");
            bitmap = getMenuIcon(fallbackResourceId);
            if ( StandardUtil.hasContent(iconUrl) ) {
                fetchIcon(iconUrl, callback);
            }
        }
        return bitmap;
    }

    /**
     *
     * @param iconUrl The url of the icon to display
     * @param fallbackResourceId The icon that will get displayed until the other icon is available
     * @return The bitmap that should be displayed
     */
    public Bitmap getMenuIcon( String iconUrl, int fallbackResourceId )
    {
        return getMenuIcon(iconUrl, fallbackResourceId, null );
    }

    /**
     * Returns the section with the given type.
     * 
     * @param type the type of the section to search.
     * @return the section with the given type or null, if no section with the
     *         given type could be found.
     */
    public synchronized Rubric getRubric( MenuItemType type, String name)
    {
        // Searches only the full menu, the same tree that initializeItems fills with built-in
        // rubrics.
        Menu fullMenu = config.getFullMenu();
        if ( fullMenu == null ) {
            return null;
        }

        return getRubricFromList(type, name, fullMenu.getItems());
    }

    public synchronized Rubric getRubricById( String id )
    {
        // A null id never matches in getRubricByIdFromList, so it yields null.
        Menu fullMenu = config.getFullMenu();
        if ( fullMenu == null ) {
            return null;
        }

        return getRubricByIdFromList(id, fullMenu.getItems());
    }

    /**
     * Searches a section with the given type and name in the given list,
     * including subitems and nested menus.
     * 
     * @param type the type of the section to search, or null for any type.
     * @param name the name of the section to search, or null for any name.
     * @param rubricList a list of rubrics.
     * @return the rubric or null, if no section could be found.
     */
    private static Rubric getRubricFromList( MenuItemType type, String name, List<? extends MenuItem> rubricList)
    {
        // Depth-first in list order: each rubric is tested before its subitems, and the first hit
        // wins.
        for ( MenuItem menuItem : rubricList ) {
            if (menuItem instanceof Rubric) {
                // With a name, the name must match and the type too if one is given; with no name,
                // the type alone decides, and a null type with a null name returns the first
                // rubric met. E.g. type SECTION and name Sport: a SECTION rubric named Politik is
                // skipped, but its subitems are still searched.
                if ( name!=null && (type==null || type.equals(menuItem.getItemType())) ) {
                    if (name.equals(menuItem.getName())) {
                        return (Rubric) menuItem;
                    }
                } else {
                    if ( type==null || type.equals(menuItem.getItemType()) ) {
                        return (Rubric) menuItem;
                    }
                }

                Rubric rubric = (Rubric) menuItem;
                // Only subitem lists that hasContent accepts are searched.
                if ( StandardUtil.hasContent(rubric.getSubitems()) ) {
                    Rubric subItem = getRubricFromList(type, name, rubric.getSubitems());
                    if (subItem != null) {
                        return subItem;
                    }
                }
            } else if ( menuItem instanceof Menu) {
                // Nested menus are searched the same way; items that are neither rubrics nor menus
                // are ignored.
                Rubric curRubric = getRubricFromList(type, name, ((Menu) menuItem).getItems() );
                if ( curRubric!=null ) {
                    return curRubric;
                }
            }
        }
        return null;
    }

    private static Rubric getRubricByIdFromList( String id, List<? extends MenuItem> rubricList)
    {
        for ( MenuItem menuItem : rubricList ) {
            if (menuItem instanceof Rubric) {
                // Same traversal as getRubricFromList, but only the id is compared, never type or
                // name.
                if ( id!=null && id.equals( menuItem.getId() ) ) {
                    return (Rubric) menuItem;
                }

                Rubric rubric = (Rubric) menuItem;
                if ( StandardUtil.hasContent(rubric.getSubitems()) ) {
                    Rubric subItem = getRubricByIdFromList(id, rubric.getSubitems());
                    if (subItem != null) {
                        return subItem;
                    }
                }
            } else if ( menuItem instanceof Menu) {
                Rubric curRubric = getRubricByIdFromList( id, ((Menu) menuItem).getItems() );
                if ( curRubric!=null ) {
                    return curRubric;
                }

            }
        }
        return null;
    }

    /**
     * The first four fields start as empty strings, so their getters return empty rather than null
     * before the first config update; the others start null.
     */
    private String marketLink = "";
    private String marketLinkPublic = "";
    private String stockChartBaseUrl = "";
    private String weatherSearchUrl = "";
    private String videoHeartBeatBaseUrl;
    private String videoHeartBeatLiveStreamBaseUrl;
    private String braviToTeamLogosUrl;
    private String braviToTeamLogosTemplateUrl;
    private String braviToMigrationMapUrl;

    public String getMarketLink() {
        return marketLink;
    }

    public String getPublicMarketLink() {
        // Falls back to a string resource while the public link field is empty.
        if (StandardUtil.isEmpty(marketLinkPublic)) {
            return getString(R.string.market_link_public);
        }
        return marketLinkPublic;
    }

    public void setMarketLink(String marketLink) {
        this.marketLink = marketLink;
    }

    public String getStockChartBaseUrl() {
        return stockChartBaseUrl;
    }

    /**
     * Rewrites the URL's subProperty number by screen density: 3 and above gives 8, from 2 up to 3
     * gives 7, from 1.5 up to 2 gives 6, and lower densities keep the URL unchanged. E.g. density
     * 2.625 ends with subProperty=7.
     */
    public synchronized void setStockChartBaseUrl(String stockChartBaseUrl) {
        float density = NtvApplication.getAppContext().getResources().getDisplayMetrics().density;

        if (density >= 3) {
            this.stockChartBaseUrl = adjustSubProperty( stockChartBaseUrl, 8 );
        }
        else if (density >= 2) {
            this.stockChartBaseUrl = adjustSubProperty( stockChartBaseUrl, 7 );
        }
        else if (density >= 1.5) {
            this.stockChartBaseUrl = adjustSubProperty( stockChartBaseUrl, 6 );
        }
        else {
            this.stockChartBaseUrl = stockChartBaseUrl;
        }
    }

    /**
     * Replaces only the first subProperty= followed by digits; a URL without that parameter comes
     * back unchanged, as the value is never added. E.g. a=1&subProperty=3 with 8 gives
     * a=1&subProperty=8.
     */
    public String adjustSubProperty(String url, int subProperty)
    {
        String sProperty = "subProperty=";
        Pattern pattern = Pattern.compile(sProperty + "\\d+");
        Matcher m = pattern.matcher(url);
        return m.replaceFirst(sProperty + subProperty);
    }

    /**
     * Lazily picks the first top-level rubric whose name contains VIDEO in any case, upper-casing
     * with Locale.ROOT so the match does not depend on the device locale. The result stays cached
     * until initializeItems clears it; when nothing matches, the search repeats on every call.
     */
    public synchronized Rubric getVideoRubric()
    {
        if (videoRubric == null && config != null) {
            Menu fullMenu = config.getFullMenu();
            if ( fullMenu == null ) {
                return null;
            }
            for ( Object item : fullMenu.getItems() ) {
                if (item instanceof Rubric && ((Rubric) item).getName() != null && ((Rubric) item).getName().toUpperCase(Locale.ROOT).contains("VIDEO") ) {
                    videoRubric = (Rubric) item;
                    break;
                }
            }
        }
        return videoRubric;
    }

    public synchronized void setWeatherSearchUrl(String weatherSearchUrl) {
        this.weatherSearchUrl = weatherSearchUrl;
    }

    public String getWeatherSearchUrl() {
        return weatherSearchUrl;
    }

    public synchronized void setWeatherPollenBaseUrl(String pollenBaseUrl)
    {
        // value is ignored
    }

    public void setWeatherWindDirectionBaseUrl(String windDirectionBaseUrl)
    {
        // value is ignored
    }

    public synchronized void setTickerUrl(String tickerUrl)
    {
        // value is ignored
    }

    public synchronized void setTickerUrlNews(String tickerUrlNews)
    {
        // value is ignored
    }

    public synchronized void setFormula1HomeUrl(String formula1HomeUrl)
    {
        // value is ignored
    }

    public int getInterstitialTimeout() {
        return interstitialTimeout;
    }

    /**
     * Integer.parseInt throws on null as well as on non-numeric text, so a missing property also
     * ends at 0.
     */
    public synchronized void setInterstitialTimeout(String value) {
        try {
            this.interstitialTimeout = Integer.parseInt(value);
        }
        catch (Exception e) {
            this.interstitialTimeout = 0;
        }
    }

    public int getBillboardTimeout() {
        return billboardTimeout;
    }

    /**
     * Same rule as setInterstitialTimeout: missing or non-numeric values give 0.
     */
    public void setBillboardTimeout(String value)
    {
        try {
            this.billboardTimeout = Integer.parseInt( value );
        }
        catch ( Exception e) {
            this.billboardTimeout = 0;
        }
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    /**
     * Unlike the timeouts, a failed parse falls back to an integer resource rather than 0.
     */
    public void setHeartBeatInterval(String value) {
        try {
            this.heartBeatInterval = Integer.parseInt(value);
        }
        catch (Exception e) {
            this.heartBeatInterval = NtvApplication.getCurrentApplication().getResources().getInteger(R.integer.default_heart_beat_interval);
        }
    }

    public PushConfiguration getPushConfiguration()
    {
        return config != null ? config.getPushConfiguration() : null;
    }

    /**
     * PushConfiguration is handed back as PushConfig, so it must be a subtype of it.
     */
    public PushConfig getPushConfig()
    {
        return getPushConfiguration();
    }


    public void setVideoHeartBeatBaseUrl(String videoHeartBeatBaseUrl) {
        this.videoHeartBeatBaseUrl = videoHeartBeatBaseUrl;
    }

    public String getVideoHeartBeatBaseUrl() {
        return videoHeartBeatBaseUrl;
    }

    public void setVideoHeartBeatLiveStreamBaseUrl(String videoHeartBeatLiveStreamBaseUrl) {
        this.videoHeartBeatLiveStreamBaseUrl = videoHeartBeatLiveStreamBaseUrl;
    }

    public String getVideoHeartBeatLiveStreamBaseUrl() {
        return videoHeartBeatLiveStreamBaseUrl;
    }

    public String getPreRollOverrideUrl()
    {
        // Returned raw: null when the key is absent, with no fallback.
        return config != null ? config.getProperties().get("preroll.url.override") : null;
    }

    public String getPreRollUrl()
    {
        // A missing config and an empty property both yield the default preroll string resource.
        return config != null ? StandardUtil.noEmpty( config.getProperties().get("preroll.url"), NtvApplication.getCurrentApplication().getResources().getString(R.string.preroll_default_url)) : NtvApplication.getCurrentApplication().getResources().getString(R.string.preroll_default_url);
    }

    public double getFlowAdAutoPlayMinVisibility() {
        if ( config!=null ) {
            try {
                // A value that does not parse falls back to the integer resource below, widened to
                // double, so the default cannot carry a fraction.
                return Double.parseDouble(StandardUtil.noNull(config.getProperties().get("flowad.autoplay.visibility")));
            }
            catch (NumberFormatException e) {
                // do nothing
            }
        }
        return NtvApplication.getCurrentApplication().getResources().getInteger(R.integer.default_flowad_autoplay_min_visibility);
    }

    public long getFlowAdAutoPlayDelay() {
        if ( config!=null ) {
            try {
                // The default comes from an integer resource and is widened to long.
                return Long.parseLong( StandardUtil.noNull( config.getProperties().get("flowad.autoplay.delay")));
            }
            catch( NumberFormatException e ) {
                // do nothing
            }
        }
        return NtvApplication.getCurrentApplication().getResources().getInteger(R.integer.default_flowad_autoplay_delay);
    }

    public String getArticleUrlPattern() {
        // The resource fallback applies both when there is no config and when the property is
        // missing or empty.
        return config !=null? StandardUtil.noEmpty(config.getProperties().get("article.url.pattern"), NtvApplication.getCurrentApplication().getResources().getString(R.string.default_article_url_pattern)) : NtvApplication.getCurrentApplication().getResources().getString(R.string.default_article_url_pattern);
    }

    public String composeArticleUrl(String articleId)
    {
        // Replaces every {articleID} placeholder; a null id gives an empty string rather than the
        // raw pattern. E.g. pattern a/{articleID}/b with id 123 gives a/123/b.
        return articleId!=null ? getArticleUrlPattern().replace( "{articleID}", articleId ) :"";
    }

    public String getArticleExternalUrlPattern() {
        return config !=null? StandardUtil.noEmpty(config.getProperties().get("article.url.pattern.external"), NtvApplication.getCurrentApplication().getResources().getString(R.string.default_article_url_pattern_external)) : NtvApplication.getCurrentApplication().getResources().getString(R.string.default_article_url_pattern_external);
    }

    public String composeArticleExternalUrlPattern(String articleId)
    {
        // Unlike composeArticleUrl there is no null check here, so the id must not be null.
        return getArticleExternalUrlPattern().replace( "{articleID}", articleId );
    }

    public String getStockTickerWidgetUrl() {
        return config !=null? StandardUtil.noEmpty(config.getProperties().get("widget.stockticker"), NtvApplication.getCurrentApplication().getResources().getString(R.string.default_widget_stockticker_url)) : NtvApplication.getCurrentApplication().getResources().getString(R.string.default_widget_stockticker_url);
    }

    public boolean isInternalTrackingEnabled() {
        // Boolean.parseBoolean accepts true in any case; a missing property or config means off.
        return config !=null? Boolean.parseBoolean(config.getProperties().get("tracking.internal.enabled")) : false;
    }

    public String getIvwCode( String key, String fallback) {
        // Reads the map rebuilt on each config update; the fallback covers missing keys and
        // sections whose stored code is null or empty.
        return StandardUtil.noEmpty( sectionIvwCodes.get(key), fallback );
    }

    public String getStylesUrl()
    {
        if ( config!=null ) {
            // Returns null, not a default, when the property is unset or empty.
            String styleUrl = config.getProperties().get("styles.url.json");
            if (StandardUtil.hasContent(styleUrl)) {
                return styleUrl;
            }
        }
        return null;
    }

    public List<String> getBraviToLeagueIds() {
        if (config != null && config.getProperties().containsKey("soccer.push.leagues")) {
            // Splits on runs of non-word characters, so commas, spaces or semicolons all separate
            // ids; e.g. 1, 2;3 gives [1, 2, 3]. A leading separator yields an empty first entry,
            // and the list from Arrays.asList cannot grow.
            return Arrays.asList(config.getProperties().get("soccer.push.leagues").split("\\W+"));
        }

        return Collections.emptyList();
    }

    public String getBraviToTeamsEndpointTemplate()
    {
        // An empty property also falls back to the resource, unlike getBraviToEndpoint, where a
        // present key wins even when its value is empty.
        if ( config!=null && !StandardUtil.isEmpty(config.getProperties().get("soccer.push.teamsEndpointTemplate"))) {
            return config.getProperties().get("soccer.push.teamsEndpointTemplate");
        }
        return NtvApplication.getAppContext().getResources().getString(R.string.urlBraviToTeamEndpointTemplateFallback);
    }

    public String getBraviToEndpoint() {
        return getBraviToEndpoint(NtvApplication.getAppContext().getResources().getString(R.string.urlBraviToEndpointFallback));
    }

    public String getBraviToEndpoint(String defaultValue)
    {
        // Presence of the key decides, not its content, so an empty value is returned as is.
        if ( config!=null && config.getProperties().containsKey("soccer.push.endpoint")) {
            return config.getProperties().get("soccer.push.endpoint");
        }
        return defaultValue;
    }

    private void setBraviToTeamLogosUrl(String braviToLogos) {
        this.braviToTeamLogosUrl = braviToLogos;
    }

    public String getBraviToTeamLogosUrl()
    {
        return braviToTeamLogosUrl;
    }

    public void setBraviToTeamLogosTemplateUrl(String braviToLogosTemplate)
    {
        this.braviToTeamLogosTemplateUrl = braviToLogosTemplate;
    }

    public String getBraviToTeamLogosTemplateUrl()
    {
        return braviToTeamLogosTemplateUrl;
    }

    public void setBraviToMigrationMapUrl(String braviToMigrationMapUrl)
    {
        this.braviToMigrationMapUrl = braviToMigrationMapUrl;
    }

    public String getBraviToMigrationMapUrl()
    {
        return braviToMigrationMapUrl;
    }

    public String getAdexContractNr()
    {
        // Null when the key is absent; no default contract number exists.
        return config!=null && config.getProperties().containsKey("tracking.adex.contract") ? config.getProperties().get("tracking.adex.contract") : null;
    }

    public boolean isOfflineDetectionEnabled()
    {
        // Once the key is present, only the exact lowercase string true enables it, so True or yes
        // count as off; an absent key gives the default on.
        return (config!=null && config.getProperties().containsKey("offline.detection")) ?
                "true".equals( config.getProperties().get("offline.detection") ) : true;
    }

    public boolean isOfflineHintEnabled()
    {
        // Same rule, but an absent key means off.
        return (config!=null && config.getProperties().containsKey("offline.hint")) ?
                "true".equals( config.getProperties().get("offline.hint") ) : false;
    }

    public boolean isSlowNetworkDetectionEnabled()
    {
        return (config!=null && config.getProperties().containsKey("slownetwork.detection")) ?
                "true".equals( config.getProperties().get("slownetwork.detection") ) : true;
    }

    public boolean isSlowNetworkHintEnabled()
    {
        // Without its own key the hint follows the detection setting; e.g. no hint key and
        // detection set to false gives false.
        return (config!=null && config.getProperties().containsKey("slownetwork.hint")) ?
                "true".equals( config.getProperties().get("slownetwork.hint") ) : isSlowNetworkDetectionEnabled();
    }

    public boolean isLocationBasedDownloadEnabled()
    {
        return (config!=null && config.getProperties().containsKey("location.download.hint")) ?
                "true".equals( config.getProperties().get("location.download.hint") ) : true;
    }

    public String getAdexInternalUrl()
    {
        // A present key is returned even if empty; only absence uses the resource address.
        return (config!=null && config.getProperties().containsKey("tracking.adex.url.internal")) ?
                config.getProperties().get("tracking.adex.url.internal") : NtvApplication.getAppContext().getString(R.string.adex_internal_base_url);
    }

    /**
     * Update mapping (GA categories to enabled flag) from current configuration.
     */
    private void updateGAFilters()
    {
        // Recomputes each cached result against the new config instead of clearing the cache. Keys
        // were built by isGAEventEnabled as category, newline, action, so the first newline splits
        // them back into the two parts.
        synchronized( filterGAEvents ) {
            for ( Map.Entry<String, Boolean> entry : filterGAEvents.entrySet() ) {
                String key = entry.getKey();
                int pos = key.indexOf('\n');
                entry.setValue(!isGAEventBlockedInConfig(key.substring(0, pos), key.substring(pos+1)));
            }
        }
    }

    /**
     * Returns whether the GA event for the given category, action is enabled.
     * Uses config.
     *
     * @param ga_category The GA category.
     * @param ga_action The GA action.
     * @return <code>true</code> iff the event is enabled, <code>false</code> otherwise.
     */
    public boolean isGAEventEnabled(String ga_category, String ga_action) {
        // A newline joins the two parts so that e.g. (a, bc) and (ab, c) get different keys.
        String key = ga_category +'\n'+ga_action;
        Boolean isEnabled;
        synchronized( filterGAEvents ) {
            isEnabled = filterGAEvents.get(key);
        }
        // A computed result is cached only when a config exists; without one the event counts as
        // enabled and nothing is cached, so a later config is still consulted.
        if ( isEnabled==null && config!=null ) {
            isEnabled = !isGAEventBlockedInConfig(ga_category, ga_action);
            synchronized( filterGAEvents ) {
                filterGAEvents.put(key, isEnabled);
            }
        } else if ( isEnabled==null){
            isEnabled = Boolean.TRUE;
        }

        return isEnabled;
    }

    private boolean isGAEventBlockedInConfig(String category, String action) {
        // An event is blocked when its category matches any comma-separated entry of the category
        // list, or its action any entry of the action list, ignoring case and surrounding spaces.
        // E.g. categories Video, Ads blocks the category video with any action.
        boolean isBlocked = false;
        if ( config!=null ) {
            String blockedCategories = config.getProperties().get("tracking.analytics.blocked.event.categories");
            isBlocked = false;
            String blockedActions = config.getProperties().get("tracking.analytics.blocked.event.actions");

            if ( !isBlocked && StandardUtil.hasContent(blockedCategories) ) {
                StringTokenizer tok = new StringTokenizer(blockedCategories, ",", false);
                while ( !isBlocked && tok.hasMoreElements() ) {
                    if ( category.equalsIgnoreCase(tok.nextToken().trim()) ) {
                        isBlocked = true;
                    }
                }
            }
            if ( !isBlocked && StandardUtil.hasContent(blockedActions) ) {
                StringTokenizer tok = new StringTokenizer(blockedActions, ",", false);
                while ( !isBlocked && tok.hasMoreElements() ) {
                    if ( action.equalsIgnoreCase(tok.nextToken().trim()) ) {
                        isBlocked = true;
                    }
                }
            }
        }
        return isBlocked;
    }

    public Tickers getTickers() {
        // Without a config, each call returns a new empty Tickers, so changes made to it are not
        // kept.
        return config!=null ? config.getTickers() : new Tickers();
    }

    public boolean isExternalVideoTypeEnabled(String type)
    {
        // Works as an allow list: a type is enabled only when it appears in the comma-separated
        // list, ignoring case and spaces; no list, an empty type or no config means disabled.
        boolean isEnabled = false;
        if ( config!=null && StandardUtil.hasContent(type) ) {
            String allowedTypes = config.getProperties().get("video.external.allowedtypes");
            if ( StandardUtil.hasContent(allowedTypes) ) {
                StringTokenizer tok = new StringTokenizer(allowedTypes, ",", false);
                while ( !isEnabled && tok.hasMoreElements() ) {
                    if ( type.equalsIgnoreCase(tok.nextToken().trim()) ) {
                        isEnabled = true;
                    }
                }
            }
        }
        return isEnabled;
    }

    public String getAdsFreeSubscriptionManagementUrl() {
        if (config != null && config.getProperties().containsKey("adsfree.subscription.management.url")) {
            return config.getProperties().get("adsfree.subscription.management.url");
        }
        return NtvApplication.getAppContext().getString(R.string.adsFreeSubcriptionManagementUrl);
    }

    public boolean isRubricPushPromoterEnabled() {
        if (config != null && config.getProperties().containsKey("rubricpush.promoter.enabled")) {
            // Enabled unless the value is exactly the lowercase string false; a missing key also
            // enables it, as does the subtitles switch below.
            return !"false".equals(config.getProperties().get("rubricpush.promoter.enabled"));
        }

        return true;
    }

    public boolean isVideoSubtitlesEnabled() {
        if (config != null && config.getProperties().containsKey("video.subtitles.enabled")) {
            return !"false".equals(config.getProperties().get("video.subtitles.enabled"));
        }

        return true;
    }

    public String getWidevineLicenseServerUrl() {
        if (config != null && config.getProperties().containsKey("video.drm.widevine.server.url")) {
            return config.getProperties().get("video.drm.widevine.server.url");
        }
        return NtvApplication.getAppContext().getString(R.string.videoDrmWidevineServerUrl);
    }

    public String getArticleAdScriptUrl() {
        if (config != null && config.getProperties().containsKey("ads.article.ems.scripturl")) {
            return config.getProperties().get("ads.article.ems.scripturl");
        }
        return NtvApplication.getAppContext().getString(R.string.adsArticleEmsScriptUrl);
    }

    public long getPushPromoterResetDate() {
        // 0 stands for unset: a missing key, an empty value or a string that does not parse in the
        // day.month.year form all give 0; otherwise the result is epoch milliseconds.
        long date = 0;

        if (config != null && config.getProperties().containsKey("push.promoter.reset")) {
            String dateString = config.getProperties().get("push.promoter.reset");
            if (StandardUtil.hasContent(dateString)) {
                Date result = StandardUtil.parseDate(dateString, "dd.MM.yyyy");
                date = result != null ? result.getTime() : 0;
            }
        }

        return date;
    }

    public String getAdvertisingSiteId() {
        if (config != null && config.getProperties().containsKey("ads.ems.site.id")) {
            return config.getProperties().get("ads.ems.site.id");
        }

        return "YOUR_SITE_ID";
    }

    public String getAdvertisingPlatformKey() {
        if (config != null && config.getProperties().containsKey("ads.ems.platform.key")) {
            return config.getProperties().get("ads.ems.platform.key");
        }

        // Without the key the default differs between tablet and phone, as TabletDetector decides.
        return TabletDetector.isTablet() ? "YOUR_TABLET_PLATFORM_KEY" : "YOUR_PHONE_PLATFORM_KEY";
    }

    public boolean isOutbrainEnabled() {
        if (config != null && config.getProperties().containsKey("service.outbrain.article")) {
            return "true".equals(config.getProperties().get("service.outbrain.article"));
        }

        return false;
    }

    public boolean isAdDefendEnabled() {
        if (config != null && config.getProperties().containsKey("service.addefend.article")) {
            return "true".equals(config.getProperties().get("service.addefend.article"));
        }

        return false;
    }

    public int getArticleAnalyticsScrollStepping() {
        if (config != null && config.getProperties().containsKey("tracking.analytics.article.scroll.stepping")) {
            try {
                String stepping = config.getProperties().get("tracking.analytics.article.scroll.stepping");
                // A non-numeric value lands in the catch and the method returns 25, the same as a
                // missing key.
                return StandardUtil.noNull(Integer.valueOf(stepping), Integer.valueOf(25));
            } catch (NumberFormatException e) { /* IGNORE */ }
        }

        return 25;
    }

    public boolean isChartbeatEnabled() {
        if (config != null && config.getProperties().containsKey("tracking.chartbeat.enabled")) {
            // Once the key is present, only the exact lowercase string true enables this tracking;
            // an absent key leaves it on.
            return "true".equals(config.getProperties().get("tracking.chartbeat.enabled"));
        }

        return true;
    }

    public String getOutbrainParnterKey() {
        if (config != null && config.getProperties().containsKey("ads.outbrain.partnerkey")) {
            return config.getProperties().get("ads.outbrain.partnerkey");
        }

        return "YOUR_OUTBRAIN_PARTNER_KEY";
    }

    public Version getFeedbackPopupTargetVersion() {
        if (config != null && config.getProperties().containsKey("popup.feedback.targetVersion")) {
            // Null when the key is absent; a present value is handed to Version as it is.
            return new Version(config.getProperties().get("popup.feedback.targetVersion"));
        }

        return null;
    }

    public String getFeedbackPopupTargetHint() {
        if (config != null && config.getProperties().containsKey("popup.feedback.targetVersion.hint")) {
            return config.getProperties().get("popup.feedback.targetVersion.hint");
        }

        return null;
    }

    public int getFeedbackPopupPiTheshold() {
        if (config != null && config.getProperties().containsKey("popup.feedback.pis")) {
            try {
                // Non-numeric values are logged and replaced by 30, the same value used for a
                // missing key.
                return Integer.parseInt(StandardUtil.noNull(config.getProperties().get("popup.feedback.pis")));
            } catch (NumberFormatException e) {
                Log.w(TAG,"popup.feedback.pis: '" + config.getProperties().get("popup.feedback.pis") + "' is no number, using default");
                return 30;
            }
        }

        return 30;
    }

    public String getBwinTickerboxTrackingKey() {
        if (config != null && config.getProperties().containsKey("bwin.tickerbox.tracking.key")) {
            return config.getProperties().get("bwin.tickerbox.tracking.key");
        }

        return "YOUR_BWIN_TRACKING_KEY";
    }

    public String getBwinLogoClickUrl() {
        if (config != null && config.getProperties().containsKey("bwin.tickerbox.logo.clickurl")) {
            return config.getProperties().get("bwin.tickerbox.logo.clickurl");
        }

        return "https://www.bwin.de";
    }

    public int getRegionalNewsWidgetSize() {
        if (config != null && config.getProperties().containsKey("regionews.feedwidget.size")) {
            try {
                // A bad value is logged and replaced by 5, as is a missing key.
                return Integer.parseInt(StandardUtil.noNull(config.getProperties().get("regionews.feedwidget.size")));
            } catch (NumberFormatException e) {
                Log.w(TAG,"regionews.feedwidget.size: '" + config.getProperties().get("regionews.feedwidget.size") + "' is no number, using default");
                return 5;
            }
        }

        return 5;
    }

    public int getLiveTickerPageLimit() {
        if (config != null && config.getProperties().containsKey("readmore.pagelimit.liveticker")) {
            try {
                // The read-more limits in this and the following five getters share one shape: a
                // present numeric value is returned, a present bad value is logged and gives -1,
                // and an absent key gives -1 as well.
                return Integer.parseInt(StandardUtil.noNull(config.getProperties().get("readmore.pagelimit.liveticker")));
            } catch (NumberFormatException e) {
                Log.w(TAG,"readmore.pagelimit.liveticker: '" + config.getProperties().get("readmore.pagelimit.liveticker") + "' is no number, using default");
                return -1;
            }
        }

        // Disabled by default.
        return -1;
    }

    public int getDaySummaryPageLimit() {
        if (config != null && config.getProperties().containsKey("readmore.pagelimit.daysummary")) {
            try {
                return Integer.parseInt(StandardUtil.noNull(config.getProperties().get("readmore.pagelimit.daysummary")));
            } catch (NumberFormatException e) {
                Log.w(TAG,"readmore.pagelimit.daysummary: '" + config.getProperties().get("readmore.pagelimit.daysummary") + "' is no number, using default");
                return -1;
            }
        }

        // Disabled by default.
        return -1;
    }

    public int getDaySummaryStoryLimit() {
        if (config != null && config.getProperties().containsKey("readmore.storylimit.daysummary")) {
            try {
                return Integer.parseInt(StandardUtil.noNull(config.getProperties().get("readmore.storylimit.daysummary")));
            } catch (NumberFormatException e) {
                Log.w(TAG,"readmore.storylimit.daysummary: '" + config.getProperties().get("readmore.storylimit.daysummary") + "' is no number, using default");
                return -1;
            }
        }

        // Disabled by default.
        return -1;
    }

    public int getSportSummaryPageLimit() {
        if (config != null && config.getProperties().containsKey("readmore.pagelimit.sportsummary")) {
            try {
                return Integer.parseInt(StandardUtil.noNull(config.getProperties().get("readmore.pagelimit.sportsummary")));
            } catch (NumberFormatException e) {
                Log.w(TAG,"readmore.pagelimit.sportsummary: '" + config.getProperties().get("readmore.pagelimit.sportsummary") + "' is no number, using default");
                return -1;
            }
        }

        // Disabled by default.
        return -1;
    }

    public int getSportSummaryStoryLimit() {
        if (config != null && config.getProperties().containsKey("readmore.storylimit.sportsummary")) {
            try {
                return Integer.parseInt(StandardUtil.noNull(config.getProperties().get("readmore.storylimit.sportsummary")));
            } catch (NumberFormatException e) {
                Log.w(TAG,"readmore.storylimit.sportsummary: '" + config.getProperties().get("readmore.storylimit.sportsummary") + "' is no number, using default");
                return -1;
            }
        }

        // Disabled by default.
        return -1;
    }

    public int getStockSummaryPageLimit() {
        if (config != null && config.getProperties().containsKey("readmore.pagelimit.stocksummary")) {
            try {
                return Integer.parseInt(StandardUtil.noNull(config.getProperties().get("readmore.pagelimit.stocksummary")));
            } catch (NumberFormatException e) {
                Log.w(TAG,"readmore.pagelimit.stocksummary: '" + config.getProperties().get("readmore.pagelimit.stocksummary") + "' is no number, using default");
                return -1;
            }
        }

        // Disabled by default.
        return -1;
    }

    public int getStockSummaryStoryLimit() {
        if (config != null && config.getProperties().containsKey("readmore.storylimit.stocksummary")) {
            try {
                return Integer.parseInt(StandardUtil.noNull(config.getProperties().get("readmore.storylimit.stocksummary")));
            } catch (NumberFormatException e) {
                Log.w(TAG,"readmore.pagelimit.stocksummary: '" + config.getProperties().get("readmore.storylimit.stocksummary") + "' is no number, using default");
                return -1;
            }
        }

        // Disabled by default.
        return -1;
    }

    public Map<String,String> getStockShortNames()
    {
        if ( config!=null ) {
            // Returns the stock.shortnames property group, with noNull covering a missing group;
            // without a config, an empty immutable map.
            return StandardUtil.noNull( config.getProperties("stock.shortnames") );
        }
        return Collections.emptyMap();
    }

    public String getDefaultVideoFeed() {
        if (config != null && config.getProperties().containsKey("video.default_feed")) {
            String translatedFeed = config.getProperties().get("video.default_feed");
            // A present key with a null value still falls back to the resource, like an absent
            // key.
            return translatedFeed == null ? NtvApplication.getAppContext().getString(R.string.url_videos_default) : translatedFeed;
        }

        return NtvApplication.getAppContext().getString(R.string.url_videos_default);
    }

    // ------------------------ the names the newer callers use ------------------------

    /** Told with this object after every configuration update. */
    public interface OnChangeListener
    {
        void onChange(ApplicationConfig applicationConfig);
    }

    public void addOnChangeListener(final OnChangeListener listener)
    {
        // Wraps the listener in a ConfigListener that passes this singleton rather than the new
        // Config; only the wrapper is stored, so removeConfigListener cannot remove such a
        // listener.
        addConfigListener(config -> listener.onChange(this));
    }

    public void addChangeListener(final OnChangeListener listener)
    {
        addOnChangeListener(listener);
    }

    /** True once a configuration is loaded. */
    public LiveData<Boolean> getReadyState()
    {
        return AppReadyState.getInstance();
    }

    public synchronized Properties getProperties()
    {
        // Null without a config; otherwise the live properties object, not a copy.
        return config != null ? config.getProperties() : null;
    }

    private String property(String key, String fallback)
    {
        // Goes through getConfig so the read happens under the instance lock. A missing or empty
        // value gives the fallback, unlike the containsKey checks above, where a present empty
        // value wins.
        Config config = getConfig();
        String value = config != null ? config.getProperties().get(key) : null;
        return StandardUtil.hasContent(value) ? value : fallback;
    }

    private boolean flag(String key, boolean fallback)
    {
        String value = property(key, null);
        // Trims and parses case-insensitively, so a padded TRUE counts as true and any other text,
        // e.g. yes, as false; only an absent or empty value gives the fallback.
        return value != null ? Boolean.parseBoolean(value.trim()) : fallback;
    }

    /** "stage" or "prod" where the configuration names the system to use; else null. */
    public String getEnvironment()
    {
        return property("environment", null);
    }

    public boolean isTrackingEnabled()
    {
        return flag("tracking.enabled", true);
    }

    public boolean isCrashlyticsEnabled()
    {
        return flag("crashreporting.enabled", true);
    }

    public boolean isCrashReportingEnabled()
    {
        return isCrashlyticsEnabled();
    }

    public String getPixelKey()
    {
        // Falls back to the access key, which itself falls back to a string resource, so missing
        // keys chain to that resource default.
        return property("tracking.pixel.key", getAccessKey());
    }

    public boolean isAppNextEnabled()
    {
        return flag("ads.appnext.enabled", false);
    }

    public boolean isEdiocaEnabled()
    {
        return flag("article.edioca.enabled", false);
    }

    public String getSocialBrandColor(String platformKey)
    {
        // The key is built by appending the platform key, e.g. platform key x reads
        // social.brandcolor.x; null when unset.
        return property("social.brandcolor." + platformKey, null);
    }

    public String getServerId()
    {
        return property("push.serverid", null);
    }

    public String getPushConfigId()
    {
        return property("push.configid", null);
    }

    public boolean isPushDiagnosticsEnabled()
    {
        return flag("push.diagnostics.enabled", false);
    }

    public boolean isPurEnabled()
    {
        return flag("pur.enabled", false);
    }

    public boolean isPurDiagnosticsEnabled()
    {
        return flag("pur.diagnostics.enabled", false);
    }

    public String getCancelSubscriptionUrl()
    {
        // The subscription, registration and shop addresses here and below each fall back to their
        // own string resource when the property is missing or empty.
        return property("pur.subscription.cancel.url", getString(R.string.iapSubscriptionCancelUrl));
    }

    public String cancelSubscriptionUrl()
    {
        return getCancelSubscriptionUrl();
    }

    public String getManageSubscriptionUrl()
    {
        return property("pur.subscription.management.url", getString(R.string.iapSubscriptionManagementUrl));
    }

    public String manageSubscriptionUrl()
    {
        return getManageSubscriptionUrl();
    }

    public String manageSubscriptionPaymentUrl()
    {
        return property("pur.subscription.payment.url", getString(R.string.iapSubscriptionManagePayInfoUrl));
    }

    public String updatePaymentInfoUrl()
    {
        return manageSubscriptionPaymentUrl();
    }

    public String registerUrl()
    {
        return property("pur.register.url", getString(R.string.dpvRegisterAccountUrl));
    }

    public String getWebBookStoreUserRegistrationUrl()
    {
        return property("pur.shop.firstbuy.url", getString(R.string.dpvShopPur1stBuyUrl));
    }

    public String getWebBookStoreCompanyEditorUrl()
    {
        return property("pur.shop.url", getString(R.string.dpvShopPurUrl));
    }

    public String getWebBookStoreUserRegistrationComboUrl()
    {
        return property("pur.shop.combo.firstbuy.url", getString(R.string.dpvShopPurCombo1stBuyUrl));
    }

    public String getWebBookStoreCompanyEditorComboUrl()
    {
        return property("pur.shop.combo.url", getString(R.string.dpvShopPurComboUrl));
    }

    public String getForcedAudioMediaFormat()
    {
        return property("audio.forced.mediaformat", null);
    }

    public boolean isVideoTypeSupported(String type)
    {
        return isExternalVideoTypeEnabled(type);
    }

    public String getNewsBitesSurveyUrl()
    {
        return property("newsbites.surveyurl", null);
    }

    /** The feed of pushed articles, "{style}" to fill in. */
    public String getPushedArticleFeedUrlPattern()
    {
        return property("pushed.article.feed.url.pattern", getString(R.string.pushed_article_feed_url_pattern));
    }

    /** The address of a legal document (imprint, privacy, terms) that the configuration names. */
    public String getLegalDocumentUrl(String configKey)
    {
        // Any property key can be passed; the result is null when that key is missing or empty.
        return property(configKey, null);
    }

    /**
     * From here on the methods only forward to the accessors above, so each follows that
     * accessor's fallback rules.
     */
    public String getShareUrl()
    {
        return getPublicMarketLink();
    }

    public String getArticleUrlTemplate()
    {
        return getArticleUrlPattern();
    }

    public String getArticleLinkTemplate()
    {
        return getArticleExternalUrlPattern();
    }

    public String getArticleUrl(String articleId)
    {
        return composeArticleUrl(articleId);
    }

    public String getExtraScriptUrl()
    {
        return getArticleAdScriptUrl();
    }

    public String getOutbrainInstallationKey()
    {
        return getOutbrainParnterKey();
    }

    public int getFeedbackInterestThreshold()
    {
        return getFeedbackPopupPiTheshold();
    }

    public int getRegionalNewsOptions()
    {
        return getRegionalNewsWidgetSize();
    }

    public double getAutoPlayMinimumVisibility()
    {
        return getFlowAdAutoPlayMinVisibility();
    }

    public long getAutoPlayDelay()
    {
        return getFlowAdAutoPlayDelay();
    }

    public int getLiveTickerScreenCount()
    {
        return getLiveTickerPageLimit();
    }

    public int getDaySummaryScreenCount()
    {
        return getDaySummaryPageLimit();
    }

    public int getDaySummaryStoryCount()
    {
        return getDaySummaryStoryLimit();
    }

    public int getSportSummaryScreenCount()
    {
        return getSportSummaryPageLimit();
    }

    public int getSportSummaryStoryCount()
    {
        return getSportSummaryStoryLimit();
    }

    public int getStockSummaryScreenCount()
    {
        return getStockSummaryPageLimit();
    }

    public int getStockSummaryStoryCount()
    {
        return getStockSummaryStoryLimit();
    }

    public String getTeamLogosUrl()
    {
        return getBraviToTeamLogosUrl();
    }

    public String getTeamLogoUrlTemplate()
    {
        return getBraviToTeamLogosTemplateUrl();
    }

    public String getTeamIdMigrationUrl()
    {
        return getBraviToMigrationMapUrl();
    }

    public List<String> getLeagueIds()
    {
        return getBraviToLeagueIds();
    }

    public long heartbeatIntervalMillis()
    {
        // Widens the stored int interval to long.
        return getHeartBeatInterval();
    }

    public String vodHeartbeatUrl()
    {
        return getVideoHeartBeatBaseUrl();
    }

    public String liveHeartbeatUrl()
    {
        return getVideoHeartBeatLiveStreamBaseUrl();
    }
}
