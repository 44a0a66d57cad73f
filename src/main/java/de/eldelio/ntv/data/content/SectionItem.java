package de.eldelio.ntv.data.content;

/**
 * Element, das in eine Section-Liste aufgenommen werden kann.
 */
public interface SectionItem
{
    /**
     * Ersatz-Id für Elemente ohne eigene Id.
     */
    default long getPseudoId()
    {
        return pseudoId;
    }

    /**
     * An interface field is a constant set once at class initialization, so every implementation
     * shares this value.
     */
    long pseudoId = System.currentTimeMillis();

    /**
     * The section the item was added to; null for items that keep no parent.
     */
    default Section getParentSection()
    {
        return null;
    }

    /**
     * Called by the section the item is added to; items that keep no parent ignore it.
     */
    default void setParentSection(final Section parentSection)
    {
    }

    /**
     * The item's own id for finding it again in a changed feed (see generateSectionItemId); null
     * for items without one.
     */
    default String getSectionItemId()
    {
        return null;
    }
}
