package de.eldelio.ntv.data.tv;

import java.io.Serializable;

/**
 * Eine Sendung im TV-Programm.
 */
public class ProgramEntry implements Serializable {

    private static final long serialVersionUID = -5061307811587322407L;

    private final String date;
    private final boolean live;
    private final String headline;
    private final String teaser;

    /**
     * @param date start as "dd.MM.yyyy HH:mm"
     * @param live whether the programme is on air now
     */
    public ProgramEntry(final String date, final boolean live, final String headline, final String teaser) {
        this.date = date;
        this.live = live;
        this.headline = headline;
        this.teaser = teaser;
    }

    public String getDate() {
        return date;
    }

    /**
     * The start time, "HH:mm": the part of the date after the blank.
     */
    public String getTime() {
        if (date == null) {
            return "";
        }
        final int blank = date.lastIndexOf(' ');
        return blank >= 0 ? date.substring(blank + 1) : date;
    }

    /**
     * On air now.
     */
    public boolean isCurrent() {
        return live;
    }

    public String getHeadline() {
        return headline;
    }

    public String getTeaser() {
        return teaser;
    }
}
