package de.eldelio.ntv.main.article;

import de.eldelio.ntv.data.Article;

/**
 * Implemented by whatever can display a single article; openArticle receives the article to show.
 */
public interface ArticleExhibitor {

    /**
     *
     * @param article Artikel, der angezeigt werden soll
     */
    void openArticle(Article article);
}
