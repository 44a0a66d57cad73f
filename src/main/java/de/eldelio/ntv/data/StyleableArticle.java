package de.eldelio.ntv.data;

/**
 * An article teaser whose teaser style can be set; the newer adapters' name for ArticleTeaser.
 */
public interface StyleableArticle extends ArticleTeaser {
}
