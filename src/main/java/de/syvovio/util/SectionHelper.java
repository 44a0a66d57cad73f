package de.syvovio.util;

import de.eldelio.ntv.appframe.RubricProvider;
import de.eldelio.ntv.data.content.LinkButton;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.styles.StyleSet;
import de.eldelio.robotarms.util.StandardUtil;

/**
 * Tells the kinds of feed sections apart. Kinds that have a Section.Type are told by it; a link
 * button (made by the app, not by a feed) by its class; the others (live ticker, AppNext) by the
 * group type the feed names.
 */
public final class SectionHelper {

    private static final String LIVE_TICKER = "liveticker";
    private static final String APP_NEXT = "appnext";

    private SectionHelper() {
    }

    public static boolean isMyInterests(Section section) {
        return section.getType() == Section.Type.MY_TOPICS;
    }

    public static boolean isTopNews(Section section) {
        return section.getType() == Section.Type.TOP_NEWS;
    }

    public static boolean isPopularNews(Section section) {
        return section.getType() == Section.Type.POPULAR_NEWS;
    }

    public static boolean isRegionalNews(Section section) {
        return section.getType() == Section.Type.REGIONAL_NEWS;
    }

    public static boolean isNewsTicker(Section section) {
        return section.getType() == Section.Type.NEWS_TICKER;
    }

    public static boolean isTeaserSlider(Section section) {
        return section.getType() == Section.Type.TEASER_SLIDER;
    }

    public static boolean isVideoTicker(Section section) {
        return section.getType() == Section.Type.VIDEO_TICKER;
    }

    public static boolean isStoryFlash(Section section) {
        return section.getType() == Section.Type.STORY_FLASH;
    }

    public static boolean isStockTicker(Section section) {
        return section.getType() == Section.Type.STOCK_TICKER;
    }

    public static boolean isWeatherTicker(Section section) {
        return section.getType() == Section.Type.WEATHER_TICKER;
    }

    public static boolean isFollowUs(Section section) {
        return section.getType() == Section.Type.FOLLOW_US_CONTAINER;
    }

    public static boolean isLiveticker(Section section) {
        return LIVE_TICKER.equalsIgnoreCase(section.getRawTypeName());
    }

    public static boolean isLinkButton(Section section) {
        return section instanceof LinkButton;
    }

    public static boolean isAppNext(Section section) {
        return APP_NEXT.equalsIgnoreCase(section.getRawTypeName());
    }

    /**
     * A section shows a header or title bar when its header is visible.
     */
    public static boolean hasHeaderOrTitleBar(Section section) {
        return section.isHeaderVisible();
    }

    /**
     * A tap on a section header opens the section when the configuration has a rubric for it.
     */
    public static boolean isClickable(Section section, RubricProvider rubricProvider) {
        return rubricProvider != null && rubricProvider.getRubric(section) != null;
    }

    /**
     * Gives a section without a style the default header style, so that style lookups by the
     * section's style find one.
     */
    public static void validateStyle(Section section) {
        if (!StandardUtil.hasContent(section.getStyles())) {
            section.setStyles(StyleSet.HEADER_DEFAULT);
        }
    }
}
