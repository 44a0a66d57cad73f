package de.eldelio.ntv.data.content;

import java.io.Serializable;

/**
 * Base of content that a feed places among its items without being an article (video banners).
 */
public abstract class AbstractContent implements SectionItem, Serializable {

    private static final long serialVersionUID = 3571622102735436447L;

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
