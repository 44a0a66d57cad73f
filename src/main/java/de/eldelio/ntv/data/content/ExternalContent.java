package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class ExternalContent extends Article {

    public ExternalContent() {
        super(ContentTypeEnum.EXTERNAL);
    }

    public ExternalContent(final ContentTypeEnum contentType) {
        super(contentType);
    }
}
