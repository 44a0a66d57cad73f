package de.eldelio.ntv.data.content;

public class VideoExternal extends VideoArticle {

    public VideoExternal() {
        super(ContentTypeEnum.VIDEO_EXTERNAL);
    }
}
