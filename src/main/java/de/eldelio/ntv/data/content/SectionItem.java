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
}
