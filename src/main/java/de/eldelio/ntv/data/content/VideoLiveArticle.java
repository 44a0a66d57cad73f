package de.eldelio.ntv.data.content;

public class VideoLiveArticle extends VideoArticle {

    public VideoLiveArticle() {
        super(ContentTypeEnum.STREAM_VIDEO);
    }

    public VideoLiveArticle(final ContentTypeEnum contentType) {
        super(contentType);
    }
}
