package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class PushedArticle extends Article {

    public PushedArticle() {
        super(ContentTypeEnum.TEXT);
    }
}
