/*
 * Holds one feed group: its type, its display flags and values, optional paging and stock data,
 * and the ordered list of its items. Every add method, bulk adds and updateFrom included, routes
 * through addSectionItem, so each non-null item added gets this section as its parent. The many
 * alias getters and setters let two parsers fill the same fields. updateFrom merges a second
 * parsed copy of the group into this one. isEmpty, which subclasses override, decides through
 * isVisible and isHidden whether the group is shown.
 */
package de.eldelio.ntv.data.content;

import app.util2.CommonUtils;

import de.eldelio.ntv.data.StockTicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Eine Gruppe (ntv:group) eines Feeds: ein Titel und die Einträge darunter. Die beiden Parser
 * setzen dieselben Werte unter verschiedenen Namen (setTitle/setName, setShowHeader/
 * setHeaderVisible, addSectionItem/addItem/addContent ...).
 */
public class Section implements SectionItem, ContentItem, Serializable {

    private static final long serialVersionUID = 6093616734590012493L;

    /**
     * Art der Gruppe, aus dem Attribut ntv:grouptype. The order counts: RubricProvider maps the
     * types to rubric types by their ordinal numbers.
     */
    public enum Type {
        DEFAULT("default"),
        TOP_NEWS("topnews"),
        SIMPLE_CONTAINER("simplecontainer"),
        BREAKING_NEWS("breakingnews"),
        POPULAR_NEWS("popularnews"),
        NEWS_TICKER("newsticker"),
        STOCK_TICKER("stockticker"),
        WEATHER_TICKER("weatherticker"),
        SOCCER_TICKER("soccerticker"),
        TEASER_LIST("teaserlist"),
        TEASER_SLIDER("teaserslider"),
        STORY_FLASH("storyflash"),
        FORMULA1_TICKER("formula1ticker"),
        MY_TOPICS("mytopics"),
        BOXING_TICKER("boxingticker"),
        REGIONAL_NEWS("regionalnews"),
        VIDEO_TICKER("videoticker"),
        TV_SCHEDULE("tvschedule"),
        SPORTS_TICKER("sportsticker"),
        FOOTBALL_TICKER("footballticker"),
        BOXING_TEASER("boxingteaser"),
        FOLLOW_US_CONTAINER("followus");

        /**
         * The exact value of ntv:grouptype for this type, all lower case and without underscores.
         */
        private final String attribute;

        Type(final String attribute) {
            this.attribute = attribute;
        }

        public String getAttribute() {
            return attribute;
        }

