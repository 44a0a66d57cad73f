package de.eldelio.ntv.data.content;

public class AudioArticle extends StreamingMediaArticle {

    public AudioArticle() {
        super(ContentTypeEnum.AUDIO);
    }

    protected AudioArticle(final ContentTypeEnum contentType) {
        super(contentType);
    }
}
