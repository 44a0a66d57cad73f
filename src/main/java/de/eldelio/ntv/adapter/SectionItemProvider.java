/*
 * Supplies the section items that an adapter should show.
 */
package de.eldelio.ntv.adapter;

import de.eldelio.ntv.data.content.SectionItem;

import java.util.List;

public interface SectionItemProvider {
	List<? extends SectionItem> getSectionItems();
}
