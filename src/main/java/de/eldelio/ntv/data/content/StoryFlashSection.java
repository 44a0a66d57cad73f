package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

/**
 * A section whose articles are the pages of a story flash.
 */
public class StoryFlashSection extends Section {

    private static final long serialVersionUID = 1284431564011063391L;

    public StoryFlashSection() {
        super(Type.STORY_FLASH);
    }

    /**
     * Articles are added as story flash pages.
     */
    @Override
    public void addSectionItem(final SectionItem item) {
        if (item instanceof Article && !(item instanceof StoryFlashArticle)) {
            super.addSectionItem(new StoryFlashArticle((Article) item));
        } else {
            super.addSectionItem(item);
        }
    }
}
