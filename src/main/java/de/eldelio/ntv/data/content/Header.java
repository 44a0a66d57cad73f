/*
 * Holds the title, description and image of a section as plain mutable fields, each null until its
 * setter is called; it is Serializable, and Image is Serializable too.
 */
package de.eldelio.ntv.data.content;

import java.io.Serializable;

/**
 * The head of a section: title, description and image.
 */
public class Header implements Serializable {

    private static final long serialVersionUID = -1937356380154627437L;

    private String title;
    private String description;
    /**
     * Shared by reference: setImage stores the given object, and getImage returns that same object
     * without copying it.
     */
    private Image image;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(final Image image) {
        this.image = image;
    }
}
