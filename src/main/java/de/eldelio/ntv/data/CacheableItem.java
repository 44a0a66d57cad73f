package de.eldelio.ntv.data;

import java.io.Serializable;

/**
 * Superklasse für {@link Serializable} Elemente, die in einem Cache liegen sollen.
 */
public abstract class CacheableItem implements Serializable
{
    private static final long serialVersionUID = -7935064213521890577L;

    /**
     * Zeitpunkt {@link System#currentTimeMillis()} zu dem diese Instanz gebildet wurde.
     */
    long timestamp = System.currentTimeMillis();

    /**
     * Replaces the creation time recorded at construction; the field is not transient, so it is
     * serialized with the item.
     */
    public void setTimestamp(final long timestamp)
    {
        this.timestamp = timestamp;
    }
}
