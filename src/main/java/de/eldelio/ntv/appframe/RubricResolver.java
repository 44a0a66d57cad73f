/*
 * Finds Rubric entries in the current Config's root menu tree for link targets, URIs, articles,
 * sections, teasers and sports. Every private search walks the tree depth-first, descending
 * through Menu items and Rubric subitems and returning the first match. Each public lookup returns
 * null when the ConfigProvider has no config. When nothing configured matches, several paths build
 * an AdhocRubric around the URL instead. Lookup by key writes the key into the matched configured
 * item as its id, so that item's state changes after the first successful search.
 */
package de.eldelio.ntv.appframe;

import android.net.Uri;

import app.util2.CommonUtils;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.AdhocRubric;
import de.eldelio.ntv.data.config.Config;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.SportMappings;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RubricResolver extends RubricProvider {

	private final NtvApplication app;
	/**
	 * getConfig() is called anew by every lookup rather than being cached in this class.
	 */
	private final ConfigProvider configProvider;

	RubricResolver(NtvApplication app, ConfigProvider configProvider) {
		this.app = app;
		this.configProvider = configProvider;
	}
	/**
	 * Descends only into Menu items; a Rubric's own subitems are not added to the result.
	 */
	private void collectRubrics(List<? extends MenuItem2> items, List<Rubric> result) {
		for (MenuItem2 item : items) {
			if (item instanceof Rubric) {
				result.add((Rubric)item);
			} else if (item instanceof Menu) {
				Menu menu = (Menu)item;
				collectRubrics(menu.getItems(), result);
			}
		}
	}
	/**
	 * SECTION and EXTERNAL items are keyed by their lower-cased name, other types by their type's
	 * name; hyphens and whitespace are then stripped. For example, a section named "Top News"
	 * gives "topnews". A null item type gives null.
	 */
	private String menuItemKey(MenuItem2 item) {
		MenuItemType itemType = item.getItemType();
		if (itemType==null) return null;
		String key;
		if (itemType==MenuItemType.SECTION || itemType==MenuItemType.EXTERNAL) {
			key = item.getName().toLowerCase(Locale.ROOT);
		} else {
			key = itemType.getName();
		}
		key = key.replaceAll("[-\\s]", "");
		return key;
	}
	private Rubric findRubricByKey(List<? extends MenuItem2> items, String tag) {
		// Rubriken ohne Id werden über ihren Key gesucht ("channel" = name; "weather" = itemType; usw.)
		// und erhalten diesen Key als Id.
		if (CommonUtils.hasText(tag)) {
			for (MenuItem2 item : items) {
				if (item instanceof Rubric) {
					Rubric rubric = (Rubric)item;

					// Subitems are searched before the rubric itself, so a matching child wins
					// over its parent.
					if (CommonUtils.hasItems(rubric.getSubitems())) {
						Rubric r = findRubricByKey(rubric.getSubitems(), tag);
						if (r!=null) return r;
					}
					// Only rubrics without an id can match by key; once the id is set, later
					// lookups find the rubric through findRubricById first.
					if (CommonUtils.isEmpty(item.getId()) && tag.equals(menuItemKey(item))) {
						item.setId(tag);
						return rubric;
					}
				} else if (item instanceof Menu) {
					Menu menu = (Menu)item;
					Rubric r = findRubricByKey(menu.getItems(), tag);
					if (r!=null) return r;
				}
			}
		}
		return null;
	}
	private ConfigProvider getConfigProvider() {
		return configProvider;
	}
	/**
	 * Any other section type, or a null section or section type, yields null.
	 */
	private static MenuItemType toMenuItemType(Section section) {
		MenuItemType t = null;
		if (section!=null && section.getSectionType()!=null) {
			switch (section.getSectionType()) {
			case STOCK_TICKER:
				t = MenuItemType.STOCK_TICKER;
				break;
			case WEATHER_TICKER:
				t = MenuItemType.WEATHER;
				break;
			case TOP_NEWS:
			case BREAKING_NEWS:
			case DEFAULT:
				t = MenuItemType.SECTION;
				break;
			default:
				t = null;
				break;
			}
		}
		return t;
	}
	/**
	 * A null itemType matches any type. A non-null name must equal the item's name. A null name
	 * returns the first rubric of the given type, except for SECTION, where sections are told
	 * apart only by name. With both arguments null, nothing matches. Each item is tested before
	 * its subitems.
	 */
	private Rubric findRubricByName(List<? extends MenuItem2> items, MenuItemType itemType, String name) {
		for (MenuItem2 item : items) {
			if (item instanceof Rubric) {
				if (itemType==null || itemType.equals(item.getItemType())) {
					if (name != null) {
						if (name.equals(item.getName())) return (Rubric)item;
					} else if (itemType!=null && !itemType.equals(MenuItemType.SECTION)) {
						return (Rubric)item;
					}
				}
				Rubric rubric = (Rubric)item;
				if (CommonUtils.hasItems(rubric.getSubitems())) {
					Rubric result = findRubricByName(rubric.getSubitems(), itemType, name);
					if (result!=null) return result;
				}
			} else if (item instanceof Menu) {
				Menu menu = (Menu)item;
				Rubric result = findRubricByName(menu.getItems(), itemType, name);
				if (result!=null) return result;
			}
		}
		return null;
	}
	/**
	 * A blank id returns null without searching.
	 */
	private Rubric findRubricById(List<? extends MenuItem2> items, String id) {
		if (CommonUtils.hasText(id)) {
			for (MenuItem2 item : items) {
				if (item instanceof Rubric) {
					if (id.equals(item.getId())) return (Rubric)item;
					Rubric rubric = (Rubric)item;
					if (CommonUtils.hasItems(rubric.getSubitems())) {
						Rubric result = findRubricById(rubric.getSubitems(), id);
						if (result!=null) return result;
					}
				} else if (item instanceof Menu) {
					Menu menu = (Menu)item;
					Rubric result = findRubricById(menu.getItems(), id);
					if (result!=null) return result;
				}
			}
		}
		return null;
	}
	/**
	 * A rubric without an ivw tag is compared as "", so an empty search tag matches the first
	 * untagged rubric of the type, while a null search tag matches none.
	 */
	private Rubric findRubricByIvwTag(List<? extends MenuItem2> items, MenuItemType itemType, String tag) {
		for (MenuItem2 item : items) {
			if (item instanceof Rubric) {
				if (itemType==null || itemType.equals(item.getItemType())) {
					Rubric rubric = (Rubric)item;
					String itemTag = CommonUtils.nullToEmpty(rubric.getIvwTag());
					if (itemTag.equals(tag)) return rubric;
				}
				Rubric rubric = (Rubric)item;
				if (CommonUtils.hasItems(rubric.getSubitems())) {
					Rubric result = findRubricByIvwTag(rubric.getSubitems(), itemType, tag);
					if (result!=null) return result;
				}
			} else if (item instanceof Menu) {
				Menu menu = (Menu)item;
				Rubric result = findRubricByIvwTag(menu.getItems(), itemType, tag);
				if (result!=null) return result;
			}
		}
		return null;
	}
	private Rubric findRubricByFeedUrl(List<? extends MenuItem2> items, MenuItemType itemType, String url) {
		if (CommonUtils.hasText(url)) {
			for (MenuItem2 item : items) {
				if (item instanceof Rubric) {
					if (itemType==null || itemType.equals(item.getItemType())) {
						Rubric rubric = (Rubric)item;
						if (rubric.defaultFeedUrlEquals(url)) return rubric;
					}
					Rubric rubric = (Rubric)item;
					if (CommonUtils.hasItems(rubric.getSubitems())) {
						Rubric result = findRubricByFeedUrl(rubric.getSubitems(), itemType, url);
						if (result!=null) return result;
					}
					String baseUrl = rubric.getProperty("baseUrl");
					if ((itemType==null || itemType.equals(item.getItemType())) && CommonUtils.hasText(baseUrl) && url.startsWith(baseUrl)) {
						rubric = rubric.clone();

						rubric.getDefaultFeed().setUrl(url);

						rubric.setId(null);
						return rubric;
					}
				} else if (item instanceof Menu) {
					Menu menu = (Menu)item;
					Rubric result = findRubricByFeedUrl(menu.getItems(), itemType, url);
					if (result!=null) return result;
				}
			}
		}
		return null;
	}
	/**
	 * Reuses the default feed if the AdhocRubric already has one; otherwise it adds a feed named
	 * "default" with LEFT layout.
	 */
	public Rubric createAdhocRubric(String url, MenuItemType headerMode) {
		Rubric rubric = new AdhocRubric(headerMode);
		MenuItemFeed feed = rubric.getDefaultFeed();
		if (feed==null) {
			feed = new MenuItemFeed("default", url, FeedLayout.LEFT);
			rubric.addFeed(feed);
		} else {
			feed.setUrl(url);
		}
		return rubric;
	}
	/**
	 * The URL is set on a clone, and a default feed is added to that clone if it has none.
	 */
	public Rubric cloneWithFeed(String url, Rubric rubric) {
		rubric = rubric.clone();

		MenuItemFeed feed = rubric.getDefaultFeed();
		if (feed==null) {
			feed = new MenuItemFeed("default", url, FeedLayout.LEFT);
			rubric.addFeed(feed);
		} else {
			feed.setUrl(url);
		}
		return rubric;
	}
	/**
	 * The parent is looked up by id and then by key, through findRubricGlobally.
	 */
	public Rubric getParentRubric(Rubric rubric) {
		if (rubric==null) return null;
		String parentId = rubric.getParentId();
		if (parentId==null) return null;
		return findRubricGlobally(parentId);
	}
	/**
	 * Falls back to matching the full URI string as a feed URL of any type when the link target
	 * does not resolve to a Rubric.
	 */
	public Rubric findRubricByUri(Uri uri) {
		LinkTarget target = LinkTarget.fromUri(app, uri);
		if (target!=null && (target.getTarget() instanceof Rubric)) {
			return ((Rubric)target.getTarget());
		}
		return findRubricByUrl(null,uri.toString());
	}
	/**
	 * The order of checks is: the whole URI as a feed URL, then the start page, then the "id",
	 * "url", "tag" or "name" parameter (only the first one present is used), and finally the
	 * default rubric of the header mode. Query parameters are added to a clone rather than to the
	 * rubric found in the config.
	 */
	public Rubric resolveLinkTarget(LinkTarget target) {
		Rubric result = findRubricByUrl(null,target.getUri().toString());
		if (result==null) {
			MenuItemType headerMode = target.getItemType();
			if (headerMode == MenuItemType.START_PAGE) {
				result = findRubricInConfig(headerMode, null);
				// Host "startpageclassic" sets forcedLayout to "classicLayout" and host
				// "startpagemodern" sets it to "momoLayout"; any other host keeps the start page
				// unchanged.
				if (result != null && ("startpageclassic".equals(target.getHost()) || "startpagemodern".equals(target.getHost()))) {
					result = result.clone();
					result.addCallParam("forcedLayout", "startpageclassic".equals(target.getHost()) ? "classicLayout" : "momoLayout");
				}
			} else {
				String _id = target.getParam("id");
				if (_id != null) {
					result = findRubricGlobally(_id);
				} else {
					String _url = target.getParam("url");
					if (_url != null) {
						// The typed search runs first, then an untyped one. If both fail and a
						// header mode is known, an ad hoc rubric is built around the URL.
						result = findRubricByUrl(headerMode, _url);
						if (result == null) {
							result = findRubricByUrl(null, _url);
						}
						if (result == null && headerMode!=null) {
							MenuItemFeed feed = new MenuItemFeed("feed", _url, FeedLayout.LEFT);
							result = new AdhocRubric(null, headerMode, null, feed);
						}
					} else {
						String _tag = target.getParam("tag");
						if (_tag != null) {
							// The typed tag search runs first, then a search across all types.
							result = findRubricByTag(headerMode, _tag);
							if (result == null) {
								result = findRubricByTag(null, _tag);
							}
						} else {
							String _name = target.getParam("name");
							result = findRubricInConfig(headerMode, _name);
							// The untyped retry needs a name, because a null type with a null name
							// finds nothing, and an empty name would only match unnamed rubrics.
							if (result == null && CommonUtils.hasText(_name)) {
								result = findRubricInConfig(null, _name);
							}
						}
					}
				}
			}
			if (result == null) {
				// final fallback
				result = findRubricInConfig(headerMode, null);
			}
		}
		if (result!=null) {
			result = result.clone();
			result.addCallParams(target.getQueryParams());
		}
		return result;
	}
	/**
	 * Pushed articles resolve by their link URL. External content resolves by a motorsports
	 * ticker's URL, then by the sport type of a sport ticker. Authors resolve by their link target
	 * or get an ad hoc rubric. Every other article uses the SECTION rubric named by its channel.
	 */
	public Rubric rubricForArticle(Article article) {
		Rubric rubric = null;
		if (article instanceof PushedArticle) {
			rubric = findRubricByUrl(null, article.getLinkUrl());
		} else if (article instanceof ExternalContent) {
			ExternalContent externalContent = (ExternalContent)article;
			ExternalItem externalItem = externalContent.getExternalItem();
			if (externalItem instanceof MotorSportsTicker) {
				MotorSportsTicker motorSportsTicker = (MotorSportsTicker)externalItem;
				if (CommonUtils.hasText(motorSportsTicker.getUrl())) {
					rubric = findRubricByUri(Uri.parse(motorSportsTicker.getUrl()));
				}
			}
			if (rubric==null && (externalItem instanceof SportTicker)) {
				SportTicker sportTicker = (SportTicker)externalItem;
				Sports sports = sportTicker.getSports();
				if (sports != null) {
					rubric = rubricForSport(sports.getTypeName());
				}
			}
		} else if (article.getContentType()==ContentTypeEnum.AUTHOR) {
			String url = article.getLinkUrl();
			LinkTarget t = LinkTarget.fromString(app, url);
			if (t!=null && (t.getTarget() instanceof Rubric)) {
				return ((Rubric)t.getTarget());
			}
			if (t==null && !CommonUtils.nullToEmpty(url).contains("://")) {
				url = "https://"+url;
			}
			// When the link parses to a target that is not a Rubric, no rubric is built and null
			// is returned.
			if (t==null) {
				// The host suffix decides whether the ad hoc rubric is typed AUTHOR or EXTERNAL.
				boolean isntvHost = CommonUtils.nullToEmpty(Uri.parse(url).getHost()).endsWith("n-tv.de");
				rubric = new AdhocRubric(
						article.getHeadline(),
						isntvHost ? MenuItemType.AUTHOR : MenuItemType.EXTERNAL,
								null,
								new MenuItemFeed("feed", url, FeedLayout.LEFT)
						);
			}
		} else {
			rubric = findRubricInConfig(MenuItemType.SECTION, article.getChannel());
		}
		return rubric;
	}
	public Rubric findDefaultRubric(MenuItemType type) {
		return findRubricInConfig(type, null);
	}
	public Rubric findRubricInConfig(MenuItemType type, String name) {
		Config config = getConfigProvider().getConfig();
		if (config==null) return null;
		// A null type without a name yields null; with a name, rubrics of any type are searched.
		if (type==null && name==null) return null;
		return findRubricByName(config.getRootMenu().getItems(), type, name);
	}
	/**
	 * A STOCK_TICKER section first tries id or key "stockticker". A SECTION section tries its URL
	 * and otherwise gets an ad hoc rubric when the URL has text. After that come the config entry
	 * named by the title, a URL match, and the default rubric of the type.
	 */
	public Rubric rubricForSection(Section section) {
		Rubric rubric = null;
		if (section!=null) {
			MenuItemType headerMode = toMenuItemType(section);
			if (headerMode!=null) {
				if (MenuItemType.STOCK_TICKER.equals(headerMode)) {
					rubric = findRubricGlobally("stockticker");
				}
				if (rubric==null && MenuItemType.SECTION.equals(headerMode)) {
					rubric = findRubricByUrl(headerMode, section.getUrl());
					if (rubric==null && CommonUtils.hasText(section.getUrl())) {
						rubric = new AdhocRubric(section.getTitle(), MenuItemType.SECTION, null, new MenuItemFeed(null, section.getUrl(), FeedLayout.LEFT));
					}
				}
				if (rubric==null) rubric = findRubricInConfig(headerMode, section.getTitle());
			}
			if (rubric==null && CommonUtils.hasText(section.getUrl())) {
				rubric = findRubricByUrl(headerMode, section.getUrl());
			}
			// Sections never fall back to the first SECTION rubric. With a null type,
			// findRubricInConfig also returns null here.
			if (rubric==null && !MenuItemType.SECTION.equals(headerMode)) {
				rubric = findRubricInConfig(headerMode, null);
			}
		}
		return rubric;
	}
	/**
	 * The teaser URL as a link target is tried first; only then does the target type pick a
	 * search, and WEATHER_TICKER ignores the URL.
	 */
	public Rubric rubricForTeaser(Teaser teaser) {
		Rubric rubric = null;
		if (teaser!=null && CommonUtils.hasText(teaser.getUrl())) {
			rubric = findRubricByUri(Uri.parse(teaser.getUrl()));
		}
		if (rubric==null && teaser!=null && teaser.getTargetType()!=null) {
			switch (teaser.getTargetType()) {
			case SECTION:
				rubric = findRubricByUrl(MenuItemType.SECTION,teaser.getUrl());
				if (rubric==null && CommonUtils.hasText(teaser.getUrl())) {
					rubric = new AdhocRubric(null, MenuItemType.SECTION, null, new MenuItemFeed(teaser.getUrl(), teaser.getUrl(), FeedLayout.LEFT));
				}
				break;
			case WEATHER_TICKER:
				rubric = findRubricInConfig(MenuItemType.WEATHER, null);
				break;
			case WEBPAGE:
			case EXTERNAL:
				rubric = findRubricByUrl(MenuItemType.EXTERNAL,teaser.getUrl());
				if (rubric==null && CommonUtils.hasText(teaser.getUrl())) {
					// EXTERNAL teasers get the EXTERNAL feed layout, while WEBPAGE teasers get
					// LEFT.
					rubric = new AdhocRubric(teaser.getTitle(), MenuItemType.EXTERNAL, null, new MenuItemFeed(teaser.getUrl(), teaser.getUrl(), teaser.getTargetType()==Teaser.TargetType.EXTERNAL ? FeedLayout.EXTERNAL : FeedLayout.LEFT));
				}
				break;
			default:
				break;
			}
		}
		return rubric;
	}
	public Rubric findRubricGlobally(String id) {
		Config config = getConfigProvider().getConfig();
		if (config==null) return null;
		List<MenuItem2> roots = config.getRootMenu().getItems();
		// The search by id runs first, and only then the search by key, which also assigns the key
		// as the matched rubric's id.
		Rubric rubric = findRubricById(roots, id);
		if (rubric==null) rubric = findRubricByKey(roots, id);
		return rubric;
	}
	public Rubric findRubricByTag(MenuItemType itemType, String tag) {
		Config config = getConfigProvider().getConfig();
		if (config==null) return null;
		return findRubricByIvwTag(config.getRootMenu().getItems(), itemType, tag);
	}
	public Rubric findRubricByUrl(MenuItemType itemType, String url) {
		Config config = getConfigProvider().getConfig();
		if (config==null) return null;

		return findRubricByFeedUrl(config.getRootMenu().getItems(), itemType, url);
	}
	/**
	 * Returns a new list, empty when there is no config.
	 */
	public List<Rubric> getAllRubrics() {
		List<Rubric> rubrics = new ArrayList<Rubric>();
		Config config = getConfigProvider().getConfig();
		if (config!=null) {
			collectRubrics(config.getRootMenu().getItems(), rubrics);
		}
		return rubrics;
	}
	/**
	 * Tries the configured sport mapping first, then a fixed id per known sport, then "allsports".
	 * If all of these fail it builds an EXTERNAL_SPORT ad hoc rubric, so it never returns null.
	 */
	public Rubric rubricForSport(String sportTypeName) {
		Rubric result;
		SportMappings.Mapping mapping = getConfigProvider().getSportMappings().findMapping(sportTypeName);
		if (mapping != null) {
			result = findRubricGlobally(mapping.getRubricId());
		} else {
			result = null;
		}
		if (result == null) {
			Sports key = Sports.getByType(sportTypeName);
			switch (key) {
			case SOCCER:
				result = findRubricGlobally("fußballticker");
				break;
			case HANDBALL:
				result = findRubricGlobally("handball");
				break;
			case TENNIS:
				result = findRubricGlobally("tennis");
				break;
			case ICE_HOCKEY:
				result = findRubricGlobally("icehockey");
				break;
			case DARTS:
				result = findRubricGlobally("darts");
				break;
			case BASKETBALL:
				result = findRubricGlobally("basketball");
				break;
			default:
				break;
			}
			if (result == null) {
				result = findRubricGlobally("allsports");
			}
		}
		if (result == null) {
			result = new AdhocRubric(MenuItemType.EXTERNAL_SPORT);
		}
		return result;
	}
	/**
	 * When a parent rubric resolves, its flag decides; otherwise the rubric's own flag does.
	 */
	public boolean showsMicroShortcuts(Rubric r) {
		if (r==null) return false;
		Rubric p = getParentRubric(r);
		if (p==null) return r.showMicroShortcuts();
		return p.showMicroShortcuts();
	}

	// The names other callers use for the lookups above.

	public Rubric findRubric(MenuItemType type, String name) {
		return findRubricInConfig(type, name);
	}
	public Rubric findRubric(Article article) {
		return rubricForArticle(article);
	}
	public Rubric getRubricByType(MenuItemType type, String name) {
		return findRubricInConfig(type, name);
	}
	public Rubric findRubricById(String id) {
		return findRubricGlobally(id);
	}
	public Rubric findById(String id) {
		return findRubricGlobally(id);
	}
	/** By the rubric's key: its lower-cased name without blanks, or its type's name. */
	public Rubric findByName(String name) {
		return findRubricGlobally(name);
	}
	public Rubric getRubricByName(String name) {
		return findRubricGlobally(name);
	}
	/**
	 * Returns the resolved Rubric or null, typed as Object.
	 */
	public Object findTarget(LinkTarget target) {
		return resolveLinkTarget(target);
	}
}
