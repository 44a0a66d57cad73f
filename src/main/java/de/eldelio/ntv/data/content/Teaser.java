package de.eldelio.ntv.data.content;

import java.io.Serializable;

public class Teaser implements SectionItem, ContentItem, Serializable {
}
