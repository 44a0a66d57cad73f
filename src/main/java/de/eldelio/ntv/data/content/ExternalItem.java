package de.eldelio.ntv.data.content;

import java.io.Serializable;

/**
 * The content of an external item of a feed, such as a sport ticker.
 */
public interface ExternalItem extends Serializable {

    /**
     * Nothing to show.
     */
    boolean isEmpty();
}
