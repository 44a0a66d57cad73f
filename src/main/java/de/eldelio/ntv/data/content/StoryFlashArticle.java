package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class StoryFlashArticle extends Article {

    public StoryFlashArticle() {
        super(ContentTypeEnum.TEXT);
    }
}
