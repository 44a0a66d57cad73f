package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

/**
 * A page of a story flash (a row of full-screen story cards), made from an article of a
 * STORY_FLASH section.
 */
public class StoryFlashArticle extends Article {

    private static final long serialVersionUID = -3170549962745658219L;

    public StoryFlashArticle(final Article article) {
        super(article.getContentType());
        copyFrom(article);
    }
}
