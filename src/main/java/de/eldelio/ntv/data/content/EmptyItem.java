package de.eldelio.ntv.data.content;

import java.io.Serializable;

/**
 * A row that only says why a list is empty.
 */
public class EmptyItem implements ContentItem, Serializable {

    private static final long serialVersionUID = -7066418931208557315L;

    private final String text;

    public EmptyItem(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
