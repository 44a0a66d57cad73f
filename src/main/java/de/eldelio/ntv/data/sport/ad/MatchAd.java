package de.eldelio.ntv.data.sport.ad;

import java.io.Serializable;

/**
 * The betting odds shown with a match: up to three sections (home win, draw, guest win) and the
 * ad mark.
 */
public class MatchAd implements Serializable {

    private static final long serialVersionUID = -8183262447702436339L;

    private final MatchAdSection[] adSections = new MatchAdSection[3];
    private boolean showIcon;
    private boolean showAdMark;
    private String adMark;
    private boolean oldBwin;
    private String iconUrl;
    private String iconClickUrl;

    /**
     * The section at position 0 (home), 1 (centre) or 2 (guest).
     */
    public MatchAdSection getAdSection(final int position) {
        return adSections[position];
    }

    public void setAdSection(final int position, final MatchAdSection adSection) {
        adSections[position] = adSection;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(final boolean showIcon) {
        this.showIcon = showIcon;
    }

    public boolean isShowAdMark() {
        return showAdMark;
    }

    public void setShowAdMark(final boolean showAdMark) {
        this.showAdMark = showAdMark;
    }

    public String getAdMark() {
        return adMark;
    }

    public void setAdMark(final String adMark) {
        this.adMark = adMark;
    }

    /**
     * The logo of the bookmaker and where a tap on it leads.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconClickUrl() {
        return iconClickUrl;
    }

    public void setIconClickUrl(final String iconClickUrl) {
        this.iconClickUrl = iconClickUrl;
    }

    /**
     * Odds of the older format, built from the match's own attributes.
     */
    public boolean isOldBwin() {
        return oldBwin;
    }

    public void setOldBwin(final boolean oldBwin) {
        this.oldBwin = oldBwin;
    }
}
