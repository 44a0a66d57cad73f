package de.eldelio.ntv.data.sport.ad;

import java.io.Serializable;

/**
 * One cell of the betting odds: prefix ("1", "X", "2"), the odds, where a tap leads and how the
 * cell looks.
 */
public class MatchAdSection implements Serializable {

    private static final long serialVersionUID = 2914318209633052178L;

    private String prefix;
    private String label;
    private String targetUrl;
    private boolean border;
    private int accentColor;
    private int span = 1;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(final String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public boolean hasBorder() {
        return border;
    }

    public void setBorder(final boolean border) {
        this.border = border;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(final int accentColor) {
        this.accentColor = accentColor;
    }

    /**
     * How many of the three cells the section takes.
     */
    public int getSpan() {
        return span;
    }

    public void setSpan(final int span) {
        this.span = span;
    }
}
