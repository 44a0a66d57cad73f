package intern;

import de.eldelio.ntv.data.tracking.intern.InternPixelItem;

/**
 * A parsed item that takes the internal pixel of its definition.
 */
public interface InternPixelReceiver extends InternPixelItem {
}
