package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class TextArticle extends Article {

    public TextArticle() {
        super(ContentTypeEnum.TEXT);
    }
}
