/*
 * Holds one target width and aspect ratio and turns any Image into a URL by passing them to
 * Utils.calculateUrl.
 */
package de.eldelio.ntv.util;

import de.eldelio.ntv.data.content.Image;

public class ImageUrlFactory
{

	private int imageWidth;
	private int aspectFactorX;
	private int aspectFactorY;

	public ImageUrlFactory(int imageWidth, int aspectFactorX, int aspectFactorY)
	{
		this.imageWidth = imageWidth;
		this.aspectFactorX = aspectFactorX;
		this.aspectFactorY = aspectFactorY;
	}

	public String buildUrl(Image image)
	{
		// The ratio comes first and the width last here, the reverse of the constructor's order.
		return Utils.calculateUrl(image, aspectFactorX, aspectFactorY, imageWidth);
	}
}
