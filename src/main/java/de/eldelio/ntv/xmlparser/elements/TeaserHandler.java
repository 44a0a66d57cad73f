/*
 * Builds a Teaser from one teaser element in the NTV 1.3 namespace, read as SAX events. The
 * opening tag's attributes fill the scalar fields. Nested field elements supply headline,
 * sub-headline and body text at their end tags, and pixel elements supply click and view tracking
 * URLs. A nested image element goes to a reused ImageHandler, and its Image comes back through
 * elementHandlerCompleted. Only the closing teaser tag copies the collected values into a new
 * Teaser, which may then be dropped for no-ads rubrics; resetData clears all collected values so a
 * reused instance starts empty.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TeaserHandler extends ElementHandler<Teaser> {

    /**
     * The result, built only at the closing teaser tag; it stays null before that and after the
     * teaser is dropped for a NOADS rubric.
     */
    private Teaser teaser = null;
    protected String id;
    protected String pubDate;
    protected String url;
    protected String title;
    protected String teaserType;
    protected Image image;
    protected String layout;

    /**
     * Created for the first nested image and reused through reset for later ones; resetData leaves
     * it in place, so it persists between teasers.
     */
    private ImageHandler imageHandler = null;
    protected String channel;
    protected String homeChannel;

    protected String headline;
    protected String subHeadline;
    protected String body;

    /**
     * Set by the first valid teaser start tag; until then nested start tags are ignored and end
     * tags do nothing.
     */
    protected boolean started = false;

    /**
     * The name attribute of the open field element; handleEndElement reads it to pick the target
     * text field and then clears it.
     */
    private String activeField = null;

    protected String trackingUrlClick;
    protected String trackingUrlView;

    /**
     * Tri-state: null means no recognised teaserlayout value was seen, so the Teaser keeps its own
     * default.
     */
    protected Boolean wideTeaser;
    protected String styles;

    public TeaserHandler(final String namespaceURI, 
                         final String localName, 
                         final String qName, 
                         final Attributes attributes,
                         final ElementAccess elementAccess) throws SAXException {
        super(elementAccess);
        init(namespaceURI, localName, qName, attributes);
    }

    /**
     * Matches the local name teaser only in the NTV 1.3 namespace, so a teaser element in any
     * other namespace is not handled here.
     */
    public static boolean handlesElement(final String namespaceURI, final String localName) {
        return "teaser".equals(localName) && Constants.NAMESPACE_NTV_13_URI.equals(namespaceURI);
    }

    public String getHandledTagName() {
        return "teaser";
    }

    /**
     * getElement and getResult return the same object, which is null until the closing tag has
     * been processed.
     */
    @Override
    public Teaser getElement() {
        return teaser;
    }

    @Override
    public Teaser getResult() {
        return teaser;
    }

    @Override
    protected void resetData() {
        this.teaser = null;
        this.url = null;
        this.id = null;
        this.image = null;
        this.layout = null;
        this.title = null;
        this.teaserType = null;
        this.pubDate = null;
        this.channel = null;
        this.homeChannel = null;
        this.styles = null;
        this.headline = null;
        this.subHeadline = null;
        this.body = null;
        this.started = false;
        this.activeField = null;
        this.trackingUrlClick = null;
        this.trackingUrlView = null;
        this.wideTeaser = null;

    }

    @Override
    protected boolean handleStartElement(final String namespaceURI, final String localName, final String qName, final Attributes attributes) throws SAXException {
        // The first valid teaser tag starts the handler and reads its attributes; later start tags
        // are treated as children, so a nested second teaser tag matches no branch and is ignored.
        if (!started && isValidStartTag(namespaceURI, localName)) {
            started = true;
            handleTeaserAttributes(attributes);
        } else if (started) {
            // Reuses one ImageHandler rather than allocating one per image; registering it hands
            // the image subtree to that handler.
            if (ImageHandler.handles(localName)) {
                if (imageHandler == null) {
                    imageHandler = new ImageHandler(namespaceURI, localName, qName, attributes,elementAccess);
                } else {
                    imageHandler.reset(namespaceURI, localName, qName, attributes);
                }
                registerElementHandler(imageHandler);

            } else if ("field".equals(localName)) {
                // Only the name is remembered here, and the text is taken at the end tag, e.g. a
                // field named headline containing Text leaves headline = "Text".
                activeField = attributes.getValue("name");
            } else if ("pixel".equals(localName) && elementAccess.test(attributes)) {
                handleTrackingAttributes(attributes);
            }
        }
        // Every start event is reported as handled, including unrecognised children.
        return true;
    }

    protected boolean isValidStartTag(final String namespaceUri, final String localName) {
        return handlesElement(namespaceUri, localName);
    }

    private void handleTeaserAttributes(final Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            final String attrLocalName = attributes.getLocalName(i);
            // Each attribute is taken only while its field is still null, so a duplicate keeps the
            // first value. Attributes in either NTV namespace are accepted, and those in any other
            // namespace are skipped.
            if (id == null && "id".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
                        || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i))) {
                    this.id = attributes.getValue(i);
                }
            }
            else if (url == null && "url".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
                        || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i))) {
                    this.url = attributes.getValue(i);
                }
            }
            else if (teaserType == null && "teasertype".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
                        || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i))) {
                    this.teaserType = attributes.getValue(i);
                }
            }
            else if (title == null && "name".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
                        || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i))) {
                    this.title = attributes.getValue(i);
                }
            }
            else if (layout == null && "layout".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
                        || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i))) {
                    // The raw value passes through the getLayoutFromAttribute hook, which returns
                    // null here, so layout stays null unless a subclass maps it.
                    this.layout = getLayoutFromAttribute(attributes.getValue(i));
                }
            }
            else if (pubDate == null && "publishdate".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
                        || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i))) {
                    this.pubDate = attributes.getValue(i);
                }
            }
            else if (channel == null && "section".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
                        || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i))) {
                    this.channel = attributes.getValue(i);
                }
            }
            else if (homeChannel == null && "homesection".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
                        || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i))) {
                    this.homeChannel = attributes.getValue(i);
                }
            }
            else if (styles == null && "style".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
                        || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i))) {
                    this.styles = attributes.getValue(i);
                }
            }
            else if (wideTeaser == null && "teaserlayout".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
                        || Constants.NAMESPACE_NTV_13_URI.equals(attributes.getURI(i))) {
                    // teaser.large gives true and teaser.small gives false; any other value leaves
                    // wideTeaser null, so a later teaserlayout attribute can still set it.
                    if ("teaser.large".equals(attributes.getValue(i))) {
                        wideTeaser = Boolean.TRUE;
                    } else if ("teaser.small".equals(attributes.getValue(i))) {
                        wideTeaser = Boolean.FALSE;
                    }
                }
            }
        }

    }

    /**
     * Unlike the teaser attributes, only the NTV namespace (not NTV 1.3) is read here, and the
     * first event and first value win. E.g. event="CLICK" value="u" sets trackingUrlClick to u,
     * because the event is compared case-insensitively.
     */
    private void handleTrackingAttributes(final Attributes attributes) {
        String event = null;
        String targetUrl = null;
        for (int i = 0; i < attributes.getLength(); i++) {
            final String attrLocalName = attributes.getLocalName(i);
            if (event == null && "event".equals(attrLocalName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
                    event = attributes.getValue(i);
                }
            } else if (targetUrl == null && "value".equals(attrLocalName)
                       && Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
                targetUrl = attributes.getValue(i);
            }
        }
        // A pixel without event content is ignored. A pixel with an event but no value attribute
        // stores null and overwrites an earlier URL for that event.
        if (StandardUtil.hasContent(event)) {
            if ("click".equalsIgnoreCase(event)) {
                trackingUrlClick = targetUrl;
            } else if ("view".equalsIgnoreCase(event)) {
                trackingUrlView = targetUrl;
            }
        }

    }

    @Override
    protected void handleEndElement(final String namespaceURI, final String localName, final String qName, final String characters) throws SAXException {
        if (!started) {
            return;
        }
        // Only the local name is compared, so the closing teaser tag completes the element
        // whatever its namespace.
        if (localName.equals(getHandledTagName())) {
            teaser = new Teaser();
            teaser.setId(id);
            teaser.setTargetUrl(url);
            teaser.setTargetTitle(title);
            teaser.setImage(image);
            teaser.setLayout(layout);
            teaser.setTargetType(teaserType);
            teaser.setPubDate(pubDate);
            teaser.setChannel(channel);
            teaser.setHomeSection(homeChannel);
            teaser.setHeadline(headline);
            teaser.setSubHeadline(subHeadline);
            teaser.setBody(body);
            teaser.setClickTrackingUrl(trackingUrlClick);
            teaser.setViewTrackingUrl(trackingUrlView);
            // The setter is skipped for null so that an unrecognised layout does not override the
            // Teaser's default.
            if (wideTeaser != null) {
                teaser.setWideTeaser(wideTeaser);
            }
            teaser.setStyles(styles);
            // Without billing support, a teaser whose rubric is of type NOADS is discarded, so
            // getResult returns null for it.
            if (!Billing.isBillingSupported()) {
                MenuItem menuItem = NtvApplication.getCurrentApplication().getRubricProvider().rubricForTeaser(teaser);
                if (menuItem != null && MenuItemType.NOADS.equals(menuItem.getItemType())) {
                    teaser = null;
                }
            }
        } else if (localName.equals("field")) {
            // The field named teaser fills body, not headline; an unrecognised field name stores
            // nothing.
            if ("headline".equals(activeField)) {
                headline = characters;
            } else if ("teaser".equals(activeField)) {
                body = characters;
            } else if ("subheadline".equals(activeField)) {
                subHeadline = characters;
            }
            // Cleared so that later field text is not assigned using a stale name.
            activeField = null;
        }

    }

    /**
     * Returns null for every input, so subclasses must override it to give the layout attribute
     * any effect.
     */
    protected String getLayoutFromAttribute(String layout) {
        return null;
    }

    @Override
    protected void elementHandlerCompleted(final Object source) {
        // Receives the nested ImageHandler's result; if there are several images, the last one
        // wins.
        if (source instanceof Image) {
            image = (Image)source;
        }

    }

}
