/*
 * An audio article with the STREAM_AUDIO content type that always reports itself as live.
 */
package de.eldelio.ntv.data.content;

/**
 * Ein Live-Audio (der Radiostream des Senders).
 */
public class AudioLiveArticle extends AudioArticle {

    private static final long serialVersionUID = -2131839419532466466L;

    public AudioLiveArticle() {
        super(ContentTypeEnum.STREAM_AUDIO);
    }

    @Override
    public boolean isLive() {
        return true;
    }
}
