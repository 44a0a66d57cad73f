/*
 * Parses the services element into a ServiceConfig. The push element's attributes are held in
 * fields. Each pushservice child adds a Channel built from its v1.0 attributes, and an image
 * element is parsed by a child ImageHandler whose Image goes to the latest channel. Only when
 * services closes is the PushConfiguration built from those fields. The ServiceConfig then becomes
 * the result, with or without a push configuration.
 */
package app.content;

import android.net.Uri;

import de.eldelio.ntv.data.config.ServiceConfig;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.PushConfiguration;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the "services" element of the XML config. Its "push" child gives the push service: with
 * a serviceurl, the tags, reg and ureg endpoints below it; without one, its "pushservice"
 * children, one channel each, with their images.
 */
public class ServicesParser extends RootHandler
{
	private ServiceConfig services = null;
	private ServiceConfig result = null;
	private final List<Channel> channels = new ArrayList<Channel>();
	/**
	 * Set by a v1.0 push element; without one, services gets no push configuration at all.
	 */
	private boolean hasPush = false;
	private String serviceUrl = null;
	private String unregistrationUrl = null;
	private String defaultChannelId = null;
	private String defaultIconUrl = null;
	private String appId = null;
	private String platformId = null;
	private ImageHandler imageHandler = null;

	public ServicesParser(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Nothing is read until a services element has opened, and its namespace is not checked.
		if (services == null)
		{
			if ("services".equals(localName))
				services = new ServiceConfig();
		}
		else if ("push".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
		{
			hasPush = true;
			serviceUrl = attributes.getValue(NtvNamespaces.namespaceV1_0, "serviceurl");
			unregistrationUrl = attributes.getValue(NtvNamespaces.namespaceV1_0, "unregistration");
			defaultChannelId = attributes.getValue(NtvNamespaces.namespaceV1_0, "defaultpushservice");
			defaultIconUrl = attributes.getValue(NtvNamespaces.namespaceV1_0, "defaulticon");
			appId = attributes.getValue(NtvNamespaces.namespaceV1_0, "appid");
			platformId = attributes.getValue(NtvNamespaces.namespaceV1_0, "platformid");
		}
		else if ("pushservice".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri))
		{
			// Only attributes in the v1.0 namespace go into the map, keyed by local name, so
			// unprefixed ones never reach the Channel.
			HashMap<String, String> values = new HashMap<String, String>();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				if (NtvNamespaces.namespaceV1_0.equals(attributes.getURI(i)))
					values.put(attributes.getLocalName(i), attributes.getValue(i));
			}
			try
			{
				// Any exception from the Channel constructor is rethrown wrapped in a SAXException
				// instead of the channel being skipped.
				channels.add(new Channel(values));
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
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
		// An image is attached to the channel added last. With no channel yet, for example an
		// image before the first pushservice, it is dropped.
		if (child instanceof Image && !channels.isEmpty())
			channels.get(channels.size() - 1).setTeaserImage((Image) child);
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if (services != null && "services".equals(localName))
		{
			if (hasPush)
			{
				// With a service url, three endpoints are derived by appending one path segment
				// each. A base ending in /push gives urls ending in /push/tags, /push/reg and
				// /push/ureg. The channels and the unregistration url are not used in this case.
				if (CommonUtils.hasText(serviceUrl))
				{
					Uri base = Uri.parse(serviceUrl);
					services.setPushConfiguration(new PushConfiguration(base.buildUpon().appendPath("tags").build().toString(),
							base.buildUpon().appendPath("reg").build().toString(), base.buildUpon().appendPath("ureg").build().toString(),
							appId, platformId, defaultChannelId, defaultIconUrl));
				}
				else
				{
					// The channel list is copied so that channels.clear() in clearState leaves the
					// configuration's list untouched.
					services.setPushConfiguration(new PushConfiguration(unregistrationUrl, new ArrayList<Channel>(channels), defaultChannelId, defaultIconUrl));
				}
			}
			result = services;
		}
	}

	@Override
	protected void clearState()
	{
		services = null;
		result = null;
		channels.clear();
		hasPush = false;
		serviceUrl = null;
		unregistrationUrl = null;
		defaultChannelId = null;
		defaultIconUrl = null;
		appId = null;
		platformId = null;
	}

	@Override
	public ServiceConfig buildResult()
	{
		return result;
	}
}
