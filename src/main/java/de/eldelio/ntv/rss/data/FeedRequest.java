package de.eldelio.ntv.rss.data;

/**
 * The image rendition that a widget feed asks for: its width in pixels and aspect ratio.
 */
public class FeedRequest {
	private final int imageWidth;
	private final int ratioX;
	private final int ratioY;

	public FeedRequest(final int imageWidth, final int ratioX, final int ratioY) {
		this.imageWidth = imageWidth;
		this.ratioX = ratioX;
		this.ratioY = ratioY;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getRatioX() {
		return ratioX;
	}

	public int getRatioY() {
		return ratioY;
	}
}
