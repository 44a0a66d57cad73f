package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class BinaryContent extends Article {

    public BinaryContent(final ContentTypeEnum contentType) {
        super(contentType);
    }
}
