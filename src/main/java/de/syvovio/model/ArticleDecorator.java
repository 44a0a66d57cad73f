package de.syvovio.model;

import de.eldelio.ntv.data.StyleableArticle;

/**
 * A list row that wraps an article; opening the row opens the article.
 */
public interface ArticleDecorator {

    StyleableArticle getArticle();
}
