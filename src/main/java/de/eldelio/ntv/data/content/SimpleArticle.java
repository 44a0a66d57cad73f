/*
 * Article without fields of its own; the caller's content type goes straight to Article.
 */
package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class SimpleArticle extends Article {

    private static final long serialVersionUID = -5939021976754662708L;

    public SimpleArticle(ContentTypeEnum cte) {
        super(cte);
    }

}
