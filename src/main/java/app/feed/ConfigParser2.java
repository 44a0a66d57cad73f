/*
 * Builds one Config from a configuration feed. handleStart first waits for a feed element in the
 * v1.0 or v1.3 namespace whose v1.0 type attribute names MenuItemType.CONFIG. After that it hands
 * menu, properties, services and tickers elements to sub-parsers that are created once and
 * restarted for reuse. handleResult stores each parsed part in the shared config object by its
 * type, and getResult returns that object.
 */
package app.feed;

import de.eldelio.ntv.config.Properties;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.Config;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.MenuTypeEnum;
import de.eldelio.ntv.data.config.ServiceConfig;
import de.eldelio.ntv.data.config.TickerConfig;
import de.eldelio.ntv.xmlparser.ElementAccess;

import app.content.MenuParser;
import app.content.MenuParser2;
import app.content.PropertiesParser;
import app.content.ServicesParser;
import app.content.SportTickerConfigHandler;
import app.content2.ContentHandlerEnvironment;
import app.aspect.NtvNamespaces;
import app.xml.base.DelegatingHandler;

import logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConfigParser2 extends DelegatingHandler {
    private static final String TAG = "b";
    public static String FEED_TAG = "feed";
    public static String TYPE_ATTR = "type";

    /**
     * Recomputed on every start element until a matching config feed element is seen, then stays
     * true.
     */
    private boolean inConfig = false;
    /**
     * Created once with the handler; results are written into it, and getResult returns this same
     * instance.
     */
    private de.eldelio.ntv.data.config.Config config = new de.eldelio.ntv.data.config.Config();
    MenuParser2 configItemParser = null;
    MenuParser menuParser = null;
    PropertiesParser propertiesParser = null;
    ServicesParser servicesParser = null;
    SportTickerConfigHandler tickersParser = null;

    public ConfigParser2(ContentHandlerEnvironment env) {
        super(env.withAccessPolicy(ElementAccess.AccessPolicy.ALLOW_ANY));
    }

    /**
     * True if any attribute is a type attribute in namespaceV1_0 whose value
     * MenuItemType.getByName maps to CONFIG. A type attribute in another namespace or with no
     * namespace does not count, even on a v1.3 feed.
     */
    private boolean hasConfigType(Attributes attrs) {
        for (int i = 0; i < attrs.getLength(); i++) {
            if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)) && TYPE_ATTR.equals(attrs.getLocalName(i))) {
                if (MenuItemType.CONFIG.equals(MenuItemType.getByName(attrs.getValue(i)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each part replaces the previous one of its kind, so the last menu, properties, ad, service
     * or ticker result wins; other result types are ignored.
     */
    @Override
    protected void handleResult(Object object) {
        if (object instanceof Properties) {
            config.setProperties((Properties) object);

        } else if (object instanceof Menu) {
            Menu menu = (Menu) object;

            // A FULL menu goes to fullMenu; menus of any other type, including a null type, go to
            // menu.
            if (MenuTypeEnum.FULL.equals(menu.getType())) {
                config.setFullMenu(menu);
            } else {
                config.setMenu(menu);
            }
            Logger.debug(this.TAG, String.format(""));
        } else if (object instanceof Advertisement) {
            Advertisement a = (Advertisement) object;

            config.setAdvertisement(a);
        } else if (object instanceof ServiceConfig) {
            ServiceConfig s = (ServiceConfig) object;

            config.setServiceConfig(s);
        } else if (object instanceof TickerConfig) {
            TickerConfig t = (TickerConfig) object;

            config.setTickerConfig(t);
        }
    }

    /**
     * Text at this level is ignored; values arrive only through child handler results.
     */
    @Override
    protected void handleText(String nsUri, String localName, String name, String text) {
    }

    @Override
    protected boolean handleStart(String nsUri, String localName, String qName, Attributes attributes) throws SAXException {

        if (!this.inConfig) {

            // Example: a feed element in the v1.3 namespace with a v1.0 type attribute mapping to
            // CONFIG sets inConfig. The same element without that attribute leaves it false, and
            // the next element is tested again.
            inConfig = FEED_TAG.equals(localName) && (NtvNamespaces.namespaceV1_0.equals(nsUri) || NtvNamespaces.namespaceV1_3.equals(nsUri));

            if (inConfig) {
                inConfig = hasConfigType(attributes);
            }

        } else {

            // Checked before the plain menu tag, so an element matching both goes to MenuParser2.
            if (MenuParser2.isMenuTag(nsUri, localName)) {
                if (this.configItemParser == null) {
                    this.configItemParser = new MenuParser2(this.context, nsUri, localName, qName, attributes);
                } else {
                    this.configItemParser.restart(nsUri, localName, qName, attributes);
                }

                this.setChild(this.configItemParser);

            } else if (PropertiesParser.isPropertiesTag(nsUri, localName)) {
                if (this.propertiesParser == null) {
                    this.propertiesParser = new PropertiesParser(this.context, nsUri, localName, qName, attributes);
                } else {
                    this.propertiesParser.restart(nsUri, localName, qName, attributes);
                }

                this.setChild(this.propertiesParser);

            } else if (MenuParser.MENU_TAG.equals(localName)) {
                if (this.menuParser == null) {
                    this.menuParser = new MenuParser(this.context, nsUri, localName, qName, attributes);
                } else {
                    this.menuParser.restart(nsUri, localName, qName, attributes);
                }

                this.setChild(this.menuParser);

            } else if ("services".equals(localName)) {
                if (this.servicesParser == null) {
                    this.servicesParser = new ServicesParser(this.context, nsUri, localName, qName, attributes);
                } else {
                    this.servicesParser.restart(nsUri, localName, qName, attributes);
                }

                this.setChild(this.servicesParser);

            } else if ("tickers".equals(localName)) {
                if (this.tickersParser == null) {
                    this.tickersParser = new SportTickerConfigHandler(this.context, nsUri, localName, qName, attributes);
                } else {
                    this.tickersParser.restart(nsUri, localName, qName, attributes);
                }

                this.setChild(this.tickersParser);
            }
        }

        // True for every element, whether or not a child handler was set.
        return true;
    }

    @Override
    public Config getResult() {
        return this.config;
    }
}
