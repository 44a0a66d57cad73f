package de.eldelio.ntv.data.sport;

import java.io.Serializable;
import java.util.Locale;

/**
 * Ein Hinweis eines Sport-Tickers, der über oder unter den Ergebnissen steht.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 8437302003521405061L;

    /**
     * Wo der Hinweis steht (Attribut layout).
     */
    public enum Position {
        TOP,
        BOTTOM;

        /**
         * Case is ignored; anything but "top" gives BOTTOM.
         */
        public static Position fromLayout(final String layout) {
            return layout != null && TOP.name().equals(layout.toUpperCase(Locale.ROOT)) ? TOP : BOTTOM;
        }
    }

    private String text;
    private String url;
    private Position position = Position.BOTTOM;

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(final Position position) {
        this.position = position;
    }

    public void setPosition(final String layout) {
        setPosition(Position.fromLayout(layout));
    }
}
