package de.eldelio.ntv.data.tv;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Das TV-Programm eines Tages.
 */
public class TVSchedule implements Serializable {

    private static final long serialVersionUID = 3197409722208286106L;

    private final String title;
    private final Date date;
    private final boolean live;
    private final List<ProgramEntry> programs;

    /**
     * @param title the day as shown on its tab, e.g. "Di.12.03.2024"
     * @param live whether the day is today
     */
    public TVSchedule(final String title, final Date date, final boolean live, final List<ProgramEntry> programs) {
        this.title = title;
        this.date = date;
        this.live = live;
        this.programs = programs;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The day is today.
     */
    public boolean isCurrent() {
        return live;
    }

    public List<ProgramEntry> getPrograms() {
        return programs;
    }
}
