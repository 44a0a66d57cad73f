package de.eldelio.ntv.data.content;

public class VideoArticle extends StreamingMediaArticle {

    public VideoArticle() {
        super(ContentTypeEnum.VIDEO);
    }

    public VideoArticle(final ContentTypeEnum contentType) {
        super(contentType);
    }
}
