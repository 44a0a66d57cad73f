/*
 * Builds push configuration from a "push" element and its children. The push start tag supplies
 * URLs and ids, or derives three service URLs from one base URL. Each "pushservice" child becomes
 * a Channel, and image children are delegated to a reused ImageHandler. The resulting Image is
 * attached to the most recently added channel. getElement returns one of two PushConfiguration
 * forms, depending on whether a base service URL was given.
 */
package de.eldelio.ntv.xmlparser.elements;

import android.net.Uri;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.notification.Channel;
import de.eldelio.ntv.notification.PushConfiguration;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PushHandler extends ElementHandler<PushConfiguration> {

    private static final String TAG = PushHandler.class.getName();

    private List<Channel> channels = new ArrayList<Channel>();

    private String registrationUrl = null;
    private String unregistrationUrl = null;
    private String defaultPushServiceId = null;
    private String defaultIconUrl = null;

    private ImageHandler imageHandler = null;

    private String tagsConfigUrl = null;
    private String appId = null;
    private String platformId = null;

    public PushHandler(final String namespaceURI, final String elementName, final String qName, final Attributes attrs, final ElementAccess parent) throws SAXException {
        super(parent);
        init(namespaceURI, elementName, qName, attrs);
    }

    @Override
    protected boolean handleStartElement(final String namespaceURI, final String elementName, final String qName, final Attributes attrs) throws SAXException {

        // Elements outside the NTV namespace are ignored without logging.
        if (Constants.NAMESPACE_NTV_URI.equals(namespaceURI)) {
            if ("pushservice".equals(elementName)) {
                parseChannel(attrs);
            }
            else if ("push".equals(elementName)) {
                unregistrationUrl = attrs.getValue(Constants.NAMESPACE_NTV_URI, "unregistration");
                defaultPushServiceId = attrs.getValue(Constants.NAMESPACE_NTV_URI, "defaultpushservice");
                defaultIconUrl = attrs.getValue(Constants.NAMESPACE_NTV_URI, "defaulticon");
                appId = attrs.getValue(Constants.NAMESPACE_NTV_URI, "appid");
                platformId = attrs.getValue(Constants.NAMESPACE_NTV_URI, "platformid");
                // When serviceurl has content, each URL appends one path segment to the base. For
                // example, a base ending in "/api" gives "/api/tags", "/api/reg" and "/api/ureg".
                // The "unregistration" attribute read above is then overwritten.
                final String serviceBaseUrl = attrs.getValue(Constants.NAMESPACE_NTV_URI, "serviceurl");
                if (StandardUtil.hasContent(serviceBaseUrl)) {
                    Uri baseUri = Uri.parse(serviceBaseUrl);
                    tagsConfigUrl = baseUri.buildUpon().appendPath("tags").build().toString();
                    registrationUrl = baseUri.buildUpon().appendPath("reg").build().toString();
                    unregistrationUrl = baseUri.buildUpon().appendPath("ureg").build().toString();
                }
            }
            else if (ImageHandler.handles(elementName)) {
                // The image handler is created once and reset for each later image, then
                // registered so it receives that image's events.
                if (imageHandler == null) {
                    imageHandler = new ImageHandler(namespaceURI, elementName, qName, attrs, elementAccess);
                }
                else {
                    imageHandler.reset(namespaceURI, elementName, qName, attrs);
                }
                registerElementHandler(imageHandler);
            }
            else {
                // Unknown NTV tags are only logged; true is still returned.
                Log.i(TAG, String.format("Skipping unknown tag %s", elementName));
            }
        }
        return true;
    }

    /**
     * Keys are attribute local names, and only NTV-namespace attributes are kept. A repeated local
     * name keeps the last value. Any exception from the Channel constructor is wrapped in a
     * SAXException, which ends the parse.
     */
    private void parseChannel(final Attributes attrs) throws SAXException {
        HashMap<String, String> channelAttributes = new HashMap<String, String>();
        for (int i = 0; i < attrs.getLength(); i++) {
            if (Constants.NAMESPACE_NTV_URI.equals(attrs.getURI(i))) {
                final String localName = attrs.getLocalName(i);
                final String value = attrs.getValue(i);
                channelAttributes.put(localName, value);
            }
        }
        try {
            Channel channel = new Channel(channelAttributes);
            channels.add(channel);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    protected void elementHandlerCompleted(final Object obj) {
        if (obj instanceof Image) {
            // An image that appears before any pushservice element has no channel to attach to and
            // is dropped.
            if (channels.size() > 0) {
                channels.get(channels.size() - 1).setTeaserImage((Image) obj);
            }
        }
    }

    @Override
    protected void resetData() {
        // The channel list is cleared in place rather than replaced.
        channels.clear();
        registrationUrl = null;
        unregistrationUrl = null;
        defaultPushServiceId = null;
        defaultIconUrl = null;
        tagsConfigUrl = null;
        appId = null;
        platformId = null;
    }

    @Override
    public PushConfiguration getElement() {
        // tagsConfigUrl is set only when serviceurl had content, so it selects the URL-based form.
        // Otherwise the configuration is built from the parsed channels and the plain
        // unregistration attribute.
        if (StandardUtil.hasContent(tagsConfigUrl)) {
            return new PushConfiguration(tagsConfigUrl, registrationUrl, unregistrationUrl, appId, platformId, defaultPushServiceId, defaultIconUrl);
        }
        return new PushConfiguration(unregistrationUrl, channels, defaultPushServiceId, defaultIconUrl);
    }

    @Override
    protected void handleEndElement(final String namespaceURI, final String elementName, final String qName, final String text) throws SAXException {
    }

}
