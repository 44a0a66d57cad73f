/*
 * Resolves Rubric menu entries from the application config's full menu by id, by type and name, by
 * default feed URL, by tracking tag, or from sections, articles, teasers and URIs. Each public
 * lookup reads the current Config through NtvApplication and, when it is present, walks the item
 * tree recursively. Menu items are entered, and Rubric items are tested and then have their
 * subitems searched, so the first depth-first match wins. When nothing matches, several entry
 * points build an AdhocRubric around a MenuItemFeed for the URL. URI lookups clone their result
 * before adding call parameters, while id extrapolation writes a derived id back onto the config
 * item.
 */
package de.eldelio.ntv.appframe;

import android.net.Uri;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.AdhocRubric;
import de.eldelio.ntv.data.config.Config;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.Tickers;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.ExternalItem;
import de.eldelio.ntv.data.content.MotorSportsTicker;
import de.eldelio.ntv.data.content.PushedArticle;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SportTicker;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.sport.Sports;
import de.eldelio.ntv.enums.FeedLayout;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RubricProvider {

    /**
     * Works on base.clone() rather than base. The clone's default feed gets the new URL, or a feed
     * named "default" with LEFT layout is added when the clone has none.
     */
    public Rubric buildRubricForUrl(String url,
            Rubric base) {
        Rubric rbr = base.clone();
        MenuItemFeed defaultFeed = rbr.getDefaultFeed();
        if (defaultFeed == null) {
            defaultFeed = new MenuItemFeed("default", url, FeedLayout.LEFT);
            rbr.addFeed(defaultFeed);
        }
        else {
            defaultFeed.setUrl(url);
        }
        return rbr;
    }

    /**
     * Same feed handling as the overload above, but it starts from a fresh AdhocRubric of the
     * given type instead of a clone.
     */
    public Rubric buildRubricForUrl(String url,
            MenuItemType baseMenuItemType) {
        AdhocRubric rbr = new AdhocRubric(baseMenuItemType);
        MenuItemFeed defaultFeed = rbr.getDefaultFeed();
        if (defaultFeed == null) {
            defaultFeed = new MenuItemFeed("default", url, FeedLayout.LEFT);
            rbr.addFeed(defaultFeed);
        }
        else {
            defaultFeed.setUrl(url);
        }
        return rbr;
    }

    /**
     * Package-private, so other code reaches the instance through
     * NtvApplication.getRubricProvider(), as getRubric(Article) and getRubric(Teaser) do.
     */
    RubricProvider() {
    }

    /**
     * Returns an empty list when no config is loaded. Otherwise it holds the rubrics in menu
     * order.
     */
    public List<Rubric> getRubrics() {
        final List<Rubric> result = new ArrayList<Rubric>();

        Config config = NtvApplication.getCurrentApplication().getApplicationConfig().getConfig();
        if (config != null) {
            List<MenuItem> items = config.getFullMenu().getItems();
            addRubricsFromMenu(items, result);
        }

        return result;
    }

    /**
     * Recurses only into nested Menu items. Unlike the lookup methods, it does not collect a
     * Rubric's subitems, and other item kinds are skipped.
     */
    private void addRubricsFromMenu(final List<MenuItem> items,
            final List<Rubric> rubrics) {
        Rubric rubric;
        for (MenuItem mi : items) {
            if (mi instanceof Rubric) {
                rubric = (Rubric)mi;
                rubrics.add(rubric);
            }
            else if (mi instanceof Menu) {
                addRubricsFromMenu(((Menu)mi).getItems(), rubrics);
            }
        }
    }

    /**
     * Falls back in steps: the ticker config's navigation id, then a fixed id per sport, then
     * "allsports", and finally an empty AdhocRubric of type EXTERNAL_SPORT. Because of that last
     * step, the method never returns null.
     */
    public Rubric getSportRubric(String sport) {
        Rubric result = null;

        Tickers tickers = NtvApplication.getCurrentApplication().getApplicationConfig().getTickers();
        Tickers.Ticker ticker = tickers.getTickerByType(sport);
        if (ticker != null) {
            result = getRubricById(ticker.getNavigationId());
        }

        // Reached when the sport has no ticker entry, or when the ticker's navigation id matched
        // no rubric.
        if (result == null) {
            switch (Sports.getByType(sport)) {
            case SOCCER:
                result = getRubricById("fu\u00dfballticker");
                break;
            case HANDBALL:
                result = getRubricById("handball");
                break;
            case ICE_HOCKEY:
                result = getRubricById("icehockey");
                break;
            case BASKETBALL:
                result = getRubricById("basketball");
                break;
            case TENNIS:
                result = getRubricById("tennis");
                break;
            case DARTS:
                result = getRubricById("darts");
                break;
            default:
                break;
            }
            // Covers sports without a case in the switch, and mapped ids that are not in the menu.
            if (result == null) {
                result = getRubricById("allsports");
            }
        }
        if (result == null) {
            result = new AdhocRubric(MenuItemType.EXTERNAL_SPORT);
        }
        return result;
    }

    /**
     * A null type returns null straight away, even though the private helper would accept it.
     * getRubric(Section) relies on this when its item type stays null.
     */
    public Rubric getRubric(MenuItemType type, String name) {
        Rubric result = null;
        Config config = NtvApplication.getCurrentApplication().getApplicationConfig().getConfig();
        if (config != null && type != null) {
            result = getRubric(config.getFullMenu().getItems(), type, name);
        }
        return result;
    }

    /**
     * Matching rules, traced. With a name, a rubric must have that name and, unless type is null,
     * that type. With no name, the first rubric of the type matches, except for SECTION. So
     * getRubric(SECTION, null) walks the whole tree and returns null. Each rubric is tested before
     * its subitems.
     */
    private Rubric getRubric(final List<? extends MenuItem> items,
            MenuItemType type,
            String name) {
        Rubric result;
        for (MenuItem mi : items) {
            if (mi instanceof Rubric) {
                // passenden Typ gefunden?

                if (type == null || type.equals(mi.getItemType())) {
                    // uns ist der Menütyp egal oder Typ stimmt
                    if (name != null) {
                        if (name.equals(mi.getName())) {
                            return (Rubric)mi;
                        }
                    }
                    else if (type != null && !type.equals(MenuItemType.SECTION)) {
                        // wir wollen nur den Typ und der Typ stimmt
                        return (Rubric)mi;
                    }
                }

                // The subitems are searched whether or not this rubric's type matched, so a
                // matching child under a non-matching parent is still found.
                Rubric rubric = (Rubric)mi;

                // blättere auch durch die Subitems
                if (StandardUtil.hasContent(rubric.getSubitems())) {
                    result = getRubric(rubric.getSubitems(), type, name);
                    if (result != null) {
                        return result;
                    }
                }

            }
            else if (mi instanceof Menu) {
                result = getRubric(((Menu)mi).getItems(), type, name);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Tries an exact id match over the whole tree first. Only if that fails does it derive ids
     * from type or name, which may store the id on the matching config item.
     */
    public Rubric getRubricById(final String id) {
        Rubric result = null;
        Config config = NtvApplication.getCurrentApplication().getApplicationConfig().getConfig();
        if (config != null) {
            List<MenuItem> items = config.getFullMenu().getItems();
            result = getRubricById(items, id);
            if (result == null) {
                result = extrapolateRubricById(items, id);
            }
        }
        return result;
    }

    /**
     * An id without content returns null without walking the tree. Rubrics are tested before their
     * subitems.
     */
    private Rubric getRubricById(final List<? extends MenuItem> items,
            final String id) {
        Rubric result;
        if (StandardUtil.hasContent(id)) {
            for (MenuItem mi : items) {
                if (mi instanceof Rubric) {
                    if (id.equals(mi.getId())) {
                        return (Rubric)mi;
                    }

                    Rubric rubric = (Rubric)mi;

                    // blättere auch durch die Subitems
                    if (StandardUtil.hasContent(rubric.getSubitems())) {
                        result = getRubricById(rubric.getSubitems(), id);
                        if (result != null) {
                            return result;
                        }
                    }

                }
                else if (mi instanceof Menu) {
                    result = getRubricById(((Menu)mi).getItems(), id);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike the exact search, this one checks subitems before the rubric itself. Only items that
     * have no id yet are candidates. On a match, the id is set on the config item, so later calls
     * find it through the exact search.
     */
    private Rubric extrapolateRubricById(final List<? extends MenuItem> items,
            final String id) {
        Rubric result;
        if (StandardUtil.hasContent(id)) {
            for (MenuItem item : items) {
                if (item instanceof Rubric) {

                    Rubric rubric = (Rubric)item;

                    // blättere auch durch die Subitems
                    if (StandardUtil.hasContent(rubric.getSubitems())) {
                        result = extrapolateRubricById(rubric.getSubitems(), id);
                        if (result != null) {
                            return result;
                        }
                    }

                    // Items that already have an id were covered by the exact search and are never
                    // renamed here.
                    if (StandardUtil.isEmpty(item.getId())) {
                        if (id.equals(this.extrapolateId(item))) {
                            item.setId(id);
                            return (Rubric)item;
                        }
                    }
                }
                else if (item instanceof Menu) {
                    result = this.extrapolateRubricById(((Menu)item).getItems(), id);
                    if (result != null) {
                        return result;
                    }
                }

            }
        }
        return null;
    }

    /**
     * For SECTION and EXTERNAL items, the derived id is the lowercased name; for other types it is
     * type.getName() as it is. Example: a SECTION named "Auto-Welt Extra" gives "auto-welt extra",
     * which becomes "autoweltextra" after the replace below. An item without a type yields null,
     * which never equals the requested id.
     */
    private String extrapolateId(final MenuItem item) {
        MenuItemType type = item.getItemType();
        if (type == null) return null;
        String baseId;
        if (type == MenuItemType.SECTION || type == MenuItemType.EXTERNAL) {
            // toLowerCase(Locale.ROOT) keeps the result independent of the device default locale.
            baseId = item.getName().toLowerCase(Locale.ROOT);
        }
        else {
            baseId = type.getName();
        }
        // The pattern removes every hyphen and every whitespace character, not only the first.
        baseId = baseId.replaceAll("[-\\s]", "");
        return baseId;
    }

    /**
     * A null type matches rubrics of any type. The method returns null when no config is loaded.
     */
    public Rubric getRubricByUrl(MenuItemType type,
            String url) {
        Config config = NtvApplication.getCurrentApplication().getApplicationConfig().getConfig();
        if (config != null) {
            return getRubricByUrl(config.getFullMenu().getItems(), type, url);
        }
        return null;
    }

    /**
     * Each rubric is checked in three steps: an exact default-feed URL match of the right type,
     * then its subitems, then a prefix match against its "baseUrl" property. Example: with baseUrl
     * "a/b/" and url "a/b/c", no exact match exists, so a clone is returned with "a/b/c" as its
     * default feed URL.
     */
    private Rubric getRubricByUrl(final List<? extends MenuItem> items,
            MenuItemType type,
            String url) {
        Rubric result;
        if (StandardUtil.hasContent(url)) {
            for (MenuItem mi : items) {
                if (mi instanceof Rubric) {
                    if (type == null || type.equals(mi.getItemType())) {
                        Rubric rubric = (Rubric)mi;
                        if (rubric.defaultFeedUrlEquals(url)) {
                            return rubric;
                        }
                    }

                    Rubric rubric = (Rubric)mi;

                    // blättere auch durch die Subitems
                    if (StandardUtil.hasContent(rubric.getSubitems())) {
                        result = getRubricByUrl(rubric.getSubitems(), type, url);
                        if (result != null) {
                            return result;
                        }
                    }

                    // The prefix fallback runs after the subitems, so a child whose feed URL
                    // matches exactly wins over its parent's base URL.
                    String baseUrl = rubric.getProperty("baseUrl");
                    // URLs unterhalb der Basis-URL: Kopie der Rubrik mit der URL als Default-Feed
                    if ((type == null || type.equals(mi.getItemType()))
                            && StandardUtil.hasContent(baseUrl)
                            && url.startsWith(baseUrl)) {
                        // The rubric is cloned before its default feed URL is changed, so the URL
                        // is set on the copy that is returned.
                        rubric = rubric.clone();
                        rubric.getDefaultFeed().setUrl(url);
                        return rubric;
                    }
                }
                else if (mi instanceof Menu) {
                    result = getRubricByUrl(((Menu)mi).getItems(), type, url);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null type matches any type. The method returns null when no config is loaded.
     */
    public Rubric getRubricByTag(MenuItemType type,
            String tag) {
        Config config = NtvApplication.getCurrentApplication().getApplicationConfig().getConfig();
        if (config != null) {
            return getRubricByTag(config.getFullMenu().getItems(), type, tag);
        }
        return null;
    }

    /**
     * Compares the tag with each rubric's IVW tag, going through StandardUtil.noNull. A null tag
     * argument therefore never matches. Rubrics are tested before their subitems.
     */
    private Rubric getRubricByTag(final List<? extends MenuItem> items,
            MenuItemType type,
            String tag) {
        Rubric result;
        for (MenuItem mi : items) {
            if (mi instanceof Rubric) {
                if (type == null || type.equals(mi.getItemType())) {
                    Rubric rubric = (Rubric)mi;
                    if (StandardUtil.noNull(rubric.getIvwTag()).equals(tag)) {
                        return rubric;
                    }
                }

                Rubric rubric = (Rubric)mi;

                // blättere auch durch die Subitems
                if (StandardUtil.hasContent(rubric.getSubitems())) {
                    result = getRubricByTag(rubric.getSubitems(), type, tag);
                    if (result != null) {
                        return result;
                    }
                }

            }
            else if (mi instanceof Menu) {
                result = getRubricByTag(((Menu)mi).getItems(), type, tag);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Resolution order: map the section type to a menu type; for stock tickers, try the fixed
     * "stockticker" id; for sections, try the feed URL or else build an AdhocRubric from the
     * section title and URL. Then try type plus title, then URL, then type alone.
     */
    public Rubric getRubric(final Section section) {
        Rubric rubric = null;
        if (section != null) {
            MenuItemType itemType = getMenuItemTypeFromSection(section);
            if (itemType != null) {
                if (MenuItemType.STOCK_TICKER.equals(itemType)) {
                    rubric = this.getRubricById("stockticker");
                }
                if (rubric == null) {
                    if (MenuItemType.SECTION.equals(itemType)) { // SECTION
                        // When a SECTION has no URL, no ad-hoc rubric is built, and the title
                        // lookup below gets its turn.
                        rubric = getRubricByUrl(itemType, section.getUrl());
                        if (rubric == null && StandardUtil.hasContent(section.getUrl())) {
                            rubric = new AdhocRubric(section.getTitle(),
                                    itemType,
                                    null,
                                    new MenuItemFeed(null, section.getUrl(), FeedLayout.LEFT));
                        }
                    }
                }
                if (rubric == null) {
                    rubric = this.getRubric(itemType, section.getTitle());
                }
            }
            // itemType may be null here, in which case the URL lookup accepts rubrics of any type.
            if (rubric == null && StandardUtil.hasContent(section.getUrl())) {
                rubric = this.getRubricByUrl(itemType, section.getUrl());
            }

            // For a null itemType this condition is true, but getRubric(null, null) returns null,
            // so nothing changes.
            if (rubric == null && !MenuItemType.SECTION.equals(itemType)) {
                rubric = this.getRubric(itemType, null);
            }
        }

        return rubric;
    }

    /**
     * Dispatches on the article kind. Pushed articles are looked up by link URL. External content
     * goes by motorsport URL and then by sport type. Author articles use NtvUri or an ad-hoc
     * rubric, and all other articles are matched to a SECTION by their channel name.
     */
    public Rubric getRubric(final Article article) {
        Rubric rubric = null;
        if (article instanceof PushedArticle) {
            rubric = this.getRubricByUrl(null, article.getLinkUrl());
        }
        else if (article instanceof ExternalContent) {
            ExternalItem item = ((ExternalContent)article).getContent();
            if (item instanceof MotorSportsTicker) {
                MotorSportsTicker mitem = (MotorSportsTicker)item;
                if (StandardUtil.hasContent(mitem.getUrl())) {
                    rubric = this.getRubric(Uri.parse(mitem.getUrl()));
                }
            }
            if (rubric == null && item instanceof SportTicker) {
                SportTicker sitem = ((SportTicker)item);
                if (sitem.getSport() != null) {
                    rubric = this.getSportRubric(sitem.getSport().getTypeName());
                }

            }
        }
        else {
            if (article.getContentType() == ContentTypeEnum.AUTHOR) {
                // Autoren-Links auf eigene Inhalte werden als Autoren-Rubrik geöffnet,
                // alle anderen als externe Rubrik.

                String authorUrl = article.getLinkUrl();
                // A recognised NtvUri with a Rubric target is returned directly, without cloning.
                // A recognised NtvUri whose target is not a Rubric leaves the result null.
                NtvUri ntvUri = NtvUri.getInstance(authorUrl);
                if (ntvUri != null && ntvUri.getTarget() instanceof Rubric) {
                    return (Rubric)ntvUri.getTarget();
                }
                else {
                    if (ntvUri == null && !StandardUtil.noNull(authorUrl).contains("://")) {
                        authorUrl = "https://" + authorUrl;
                    }
                }

                if (ntvUri == null) {
                    Uri tempUri = Uri.parse(authorUrl);
                    String host = StandardUtil.noNull(tempUri.getHost());
                    // The host suffix decides whether the ad-hoc rubric is opened as AUTHOR or as
                    // EXTERNAL.
                    boolean isOwnContent = host.endsWith("n-tv.de");

                    rubric = new AdhocRubric(article.getHeadline(),
                            isOwnContent ? MenuItemType.AUTHOR : MenuItemType.EXTERNAL,
                            null,
                            new MenuItemFeed("feed", authorUrl, FeedLayout.LEFT));
                }
            }
            else {
                // Uses the channel as the SECTION name, so the match needs both the SECTION type
                // and an equal name.
                rubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.SECTION,
                        article.getChannel());
            }
        }

        return rubric;
    }

    /**
     * First resolves the teaser's target URL through getRubric(Uri). Only when that yields nothing
     * does it use the target type: fixed ticker types by type alone, and WEBPAGE, EXTERNAL and
     * SECTION by URL with an ad-hoc fallback.
     */
    public Rubric getRubric(final Teaser teaser) {
        Rubric rubric = null;
        final RubricProvider provider = NtvApplication.getCurrentApplication().getRubricProvider();
        if (teaser != null && StandardUtil.hasContent(teaser.getTargetUrl())) {
            rubric = getRubric(Uri.parse(teaser.getTargetUrl()));
        }
        if (rubric == null && teaser != null && teaser.getTargetType() != null) {
            switch (teaser.getTargetType()) {
            case F1_TICKER:
                rubric = provider.getRubric(MenuItemType.FORMULA1_TICKER, null);
                break;
            case WEATHER_TICKER:
                rubric = provider.getRubric(MenuItemType.WEATHER, null);
                break;
            case SOCCER_TICKER:
                rubric = provider.getRubric(MenuItemType.SOCCER_TICKER, null);
                break;

            case WEBPAGE:
            case EXTERNAL:
                // itemType is declared in this case group but is still in scope for the following
                // cases, which is why the SECTION case only assigns it.
                MenuItemType itemType = MenuItemType.EXTERNAL;
                rubric = provider.getRubricByUrl(itemType, teaser.getTargetUrl());

                if (rubric == null && StandardUtil.hasContent(teaser.getTargetUrl())) {
                    // The feed is named after its own URL. Its layout is EXTERNAL only for
                    // EXTERNAL targets and LEFT for WEBPAGE targets.
                    rubric = new AdhocRubric(
                            teaser.getTargetTitle(),
                            itemType,
                            null,
                            new MenuItemFeed(teaser.getTargetUrl(),
                                    teaser.getTargetUrl(),
                                    (teaser.getTargetType() == Teaser.TargetType.EXTERNAL ? FeedLayout.EXTERNAL
                                            : FeedLayout.LEFT)));
                }
                break;
            case SECTION:
                itemType = MenuItemType.SECTION;
                rubric = provider.getRubricByUrl(itemType, teaser.getTargetUrl());

                // The SECTION fallback has no title, unlike the external one, which uses the
                // teaser's target title.
                if (rubric == null && StandardUtil.hasContent(teaser.getTargetUrl())) {
                    rubric = new AdhocRubric(
                            null,
                            itemType,
                            null,
                            new MenuItemFeed(teaser.getTargetUrl(), teaser.getTargetUrl(), FeedLayout.LEFT));
                }
                break;
            default:
                break;
            }
        }
        return rubric;
    }

    /**
     * First tries the full URI string as a feed URL. Otherwise it resolves by menu type, with
     * special handling for the start page, and other types go by parameter in this precedence: id,
     * then url, then tag, then name. Any result is cloned, and the URI's parameters are added as
     * call parameters on that clone.
     */
    public Rubric getRubric(final NtvUri uri) {
        Rubric rubric = this.getRubricByUrl(null, uri.getUri().toString());
        if (rubric == null) {
            MenuItemType itemType = uri.getMenuItemType();
            if (itemType == MenuItemType.START_PAGE) {
                rubric = getRubric(itemType, null);
                // Example: raw type "startpageclassic" adds forcedLayout=classicLayout, and
                // "startpagemodern" adds momoLayout. Any other raw type keeps the start page
                // unchanged.
                if (rubric != null && (("startpageclassic".equals(uri.getRawType())) ||
                        "startpagemodern".equals(uri.getRawType()))) {
                    rubric = rubric.clone();
                    rubric.addCallParam("forcedLayout",
                            "startpageclassic".equals(uri.getRawType()) ?
                                    "classicLayout"
                                    : "momoLayout");
                }
            }
            else {

                String id = uri.getParameter("id");
                if (id != null) {
                    rubric = this.getRubricById(id);
                }
                else {
                    String url = uri.getParameter("url");
                    if (url != null) {
                        // Tries the URL with the URI's type, then with any type. An ad-hoc rubric
                        // is built only when the URI names a type, since a typeless adhoc rubric
                        // is not created.
                        rubric = this.getRubricByUrl(itemType, url);
                        if (rubric == null) {
                            rubric = this.getRubricByUrl(null, url);
                        }
                        if (rubric == null && itemType != null) {
                            rubric = new AdhocRubric(null, itemType, null, new MenuItemFeed("feed", url, FeedLayout.LEFT));
                        }
                    }
                    else {
                        String tag = uri.getParameter("tag");
                        if (tag != null) {
                            // As with url, a typed lookup comes first, and then any rubric
                            // carrying the tag.
                            rubric = this.getRubricByTag(itemType, tag);
                            if (rubric == null) {
                                rubric = this.getRubricByTag(null, tag);
                            }
                        }
                        else {
                            String name = uri.getParameter("name");
                            rubric = this.getRubric(itemType, name);
                            // The untyped retry needs a name. Otherwise getRubric(null, null)
                            // would just return null.
                            if (rubric == null && StandardUtil.hasContent(name)) {
                                rubric = this.getRubric(null, name);
                            }
                        }
                    }
                }
            }
            // The last resort is the first rubric of the URI's type. This yields nothing for
            // SECTION or a null type, because of the rules in the type-and-name search.
            if (rubric == null) {
                rubric = this.getRubric(itemType, null);
            }
        }
        if (rubric != null) {
            // Call parameters are added to a clone rather than to the returned lookup object.
            rubric = rubric.clone();
            rubric.addCallParams(uri.getParams());
        }
        return rubric;
    }

    /**
     * A recognised NtvUri with a Rubric target is returned as it is. Any other URI is looked up as
     * a feed URL of any type, which also covers baseUrl prefixes.
     */
    public Rubric getRubric(final Uri uri) {
        NtvUri ntvUri = NtvUri.getInstance(uri);
        if (ntvUri != null && ntvUri.getTarget() instanceof Rubric) {
            return (Rubric)ntvUri.getTarget();
        }
        return this.getRubricByUrl(null, uri.toString());
    }

    /**
     * Maps the section type by its enum ordinal, so reordering or inserting constants in that enum
     * changes the result. Several ordinals map to SECTION, and any ordinal without a case gives
     * null.
     */
    private static MenuItemType getMenuItemTypeFromSection(final Section section) {
        MenuItemType result = null;
        if (section != null && section.getType() != null) {
            // Zuordnung über die Ordinalzahl des Section-Typs
            switch (section.getType().ordinal()) {
            case 8:
                return MenuItemType.SOCCER_TICKER;

            case 12:
                result = MenuItemType.FORMULA1_TICKER;
                break;

            case 7:
                result = MenuItemType.WEATHER;
                break;
            case 14:
                result = MenuItemType.BOXING_TICKER;
                break;
            case 6:
                result = MenuItemType.STOCK_TICKER;
                break;

            case 0:
            case 1:
            case 3:
                result = MenuItemType.SECTION;
                break;

            default:
                break;
            }
        }

        return result;
    }
}
