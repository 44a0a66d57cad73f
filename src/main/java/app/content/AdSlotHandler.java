/*
 * Parses a v1.0 "ads" element into an AdSlotList. Until that element starts, other elements are
 * ignored; after it, each ad child appends one Advertisement. The list becomes the result only
 * when handleText reports the element with the stored qualified name, so an unclosed element
 * leaves buildResult at null. clearState resets all three fields so the same instance can be
 * restarted for the next ads element.
 */
package app.content;

import de.eldelio.ntv.data.ads.Advertisement;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import logging.Logger;
import app.util2.LogUtil;
import app.xml.base.RootHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects the ad definitions of an "ads" element: one Advertisement per adslot, articlead,
 * nativead, interstitial or breaker child, built from its v1.0 attributes, in document order.
 */
public class AdSlotHandler extends RootHandler
{
	private static final String TAG = LogUtil.getTag(AdSlotHandler.class);

	/**
	 * The ads of one "ads" element.
	 */
	public static class AdSlotList
	{
		private final List<Advertisement> advertisements = new ArrayList<Advertisement>();

		public List<Advertisement> getAdvertisements()
		{
			return advertisements;
		}
	}

	/**
	 * Non-null from the ads start until clearState; its presence decides whether a start is read
	 * as an ad child.
	 */
	private AdSlotList list = null;
	/**
	 * Set only after the ads element has closed; before that buildResult gives null.
	 */
	private AdSlotList result = null;
	/**
	 * The qualified name is kept so that handleText matches the closing of this very element.
	 */
	private String adsTagName = null;

	public AdSlotHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		// The opening element goes straight to handleStart, so the list exists once the
		// constructor returns; the caller must pass the ads element itself.
		dispatchStart(uri, localName, qName, attributes);
	}

	public static boolean isAdSlotElement(String uri, String localName)
	{
		return "ads".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri);
	}

	private static boolean isAdElement(String uri, String localName)
	{
		return NtvNamespaces.namespaceV1_0.equals(uri) && ("adslot".equals(localName) || "articlead".equals(localName)
				|| "nativead".equals(localName) || "interstitial".equals(localName) || "breaker".equals(localName));
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (list == null)
		{
			if (isAdSlotElement(uri, localName))
			{
				list = new AdSlotList();
				adsTagName = qName;
			}
		}
		else if (isAdElement(uri, localName))
		{
			list.getAdvertisements().add(buildAd(localName, attributes));
		}
		// Every start counts as handled, including unknown elements, which are simply skipped.
		return true;
	}

	/**
	 * The tag name gives the type; v1.0 attributes give the rest. A number that does not parse is
	 * logged and left unset.
	 */
	private Advertisement buildAd(String localName, Attributes attributes)
	{
		Advertisement ad = new Advertisement();
		switch (localName)
		{
			case "adslot":
				ad.setAdType(Advertisement.Type.BANNER);
				break;
			case "articlead":
				ad.setAdType(Advertisement.Type.ARTICLE_AD);
				break;
			case "nativead":
				ad.setAdType(Advertisement.Type.NATIVE_AD);
				break;
			case "interstitial":
				ad.setAdType(Advertisement.Type.INTERSTITIAL);
				break;
			// Only "breaker" reaches here, since isAdElement lets no other name through.
			default:
				ad.setAdType(Advertisement.Type.BREAKER);
				break;
		}
		for (int i = 0; i < attributes.getLength(); i++)
		{
			// Attributes without the v1.0 namespace are ignored.
			if (!NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)))
				continue;
			String name = attributes.getLocalName(i);
			String value = attributes.getValue(i);
			try
			{
				// Both names set the banner id, so with both present the later one in attribute
				// order wins.
				if ("id".equals(name) || "bannerid".equals(name))
					ad.setBannerId(value);
				else if ("adzone".equals(name))
					ad.setZone(value);
				else if ("keywords".equals(name))
					ad.addKeywords(value);
				else if ("geo".equals(name))
					ad.setGeoLocate("true".equals(value));
				else if ("name".equals(name))
					ad.setSlotName(value);
				else if ("adunit".equals(name))
					ad.setUnitCode(value);
				else if ("adposition".equals(name))
					ad.setTargettingPosition(Integer.parseInt(value));
				else if ("interval".equals(name))
					ad.setDisplayRate(Integer.parseInt(value));
				else if ("listposition".equals(name))
					ad.setListPosition(Integer.parseInt(value));
			}
			catch (NumberFormatException e)
			{
				// Only this attribute is lost: with interval="x" the display rate stays unset, the
				// loop goes on and the ad is still added.
				Logger.error(TAG, "invalid value of ad attribute " + name + ": '" + value + "'", e);
			}
		}
		return ad;
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if (list != null && qName.equals(adsTagName))
			result = list;
	}

	@Override
	protected void handleResult(Object result)
	{
	}

	@Override
	protected void clearState()
	{
		list = null;
		result = null;
		adsTagName = null;
	}

	@Override
	public AdSlotList buildResult()
	{
		return result;
	}
}
