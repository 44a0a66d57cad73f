package de.eldelio.ntv.downloadtogo;

import de.eldelio.ntv.data.content.BaseContentItem;

/**
 * List entry that tells of stored articles whose files could not be read, with a button to
 * restore them.
 */
public class CorruptedD2GHintItem extends BaseContentItem {
}
