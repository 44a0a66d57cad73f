package agof;

import de.eldelio.ntv.data.tracking.agof.AgofItem;

/**
 * A parsed item that takes the AGOF pixel of its definition.
 */
public interface AgofReceiver extends AgofItem {
}
