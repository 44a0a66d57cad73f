package de.eldelio.ntv.data.content;

/**
 * An ad that stands as an item of a section.
 */
public interface AdItem extends SectionItem {
}
