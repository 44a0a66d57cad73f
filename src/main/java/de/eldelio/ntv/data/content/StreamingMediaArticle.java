package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public abstract class StreamingMediaArticle extends Article {

    protected StreamingMediaArticle(final ContentTypeEnum contentType) {
        super(contentType);
    }
}