        /**
         * Case and underscores are ignored; a null or unknown value gives null.
         */
        public static Type getByAttribute(final String value) {
            if (value != null) {
                // Only the input loses its underscores, and the attributes have none, so
                // "TOP_NEWS" becomes "TOPNEWS" and matches "topnews" ignoring case. The match is
                // on the attribute, not the constant name: "follow_us" gives FOLLOW_US_CONTAINER.
                final String key = value.replace("_", "");
                for (final Type type : values()) {
                    if (type.attribute.equalsIgnoreCase(key)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Starts as DEFAULT with the no-argument constructor. setType and the Type constructor accept
     * null, and getByAttribute gives null for unknown names, so callers of getType must allow
     * null.
     */
    private Type type;
    /**
     * Kept apart from type: setGroupType and setRawTypeName only store the string and never change
     * type.
     */
    private String rawTypeName;
    private String id;
    private String title;
    private String url;
    private String style;
    private String trackingPrefix;
    /**
     * Both flags start true, so a group is headed and titled unless the feed turns them off.
     */
    private boolean showHeader = true;
    private boolean showTitle = true;
    private boolean advertising;
    private Header header;
    private Image image;
    private StockTicker stocks;
    private String nextPage;
    private int pageNumber;
    private int totalPages;
    /**
     * Final and created once. The getters hand out this very list, and updateFrom appends to it
     * rather than replacing it.
     */
    private final List<SectionItem> items = new ArrayList<SectionItem>();
    /**
     * Transient, so a deserialized section has a null parent until it is added to a section again.
     */
    private transient Section parentSection;

    public Section() {
        this(Type.DEFAULT);
    }

    public Section(final Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Type getSectionType() {
        return type;
    }

    public void setType(final Type type) {
        this.type = type;
    }

    /**
     * The grouptype attribute as the feed gives it, also when it names no known type.
     */
    public String getRawTypeName() {
        return rawTypeName;
    }

    public void setRawTypeName(final String rawTypeName) {
        this.rawTypeName = rawTypeName;
    }

    public void setGroupType(final String groupType) {
        setRawTypeName(groupType);
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getName() {
        return getTitle();
    }

    public void setName(final String name) {
        setTitle(name);
    }

    /**
     * The URL of the rubric feed this group stands for.
     */
    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return getUrl();
    }

    public String getLinkUrl() {
        return getUrl();
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Style names of the group and of its teasers, comma separated.
     */
    public String getStyle() {
        return style;
    }

    public String getStyles() {
        return style;
    }

    public String getStyleName() {
        return style;
    }

    public String getArticleStyles() {
        return style;
    }

    public String getEffectiveStyle() {
        return style;
    }

    public void setStyle(final String style) {
        this.style = style;
    }

    public void setStyles(final String style) {
        setStyle(style);
    }

    public String getTrackingPrefix() {
        return trackingPrefix;
    }

    public void setTrackingPrefix(final String trackingPrefix) {
        this.trackingPrefix = trackingPrefix;
    }

    /**
     * False for a headless group.
     */
    public boolean showHeader() {
        return showHeader;
    }

    public boolean isHeaderVisible() {
        return showHeader;
    }

    public void setShowHeader(final boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setHeaderVisible(final boolean showHeader) {
        setShowHeader(showHeader);
    }

    /**
     * Whether the list shows the title row above the items.
     */
    public boolean isTitleVisible() {
        // Needs both flags: showTitle true with showHeader false gives false, so a headless group
        // hides its title whatever setShowTitle set.
        return showTitle && showHeader;
    }

    public void setShowTitle(final boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * The group is an advertisement (attribute ntv:ad).
     */
    public boolean isAdvertising() {
        return advertising;
    }

    public boolean isAdvertisement() {
        return advertising;
    }

    public void setAdvertising(final boolean advertising) {
        this.advertising = advertising;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(final Header header) {
        this.header = header;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(final Image image) {
        this.image = image;
    }

    public StockTicker getStocks() {
        return stocks;
    }

    public void setStockTicker(final StockTicker stocks) {
        this.stocks = stocks;
    }

    public void setStocks(final StockTicker stocks) {
        setStockTicker(stocks);
    }

    /**
     * URL of the next page of a paged group, null on the last page.
     */
    public String getNextPage() {
        return nextPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Sets all three together, so a call with a null nextPage also clears an earlier next-page
     * URL.
     */
    public void setPaging(final String nextPage, final int pageNumber, final int totalPages) {
        this.nextPage = nextPage;
        this.pageNumber = pageNumber;
        this.totalPages = totalPages;
    }

    public void setPagingInfo(final String nextPage, final int pageNumber, final int totalPages) {
        setPaging(nextPage, pageNumber, totalPages);
    }

    /**
     * The items in feed order; the list itself, so changes show in the section.
     */
    public List<SectionItem> getSectionItems() {
        // Adding to this list directly skips addSectionItem, so the new item gets no parent.
        return items;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<ContentItem> getItems() {
        // The same list under a raw cast, with no copy and no element check. It holds
        // SectionItems, which callers read as ContentItems.
        return (List) items;
    }

    public List<ContentItem> getContents() {
        return getItems();
    }

    public List<ContentItem> getContentItems() {
        return getItems();
    }

    public List<ContentItem> getElements() {
        return getItems();
    }

    public List<ContentItem> getArticles() {
        return getItems();
    }

    /**
     * The item also learns that it belongs to this section.
     */
    public void addSectionItem(final SectionItem item) {
        // Null is stored too; only the parent step is skipped for it. Duplicates are kept, and an
        // item added to a second section now names that one as its parent.
        items.add(item);
        if (item != null) {
            item.setParentSection(this);
        }
    }

    public void addSectionItems(final List<? extends SectionItem> items) {
        // Each item goes through addSectionItem, so a subclass override of it applies to bulk adds
        // as well. A null list throws NullPointerException.
        for (final SectionItem item : items) {
            addSectionItem(item);
        }
    }

    public void addElements(final List<? extends SectionItem> items) {
        addSectionItems(items);
    }

    public void addContents(final List<? extends SectionItem> items) {
        addSectionItems(items);
    }

    public void addItem(final SectionItem item) {
        addSectionItem(item);
    }

    public void addContent(final SectionItem item) {
        addSectionItem(item);
    }

    public void addSection(final Section section) {
        addSectionItem(section);
    }

    /**
     * Takes over the items and the values the other group has set.
     */
    public void updateFrom(final Section other) {
        // Merging a section into itself would iterate its own item list while appending to it; the
        // guard makes that call a no-op.
        if (other == null || other == this) {
            return;
        }
        // DEFAULT counts as unset, so a parsed copy that names no specific type does not wipe a
        // known one.
        if (other.type != null && other.type != Type.DEFAULT) {
            type = other.type;
        }
        // Each string passes other's value first and this section's value second, as the fallback,
        // to CommonUtils.defaultIfBlank.
        rawTypeName = CommonUtils.defaultIfBlank(other.rawTypeName, rawTypeName);
        id = CommonUtils.defaultIfBlank(other.id, id);
        title = CommonUtils.defaultIfBlank(other.title, title);
        url = CommonUtils.defaultIfBlank(other.url, url);
        style = CommonUtils.defaultIfBlank(other.style, style);
        trackingPrefix = CommonUtils.defaultIfBlank(other.trackingPrefix, trackingPrefix);
        // Header, image and stocks are replaced only by non-null values. showHeader, showTitle and
        // advertising are not taken over at all.
        if (other.header != null) {
            header = other.header;
        }
        if (other.image != null) {
            image = other.image;
        }
        if (other.stocks != null) {
            stocks = other.stocks;
        }
        // Paging moves as one unit when other has any of it: nextPage null with pageNumber 2 and
        // totalPages 2 still replaces all three, clearing this section's nextPage.
        if (other.nextPage != null || other.pageNumber != 0 || other.totalPages != 0) {
            setPaging(other.nextPage, other.pageNumber, other.totalPages);
        }
        // Items are appended after the existing ones, not replaced. They now name this section as
        // parent while other's list still holds them.
        addSectionItems(other.items);
    }

    @Override
    public Section getParentSection() {
        return parentSection;
    }

    @Override
    public void setParentSection(final Section parentSection) {
        this.parentSection = parentSection;
    }

    @Override
    public String getSectionItemId() {
        return id;
    }

    public boolean isEmpty() {
        // A group with stocks counts as filled even without items. SportsSection and
        // TVScheduleSection replace this rule with their own.
        return items.isEmpty() && stocks == null;
    }

    /**
     * A group with nothing to show is left out of the list.
     */
    public boolean isVisible() {
        // Calls the overridable isEmpty, so subclass rules decide visibility too.
        return !isEmpty();
    }

    public boolean isHidden() {
        return !isVisible();
    }

    @Override
    public String toString() {
        // Prints the item count rather than the items, so nested sections are not walked.
        return "Section{type=" + type + ", title='" + title + "', items=" + items.size() + "}";
    }
}
