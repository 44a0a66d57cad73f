/*
 * Parses a v1.0 "meta" element into an ImageHolder by delegation. A pixel inside statistics goes
 * to a PixelHandler, an ads element to an AdSlotHandler and an image tag to an ImageHandler, each
 * set as the current child. Finished children return through handleResult and are stored by type.
 * The holder becomes the result only when handleText reports the meta element's own qualified
 * name. Child handlers are created on first use and restarted afterwards.
 */
package app.content;

import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.tracking.Pixel;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import ac.PixelMap;
import app.xml.base.RootHandler;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a "meta" element: the pixels of its "statistics" child, the ad definitions of its "ads"
 * child and its image, into one {@link ImageHolder}.
 */
public class AdsHandler extends RootHandler
{
	/**
	 * What a meta element holds; each part is null when the element had none.
	 */
	public static class ImageHolder
	{
		private PixelMap pixels;
		private List<Advertisement> adData;
		private Image image;

		public PixelMap getPixels()
		{
			return pixels;
		}

		public List<Advertisement> getAdData()
		{
			return adData;
		}

		public Image getImage()
		{
			return image;
		}
	}

	private ImageHolder holder = null;
	private ImageHolder result = null;
	/**
	 * True between the statistics start and its end; only then do pixel elements reach the
	 * PixelHandler.
	 */
	private boolean inStatistics = false;
	private String metaTagName = null;
	private PixelHandler pixelHandler = null;
	private AdSlotHandler adSlotHandler = null;
	private ImageHandler imageHandler = null;

	public AdsHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	public static boolean isAdsElement(String uri, String localName)
	{
		return "meta".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (holder == null)
		{
			if (isAdsElement(uri, localName))
			{
				holder = new ImageHolder();
				metaTagName = qName;
			}
		}
		else if ("statistics".equals(localName))
		{
			inStatistics = true;
		}
		else if (inStatistics && "pixel".equals(localName))
		{
			// One handler instance serves every pixel: restart points it at the new element
			// instead of allocating another.
			if (pixelHandler == null)
				pixelHandler = new PixelHandler(context, uri, localName, qName, attributes);
			else
				pixelHandler.restart(uri, localName, qName, attributes);
			setChild(pixelHandler);
		}
		else if (AdSlotHandler.isAdSlotElement(uri, localName))
		{
			if (adSlotHandler == null)
				adSlotHandler = new AdSlotHandler(context, uri, localName, qName, attributes);
			else
				adSlotHandler.restart(uri, localName, qName, attributes);
			setChild(adSlotHandler);
		}
		else if (ImageHandler.isImageTag(localName))
		{
			if (imageHandler == null)
				imageHandler = new ImageHandler(context, uri, localName, qName, attributes);
			else
				imageHandler.restart(uri, localName, qName, attributes);
			setChild(imageHandler);
		}
		return true;
	}

	@Override
	protected void handleResult(Object child)
	{
		// Children are set only after holder exists, so holder is non-null here.
		if (child instanceof Pixel)
		{
			if (holder.pixels == null)
				holder.pixels = new PixelMap();
			// keyed by name, so a later pixel of the same name replaces an earlier one
			holder.pixels.put(((Pixel) child).getName(), (Pixel) child);
		}
		else if (child instanceof AdSlotHandler.AdSlotList)
		{
			// A second ads element replaces the first one's list rather than adding to it.
			holder.adData = ((AdSlotHandler.AdSlotList) child).getAdvertisements();
		}
		else if (child instanceof Image)
		{
			holder.image = (Image) child;
		}
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if (holder == null)
			return;
		// Statistics is matched by local name alone; its end stops pixel collection.
		if ("statistics".equals(localName))
			inStatistics = false;
		else if (qName.equals(metaTagName))
			result = holder;
	}

	@Override
	protected void clearState()
	{
		holder = null;
		result = null;
		inStatistics = false;
		// The child handlers are kept so the next meta element restarts them.
		metaTagName = null;
	}

	@Override
	public ImageHolder buildResult()
	{
		return result;
	}
}
