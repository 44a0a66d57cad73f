package de.eldelio.ntv.data.content;

public class AudioLiveArticle extends AudioArticle {

    public AudioLiveArticle() {
        super(ContentTypeEnum.STREAM_AUDIO);
    }
}
