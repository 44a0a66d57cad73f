package de.eldelio.ntv.data.content;

/**
 * Ein Eintrag einer Section, den die Feed-Liste als eine Zeile zeigt.
 */
public interface ContentItem extends SectionItem {
}
