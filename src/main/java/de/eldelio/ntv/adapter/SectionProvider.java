/*
 * Supplies the Section that an adapter shows, looked up on demand.
 */
package de.eldelio.ntv.adapter;

import de.eldelio.ntv.data.content.Section;

public interface SectionProvider {
    Section getSection();
}
