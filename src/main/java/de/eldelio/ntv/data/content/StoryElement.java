package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;

/**
 * Ein Eintrag einer Story-Line (eines Live-Tickers): ein Stück HTML, das sich einzeln teilen
 * lässt.
 */
public class StoryElement extends Article {

    private static final long serialVersionUID = 5116416213815432283L;

    public StoryElement() {
        super(ContentTypeEnum.TEXT);
    }

    public String getHtml() {
        return getBody();
    }

    /**
     * The id a shared link to this entry carries.
     */
    public String getShareId() {
        return getId();
    }
}
