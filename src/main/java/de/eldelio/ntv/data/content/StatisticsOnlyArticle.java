package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

/**
 * Carries only the tracking pixels of a page that has no article of its own.
 */
public class StatisticsOnlyArticle extends Article {

    private static final long serialVersionUID = -1166012405823401012L;

    public StatisticsOnlyArticle() {
        super(ContentTypeEnum.UNSPECIFIED);
    }
}
