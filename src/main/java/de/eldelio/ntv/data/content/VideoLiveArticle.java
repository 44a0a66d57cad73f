package de.eldelio.ntv.data.content;

/**
 * Ein Live-Video: der Sender rund um die Uhr oder ein Ereignis, das zu einer festen Zeit endet.
 */
public class VideoLiveArticle extends VideoArticle {

    private static final long serialVersionUID = 3926532012930536412L;

    private long expireTime;
    private Image closingImage;

    public VideoLiveArticle() {
        super(ContentTypeEnum.STREAM_VIDEO);
    }

    public VideoLiveArticle(final ContentTypeEnum contentType) {
        super(contentType);
    }

    @Override
    public boolean isLive() {
        return true;
    }

    /**
     * End of the event in milliseconds; 0 for the permanent channel.
     */
    public long getEndTimeMillis() {
        return expireTime;
    }

    public void setExpireTime(final long expireTime) {
        this.expireTime = expireTime;
    }

    public void setExpireDate(final long expireTime) {
        setExpireTime(expireTime);
    }

    /**
     * A stream of an event, which ends, rather than the permanent channel.
     */
    public boolean isEventStream() {
        return expireTime > 0;
    }

    /**
     * The image shown when the event has ended.
     */
    public Image getClosingImage() {
        return closingImage;
    }

    public void setClosingImage(final Image closingImage) {
        this.closingImage = closingImage;
    }
}
