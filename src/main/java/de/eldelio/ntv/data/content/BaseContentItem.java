package de.eldelio.ntv.data.content;

import java.io.Serializable;

/**
 * Base of list rows that stand for something other than a content item, such as a section's
 * title; such a row belongs to its section.
 */
public class BaseContentItem implements ContentItem, Serializable {

    private static final long serialVersionUID = -1536497309861434052L;

    private transient Section parentSection;

    @Override
    public Section getParentSection() {
        return parentSection;
    }

    @Override
    public void setParentSection(final Section parentSection) {
        this.parentSection = parentSection;
    }
}
