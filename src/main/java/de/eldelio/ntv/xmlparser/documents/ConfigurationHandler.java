/*
 * Reads an n-tv configuration feed into one Config object that is created with the handler and
 * filled in place. handleStartElement first waits for a feed root in either n-tv namespace whose
 * type attribute names CONFIG. After that it matches menu, advertisement, properties, services and
 * tickers elements to sub-handlers that are created on first use and reused through reset. Each
 * object a sub-handler completes arrives in elementHandlerCompleted and is stored on the Config
 * according to its runtime type, and getResult hands out that same Config.
 */
package de.eldelio.ntv.xmlparser.documents;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.config.Properties;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.Config;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.MenuTypeEnum;
import de.eldelio.ntv.data.config.Services;
import de.eldelio.ntv.data.config.Tickers;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ContentHandler;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.elements.AdvertisementHandler;
import de.eldelio.ntv.xmlparser.elements.MenuHandler;
import de.eldelio.ntv.xmlparser.elements.PropertiesHandler;
import de.eldelio.ntv.xmlparser.elements.ServicesHandler;
import de.eldelio.ntv.xmlparser.elements.TickerConfigHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConfigurationHandler extends ContentHandler<Config> {
    private static final String TAG = ConfigurationHandler.class.getSimpleName();

    public static String START_TAG = "feed";
    public static String ATTRIBUTE_TYPE = "type";

    private boolean started = false;
    /**
     * Created once per instance and never replaced, so getResult always returns this object,
     * holding whatever parts have been completed so far.
     */
    private Config config = new Config();
    MenuHandler menuHandler = null;
    PropertiesHandler propertiesHandler = null;
    AdvertisementHandler advertisementHandler = null;
    ServicesHandler servicesHandler = null;
    TickerConfigHandler tickerHandler = null;

    public ConfigurationHandler() {
        super(new ElementAccess());
    }

    @Override
    public Config getResult() {
        return config;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.eldelio.ntv.xmlparser.ElementHandler#handleStartElement(java.lang.String, java.lang.String, java.lang.String,
     * org.xml.sax.Attributes)
     */
    @Override
    protected boolean handleStartElement(String uri, String localName, String qName, Attributes attribs) throws SAXException {
        // Root check: the local name must be feed and the namespace NAMESPACE_NTV_URI or
        // NAMESPACE_NTV_13_URI; the attributes must then also pass validateConfigRootAttributes,
        // otherwise started falls back to false and the next element is tested as a root.
        if (!started) {
            started = (START_TAG.equals(localName) && (Constants.NAMESPACE_NTV_URI.equals(uri) || Constants.NAMESPACE_NTV_13_URI.equals(uri)));
            if (started) {
                started = validateConfigRootAttributes(attribs);
            }
        } else {
            // Children are matched only after the root; properties, services and tickers are
            // matched by local name alone, in any namespace.
            if (MenuHandler.handlesElement(uri, localName)) {
                if (menuHandler == null) {
                    menuHandler = new MenuHandler(uri, localName, qName, attribs, elementAccess);
                } else {
                    menuHandler.reset(uri, localName, qName, attribs);
                }
                registerElementHandler(menuHandler);
            } else if (AdvertisementHandler.handlesElement(uri, localName)) {
                if (advertisementHandler == null) {
                    advertisementHandler = new AdvertisementHandler(uri, localName, qName, attribs, elementAccess);
                } else {
                    advertisementHandler.reset(uri, localName, qName, attribs);
                }
                registerElementHandler(advertisementHandler);
            } else if (PropertiesHandler.START_TAG.equals(localName)) {
                if (propertiesHandler == null) {
                    propertiesHandler = new PropertiesHandler(uri, localName, qName, attribs, elementAccess);
                } else {
                    propertiesHandler.reset(uri, localName, qName, attribs);
                }
                registerElementHandler(propertiesHandler);
            } else if ("services".equals(localName)) {
                if (servicesHandler == null) {
                    servicesHandler = new ServicesHandler(uri, localName, qName, attribs, elementAccess);
                } else {
                    servicesHandler.reset(uri, localName, qName, attribs);
                }
                registerElementHandler(servicesHandler);
            } else if ("tickers".equals(localName)) {
                if (tickerHandler == null) {
                    tickerHandler = new TickerConfigHandler(uri, localName, qName, attribs, elementAccess);
                } else {
                    tickerHandler.reset(uri, localName, qName, attribs);
                }
                registerElementHandler(tickerHandler);
            }
        }
        // Returns true for every element, whether or not the root was found or a handler matched.
        return true;
    }

    private boolean validateConfigRootAttributes(Attributes attribs) {
        // Accepts the root when an attribute named type in NAMESPACE_NTV_URI maps through
        // MenuItemType.getByName to CONFIG; only that namespace counts for the attribute, even on
        // a root in the 13 namespace, and a root without attributes is rejected.
        for (int i = 0; i < attribs.getLength(); i++) {
            if (Constants.NAMESPACE_NTV_URI.equals(attribs.getURI(i)) && ATTRIBUTE_TYPE.equals(attribs.getLocalName(i))
                    && MenuItemType.CONFIG.equals(MenuItemType.getByName(attribs.getValue(i)))) {
                return true;
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.eldelio.ntv.xmlparser.ContentHandler#elementHandlerCompleted(java.lang .Object)
     */
    @Override
    protected void elementHandlerCompleted(Object object) {
        if (object instanceof Properties) {
            config.setProperties((Properties) object);
        } else if (object instanceof Menu) {
            Menu menu = (Menu) object;
            // A menu typed FULL fills the full menu; any other type, null included, fills the
            // short menu, and a second menu of the same kind replaces the first.
            if (MenuTypeEnum.FULL.equals(menu.getType())) {
                config.setFullMenu(menu);
            } else {
                config.setShortMenu(menu);
            }
            Log.d(TAG, String.format(""));
        } else if (object instanceof Advertisement) {
            // An Advertisement result is stored as the banner; a later one replaces it, as later
            // properties, services and tickers also do.
            config.setBanner((Advertisement) object);
        } else if (object instanceof Services) {
            config.setServices((Services) object);
        } else if (object instanceof Tickers) {
            config.setTickers((Tickers) object);
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see de.eldelio.ntv.xmlparser.ElementHandler#handleEndElement(java.lang.String, java.lang.String, java.lang.String,
     *      java.lang.String)
     */
    @Override
    protected void handleEndElement(String uri, String localName, String qName, String textContent) throws SAXException {
        // nothing to do here yet.
    }

}
