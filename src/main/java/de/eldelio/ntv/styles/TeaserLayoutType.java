/*
 * Lists the teaser layouts and maps the style names used in the style data onto them. Several
 * layouts name a generic teaser layout as their base, so getBaseLayout lets a small video and a
 * small article be treated alike. forStyle performs the name lookup that Style uses.
 */
package de.eldelio.ntv.styles;

import app.util2.CommonUtils;

public enum TeaserLayoutType {
    ARTICLE_BREAKING_NEWS("artikelBreakingNews"),
    // Basis-Layouts
    TEASER_MINIMAL("QQQ_teaser__minimal__"),
    TEASER_BASIC("QQQ_teaser__basic__"),
    TEASER_SMALL("QQQ_teaser__small__"),
    TEASER_LARGE("QQQ_teaser__large__"),
    TEASER_TODAY_SMALL("QQQ_teaser__today__small__"),
    TEASER_TODAY_LARGE("QQQ_teaser__today__large__"),

    // Artikel Layouts
    ARTICLE_MINIMAL("artikelMinimal", TEASER_MINIMAL),
    ARTICLE_BASIC("artikelKeinBild", TEASER_BASIC),
    ARTICLE_LARGE("artikelGross", TEASER_LARGE),
    ARTICLE_SMALL("artikelKlein", TEASER_SMALL),
    ARTICLE_NEWEST("artikelDasNeueste"),
    ARTICLE_MOSTREAD("artikelMeistgelesen"),
    ARTICLE_BEST("artikelDasBeste"),
    ARTICLE_TOP_VOTED("artikelTopVoted"),
    ARTICLE_LIVE_TICKER("artikelLiveTicker"),

    // Andere MediaTypen (Bildserie, Video, Audio)
    IMAGEGALLERY_LARGE("bilderserieGross", TEASER_LARGE),
    IMAGEGALLERY_SMALL("bilderserieKlein", TEASER_SMALL),
    VIDEO_LARGE("videoGross", TEASER_LARGE),
    VIDEO_SMALL("videoKlein", TEASER_SMALL),
    AUDIO_LARGE("audioGross", TEASER_LARGE),
    AUDIO_SMALL("audioKlein", TEASER_SMALL),

    // Special Layouts
    ARTICLE_MOMO("artikelMoMo"),
    ARTICLE_MOMO_TODAY("QQQ_teaser__today__momo__"),
    ARTICLE_MOMO_LIVETICKER("artikelLiveTickerMoMo");
    ;

    private final String name;
    /**
     * Set only by the two-argument constructor. Null makes getBaseLayout return the layout itself.
     */
    TeaserLayoutType baseLayout = null;

    TeaserLayoutType(String name) {
        this.name = name;
    }

    TeaserLayoutType(String name, TeaserLayoutType baseLayout) {
        this.name = name;
        this.baseLayout = baseLayout;
    }

    public static TeaserLayoutType forName(String styleName) {
        return forStyle(styleName);
    }

    /**
     * Returns null for null, empty or unknown names. The four 'Standard' names are checked first
     * because no constant carries them. Every other name must match a constant's name exactly,
     * including case. Example: 'videoStandard' gives VIDEO_LARGE, 'videoKlein' gives VIDEO_SMALL,
     * and an unlisted name gives null.
     */
    public static TeaserLayoutType forStyle(String styleName) {
        if (CommonUtils.hasText(styleName)) {
            // Sonderbehandlung der Standard-Styles
            if ("artikelStandard".equals(styleName))
                return ARTICLE_SMALL;

            if ("videoStandard".equals(styleName))
                return VIDEO_LARGE;

            if ("bilderserieStandard".equals(styleName))
                return IMAGEGALLERY_LARGE;

            if ("audioStandard".equals(styleName))
                return AUDIO_SMALL;

            for (TeaserLayoutType t : values()) {
                if (t.name.equals(styleName))
                    return t;
            }
        }
        return null;
    }

    /**
     * Example: VIDEO_SMALL yields TEASER_SMALL, while ARTICLE_NEWEST has no base and yields
     * itself.
     */
    public TeaserLayoutType getBaseLayout() {
        return baseLayout != null ? baseLayout : this;
    }

    public String getName() {
        return name;
    }

}
