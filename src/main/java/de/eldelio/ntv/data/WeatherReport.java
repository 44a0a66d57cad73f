/*
 * Holds the four texts of a weather report. Each alias setter only calls the matching main setter,
 * so both parsers write the same four fields. Each field has one getter, and whichever setter runs
 * last decides its value.
 */
package de.eldelio.ntv.data;

import java.io.Serializable;

/**
 * Der Wetterbericht. Die beiden Parser setzen seine Texte unter verschiedenen Namen
 * (setReportTitel/setHeadline, setReportTheme/setSubHeadline, setReportTextShort/setTeaser,
 * setReportText/setText).
 */
public class WeatherReport implements Serializable {

    /**
     * Serialized reports carry this value, so changing it breaks reading earlier serialized
     * copies.
     */
    private static final long serialVersionUID = -1719508231283917082L;

    private String headline;
    private String subHeadline;
    private String teaser;
    private String text;

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(final String headline) {
        this.headline = headline;
    }

    /**
     * Goes through setHeadline, so any change to setHeadline also applies to this name.
     */
    public void setReportTitel(final String headline) {
        setHeadline(headline);
    }

    public String getSubHeadline() {
        return subHeadline;
    }

    public void setSubHeadline(final String subHeadline) {
        this.subHeadline = subHeadline;
    }

    public void setReportTheme(final String subHeadline) {
        setSubHeadline(subHeadline);
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(final String teaser) {
        this.teaser = teaser;
    }

    public void setReportTextShort(final String teaser) {
        setTeaser(teaser);
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setReportText(final String text) {
        setText(text);
    }
}
