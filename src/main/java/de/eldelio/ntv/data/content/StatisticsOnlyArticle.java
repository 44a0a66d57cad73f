package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class StatisticsOnlyArticle extends Article {

    public StatisticsOnlyArticle() {
        super(ContentTypeEnum.UNSPECIFIED);
    }
}
