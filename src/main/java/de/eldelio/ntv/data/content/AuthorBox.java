package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class AuthorBox extends Article {

    public AuthorBox() {
        super(ContentTypeEnum.AUTHOR);
    }
}
