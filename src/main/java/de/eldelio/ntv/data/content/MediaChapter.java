package de.eldelio.ntv.data.content;

import java.io.Serializable;

/**
 * A chapter mark in an audio: where it starts (milliseconds, as text) and its title.
 */
public class MediaChapter implements ContentItem, Serializable {

    private static final long serialVersionUID = -2690926062356646402L;

    private String timecode;
    private String title;

    public String getTimecode() {
        return timecode;
    }

    public void setTimecode(final String timecode) {
        this.timecode = timecode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
