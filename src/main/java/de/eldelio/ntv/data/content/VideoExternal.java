package de.eldelio.ntv.data.content;

/**
 * A video of another platform (the subtype names it), played by that platform's app or site.
 */
public class VideoExternal extends VideoArticle {

    private static final long serialVersionUID = -244470963212617286L;

    public VideoExternal() {
        super(ContentTypeEnum.VIDEO_EXTERNAL);
    }
}
