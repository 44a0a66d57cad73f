package de.eldelio.ntv.main.article;

/**
 * A screen that shows articles: it opens the articles linked from the one shown, and may hide its
 * bottom bar while the reader scrolls down the text.
 */
public interface ArticleView extends ArticleExhibitor {

    default void showBottomBar() {
    }

    default void hideBottomBar() {
    }
}
