package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

public class StoryElement extends Article {

    public StoryElement() {
        super(ContentTypeEnum.TEXT);
    }
}
