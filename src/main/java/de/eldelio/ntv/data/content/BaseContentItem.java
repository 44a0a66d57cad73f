package de.eldelio.ntv.data.content;

import java.io.Serializable;

public class BaseContentItem implements ContentItem, SectionItem, Serializable {
}
