/*
 * Turns an item element of the NTV namespace, read through SAX events, into an Article object. The
 * static createHandler picks a subclass from the element's contenttype attribute. The handler then
 * waits for an opening article, inlineelement, livestream or specialarticle tag, builds the
 * matching Article from its attributes in createTeaser and pushes it on objectStack. Later start
 * and end events fill that object: field blocks set texts, tag and binary elements add data, and
 * image, chart and body-HTML children go to nested handlers whose results come back through
 * elementHandlerCompleted. getElement returns the article only after the end tag that matches the
 * opening one.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.Tag;
import de.eldelio.ntv.data.content.AudioArticle;
import de.eldelio.ntv.data.content.BinaryContent;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.ExternalContent;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.ImageGalleryArticle;
import de.eldelio.ntv.data.content.InlineEmbeddableContent;
import de.eldelio.ntv.data.content.LayoutTypeEnum;
import de.eldelio.ntv.data.content.OutbrainType;
import de.eldelio.ntv.data.content.StockChartInfo;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.data.content.VideoArticle;
import de.eldelio.ntv.data.content.VideoExternal;
import de.eldelio.ntv.data.content.VideoLiveArticle;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.TimeZone;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * T is the Article subtype a concrete subclass returns; this class builds any subtype and casts it
 * to T without a check in handleEndElement.
 */
public class ArticleTeaserHandler<T extends Article> extends ElementHandler<T> {

    /**
     * Finished item; stays null until the end tag of the opening element is seen, and resetData
     * sets it back to null.
     */
    protected T element = null;
    /**
     * Becomes true once createTeaser has produced an item; from then on every start event is
     * treated as a child of that item.
     */
    protected boolean started = false;
    /**
     * True while inside the field named body; in that state every child start event goes to a new
     * HtmlHandler.
     */
    protected boolean fieldBodyActive = false;

    /**
     * Collects the HTML strings returned for the body field; they are stored as the article's long
     * copy when the field ends, then the buffer is emptied.
     */
    protected StringBuffer body = new StringBuffer();

    /**
     * Created for the first image child and reused through reset for later ones; each finished
     * Image reaches the article in elementHandlerCompleted.
     */
    private ImageHandler imageHandler = null;
    private StockChartInfoHandler stockChartHandler = null;

    /**
     * Qualified name of the opening tag, kept so handleEndElement can recognise the matching end
     * tag. When the start event had no qualified name it stays null, and then only an NTV article
     * end tag closes the item.
     */
    private String qualifiedTag = null;

    /**
     * Name attribute of the field element open outside the body; handleEndElement reads it to pick
     * the article property and then clears it.
     */
    protected String currentFieldName = null;

    /**
     * Protected, so instances come from createHandler or from subclass constructors.
     */
    protected ArticleTeaserHandler(String uri, String localName, String name, Attributes atts, ElementAccess elementAccess) throws SAXException {
        super(elementAccess);
        init(uri, localName, name, atts);
    }

    /**
     * Stops at the first contenttype attribute in the NTV namespace and maps its value with
     * ContentTypeEnum.getByName. Returns null when there is no such attribute, which makes
     * createHandler fall back to this base class.
     */
    public static ContentTypeEnum getContentType(final Attributes atts) {
        ContentTypeEnum contentType = null;
        int i = 0;
        while (contentType == null && i < atts.getLength()) {
            if ("contenttype".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                contentType = ContentTypeEnum.getByName(atts.getValue(atts.getQName(i)));
            }
            i++;
        }
        return contentType;
    }

    /**
     * Checks only the local name and the namespace, not the content type; these four names are the
     * elements that can open an item.
     */
    public static boolean handlesElement(String uri, String name) {
        return ("article".equals(name) || "inlineelement".equals(name) || "livestream".equals(name) || "specialarticle".equals(name))
                && Constants.NAMESPACE_NTV_URI.equals(uri);
    }

    /**
     * The four video types share VideoHandler. Any other or missing type, such as IMAGE or
     * INFOBOX, gets a plain ArticleTeaserHandler, whose createElement builds ExternalContent for
     * those two.
     */
    public static ArticleTeaserHandler createHandler(String uri, String localName, String name, Attributes atts, ElementAccess elementAccess) throws SAXException {
        ArticleTeaserHandler result;
        final ContentTypeEnum contentType = getContentType(atts);
        if (contentType == ContentTypeEnum.TEXT) {
            result = new TextArticleHandler(uri, localName, name, atts, elementAccess);
        } else if (contentType == ContentTypeEnum.IMAGE_GALLERY) {
            result = new ImageGalleryArticleHandler(uri, localName, name, atts, elementAccess);
        } else if (contentType == ContentTypeEnum.AUDIO) {
            result = new AudioHandler(uri, localName, name, atts, elementAccess);
        } else if (contentType == ContentTypeEnum.VIDEO
                || contentType == ContentTypeEnum.SPECIAL_VIDEO
                || contentType == ContentTypeEnum.VIDEO_360
                || contentType == ContentTypeEnum.VIDEO_EXTERNAL) {
            result = new VideoHandler(uri, localName, name, atts, elementAccess);
        } else if (contentType == ContentTypeEnum.EMBEDDABLE) {
            result = new InlineEmbeddableHandler(uri, localName, name, atts, elementAccess);
        } else if (contentType == ContentTypeEnum.AUTHOR) {
            result = new AuthorBoxHandler(uri, localName, name, atts, elementAccess);
        } else if (contentType == ContentTypeEnum.EXTERNAL) {
            result = new ExternalItemHandler(uri, localName, name, atts, elementAccess);
        } else {
            result = new ArticleTeaserHandler(uri, localName, name, atts, elementAccess);
        }
        return result;
    }

    @Override
    public T getElement() {
        return this.element;
    }

    /**
     * Clears only the result, the started flag and the body buffer, so the handler can read
     * another item.
     */
    @Override
    protected void resetData() {
        this.element = null;
        this.started = false;
        this.body.setLength(0);
    }

    @Override
    protected boolean handleStartElement(String uri, String localName, String name, Attributes atts) throws SAXException {
        boolean useElement = false;
        if (!started) {
            // The local name is compared, so the opening element may carry any prefix.
            if (handlesElement(uri, localName)) {
                // A null item (missing or unmapped content type, unsupported external video,
                // expired live stream) leaves started false, so the next matching element gets a
                // fresh try.
                Article item = createTeaser(localName, atts);
                if (item != null) {
                    useElement = true;

                    if (name != null) {
                        this.qualifiedTag = name;
                    }
                    // All later code reaches the item through objectStack.firstElement(), so it is
                    // expected to be the first entry on that stack.
                    objectStack.push(item);
                    started = true;
                }
            }
        } else {
            // Wir sind im Artikel
            if (fieldBodyActive) {
                // Wir sind im Body des article
                registerElementHandler(new HtmlHandler(uri, localName, name, atts, elementAccess));
                useElement = true;
            } else {
                if ("field".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
                    // Wir tauchen in einen field-Block ein
                    currentFieldName = getFieldName(atts);
                    if ("body".equals(currentFieldName)) {
                        fieldBodyActive = true;
                        // Emptied so that text from an earlier body field cannot leak into this
                        // one.
                        body.setLength(0);
                    }
                    useElement = true;
                } else if (ImageHandler.handles(localName)) {
                    // Reusing the image handler avoids a new instance per image; reset feeds it
                    // the new start event.
                    if (imageHandler == null) {
                        imageHandler = new ImageHandler(uri, localName, name, atts, elementAccess);
                    } else {
                        imageHandler.reset(uri, localName, name, atts);
                    }
                    registerElementHandler(imageHandler);
                    useElement = true;
                } else if (StockChartInfoHandler.handlesElement(uri, localName)) {
                    if (stockChartHandler == null) {
                        stockChartHandler = new StockChartInfoHandler(uri, localName, name, atts, elementAccess);
                    } else {
                        stockChartHandler.reset(uri, localName, name, atts);
                    }
                    registerElementHandler(stockChartHandler);
                    useElement = true;
                } else if ("tag".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
                    // Attribute von tag lesen und im Artikel speichern
                    useElement = true;
                    // handleTag returns null when the name attribute is empty, and such tags are
                    // dropped.
                    Tag tag = handleTag(atts);
                    if (tag != null) {
                        ((Article) objectStack.firstElement()).addTag(tag);
                    }
                } else if ("binary".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(uri)) {
                    // Attribute von binary lesen und im Artikel speichern
                    useElement = true;
                    // handleBinary acts only when the item is a BinaryContent; the element is
                    // consumed either way.
                    handleBinary(atts);
                }
            }
        }

        return useElement || !started;
    }

    /**
     * Takes the first NTV identifier, name and url attribute. It returns null when name has no
     * content, so an identifier or url alone never makes a tag.
     */
    private Tag handleTag(Attributes atts) {
        String identifier = null, name = null, url = null;
        for (int i = 0; i < atts.getLength(); i++) {
            final String aName = atts.getLocalName(i);
            if (identifier == null && "identifier".equals(aName) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                identifier = atts.getValue(i);
            } else if (name == null && "name".equals(aName) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                name = atts.getValue(i);
            } else if (url == null && "url".equals(aName) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                url = atts.getValue(i);
            }
        }

        return StandardUtil.hasContent(name) ? new Tag(identifier, name, url) : null;
    }

    /**
     * In this class's createElement only IMAGE_360 builds a BinaryContent. Both setters are called
     * even when an attribute is missing, and they then receive null.
     */
    private void handleBinary(final Attributes atts) {
        if (objectStack.firstElement() instanceof BinaryContent) {
            String url = null, mimeType = null;
            for (int i = 0; i < atts.getLength(); i++) {
                final String aName = atts.getLocalName(i);
                if (url == null && "url".equals(aName) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    url = atts.getValue(i);
                } else if (mimeType == null && "mimetype".equals(aName) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    mimeType = atts.getValue(i);
                }
            }
            ((BinaryContent) objectStack.firstElement()).setBinaryContentUrl(url);
            ((BinaryContent) objectStack.firstElement()).setMimeType(mimeType);
        }
    }

    @Override
    protected void handleEndElement(String uri, String localName, String name, String buffer) throws SAXException {
        if (started) {
            if (fieldBodyActive) {
                // Wir sind im Body des article
                if ("field".equals(localName)) {
                    // Wir tauchen aus einem field-Block auf
                    fieldBodyActive = false;
                    ((Article) objectStack.firstElement()).setLongCopy(body.toString());
                    body.setLength(0);
                }
            } else if (!objectStack.isEmpty()) {
                // Wir sind außerhalb des body des article, müssen aber noch den Artikel behandeln
                if (currentFieldName != null && "field".equals(localName)) {
                    if (Constants.NAMESPACE_NTV_URI.equals(uri)) {
                        handleFieldContent(currentFieldName, buffer);
                        currentFieldName = null;
                    }
                } else if ((this.qualifiedTag != null && this.qualifiedTag.equals(name)) || (this.qualifiedTag == null && ("article".equals(localName) && Constants.NAMESPACE_NTV_URI.equals(uri)))) {
                    // Am Ende des Artikel-Elements wird der Artikel übernommen
                    element = (T) objectStack.firstElement();
                }
            }
        }
    }

    @Override
    protected void elementHandlerCompleted(Object result) {
        if (fieldBodyActive) {

            if (result instanceof String) {
                body.append((String) result);
            }
        } else {
            if (result instanceof Image) {
                ((Article) objectStack.firstElement()).setImage((Image) result);
            } else if (result instanceof StockChartInfo) {
                ((Article) objectStack.firstElement()).setChartInfo((StockChartInfo) result);
            }
        }
    }

    /**
     * Reads the opening element's attributes and keeps the first NTV-namespaced value for each
     * name. A same-named attribute from another namespace is skipped and does not block a later
     * NTV one. The result is null without a mapped contenttype.
     */
    private Article createTeaser(String elementName, Attributes atts) {
        ContentTypeEnum contentType = null;
        String expireDate = null, url = null, section = null
                , pDate = null, publisher = null, agency = null
                , homeSection = null, id = null;
        String orientation = null;
        String type = null;
        String outbrain = null;
        String customAttributes = null;
        LayoutTypeEnum layout = null;
        String style = null;
        Article.TeaserLayout teaserLayout = null;
        Boolean update = null, ad = null;

        for (int i = 0; i < atts.getLength(); i++) {
            String aName = atts.getLocalName(i);
            if (contentType == null && "contenttype".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    contentType = ContentTypeEnum.getByName(atts.getValue(i));
                }
            } else if (type == null && "type".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    type = atts.getValue(i);
                }
            } else if (url == null && "url".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    url = atts.getValue(i);
                }
            } else if (section == null && "section".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    section = atts.getValue(i);
                }
            } else if (pDate == null && "publishdate".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    pDate = atts.getValue(i);
                }
            } else if (publisher == null && "author".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    publisher = atts.getValue(i);
                }
            } else if (agency == null && "agency".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    agency = atts.getValue(i);
                }
            } else if (homeSection == null && "homesection".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    homeSection = atts.getValue(i);
                }
            } else if (id == null && "id".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    id = atts.getValue(i);
                }
            } else if (teaserLayout == null && "teaserlayout".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    teaserLayout = Article.TeaserLayout.fromAttributeValue(atts.getValue(i));
                }
            } else if (style == null && "style".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    style = atts.getValue(i);
                }
            } else if (layout == null && "layout".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    layout = LayoutTypeEnum.getByName(atts.getValue(i));
                }
            } else if (update == null && "update".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    // Boolean.parseBoolean yields true only for "true", ignoring case; any other
                    // value, such as "1" or "yes", yields false.
                    update = Boolean.parseBoolean(atts.getValue(i));
                }
            } else if (ad == null && "ad".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    ad = Boolean.parseBoolean(atts.getValue(i));
                }
            } else if (orientation == null && "orientation".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    orientation = atts.getValue(i);
                }
            } else if (expireDate == null && "expiredate".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    expireDate = atts.getValue(i);
                }
            } else if (customAttributes == null && "articleAttributes".equals(aName)) {
                if (Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                    customAttributes = atts.getValue(i);
                }
            } else if (outbrain == null && "outbrain".equals(aName) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                outbrain = atts.getValue(i);
            }


        }

        Article item = null;
        if (contentType != null) {
            // Content types missing from createElement's switch give null here, and the remaining
            // steps then leave the item null.
            item = createElement(elementName, contentType);

            // External videos are kept only when the application supports their type attribute.
            if ((item instanceof VideoExternal) & !NtvApplication.getCurrentApplication().supportsExternalVideo(type)) {
                // Externes Video wird nicht unterstützt, dann wird kein Item erzeugt.
                item = null;
            }

            // Wenn ein Artikel für den Typ erzeugt wurde, ziehen wir die Werte da rein.
            if (item != null) {
                if (type != null) {
                    item.setSubType(type);
                }
                if (pDate != null) {
                    item.setPubDate(pDate);
                    // The publish date is stored both as the raw string and as milliseconds parsed
                    // with the pattern dd.MM.yyyy HH:mm.
                    item.setPubDateMillis(StandardUtil.parseDate(pDate, "dd.MM.yyyy HH:mm"));
                }
                if (section != null) {
                    item.setChannel(section);
                }
                if (homeSection != null) {
                    item.setHomeChannel(homeSection);
                }
                if (url != null) {
                    item.setLinkUrl(url);
                }
                if (publisher != null) {
                    item.setAuthor(publisher);
                }
                if (id != null) {
                    item.setId(id);
                }
                if (agency != null) {
                    item.setAgency(agency);
                }
                if (orientation != null) {
                    item.setOrientation(orientation);
                }
                if (layout != null) {
                    item.setLayout(layout);
                }
                if (teaserLayout != null) {
                    item.setTeaserLayout(teaserLayout);
                }
                if (StandardUtil.hasContent(customAttributes)) {
                    item.setCustomAttributes(customAttributes);
                }
                if (style != null) {
                    item.setStyles(style);
                }
                if (update != null) {
                    item.setUpdated(update);
                }
                if (ad != null) {
                    item.setAdvertisment(ad);
                }
                // Called even when no outbrain attribute was present, so the value that
                // OutbrainType maps from null is stored.
                item.setOutbrainType(OutbrainType.forAttributeValue(outbrain));
            }

            // The expiry date matters only for live streams. It is read as Berlin time and must
            // lie more than 10000 ms after now; an expiry 5000 ms ahead is not greater, so the
            // item is dropped. A date that does not parse leaves the item without an expiry.
            if (StandardUtil.hasContent(expireDate) && item instanceof VideoLiveArticle) {
                Date date = StandardUtil.parseDate(expireDate, "dd.MM.yyyy HH:mm", TimeZone.getTimeZone("Europe/Berlin"));
                if (date != null) {
                    long value = date.getTime();
                    if (value > System.currentTimeMillis() + 10000) {
                        ((VideoLiveArticle) item).setExpireDate(value);
                    } else {
                        // Live-Video ist bereits abgelaufen
                        item = null;
                    }
                }
            }
        } // contentType != null

        return item;
    }

    /**
     * Maps the content type to an Article class, and subclasses override it. Types not listed,
     * such as AUTHOR in this class, yield null. The element name matters only for the three video
     * types, where livestream gives a VideoLiveArticle. contentType must not be null, which
     * createTeaser ensures.
     */
    protected Article createElement(String elementName, ContentTypeEnum contentType) {
        Article article = null;
        switch (contentType) {
            case TEXT:
                article = new TextArticle();
                break;
            case VIDEO:
            case VIDEO_360:
            case SPECIAL_VIDEO:
                if ("livestream".equals(elementName)) {
                    article = new VideoLiveArticle(contentType);
                } else {
                    article = new VideoArticle(contentType);
                }
                break;
            case VIDEO_EXTERNAL:
                article = new VideoExternal();
                break;
            case IMAGE_GALLERY:
                article = new ImageGalleryArticle();
                break;
            case AUDIO:
                article = new AudioArticle();
                break;
            case EMBEDDABLE:
                article = new InlineEmbeddableContent();
                break;
            case IMAGE:
            case INFOBOX:
            case QUOTESBOX:
            case CHART:
            case WEBCONTENT:
            case EXTERNAL:
                article = new ExternalContent(contentType);
                break;
            case IMAGE_360:
                article = new BinaryContent(contentType);
                break;
        }
        return article;
    }

    /**
     * Returns the value of the first NTV name attribute, or null when there is none.
     */
    protected String getFieldName(Attributes atts) {
        String result = null;
        int i = 0;
        while (result == null && i < atts.getLength()) {
            if ("name".equals(atts.getLocalName(i)) && Constants.NAMESPACE_NTV_URI.equals(atts.getURI(i))) {
                result = atts.getValue(atts.getQName(i));
            }
            i++;
        }
        return result;
    }

    /**
     * Unknown field names are ignored. caption and credits reach the image only for IMAGE and
     * IMAGE_360 items that already have one, so the image element must come before these fields.
     */
    private void handleFieldContent(String fieldName, String content) {
        Article article = (Article) objectStack.firstElement();
        if ("headline".equals(fieldName)) {
            article.setHeadline(content);
        } else if ("subheadline".equals(fieldName)) {
            article.setSubHeadline(content);
        } else if ("teaser".equals(fieldName)) {
            article.setShortCopy(content);
        } else if ("plainbody".equals(fieldName)) {
            article.setPlainLongCopy(content);
        } else if ((ContentTypeEnum.IMAGE.equals(article.getContentType())
                || ContentTypeEnum.IMAGE_360.equals(article.getContentType()))
                && article.getImage() != null) {
            // Bild-Bildunterzeile und Copyright
            if ("caption".equals(fieldName)) {
                article.getImage().setCaption(content);
            } else if ("credits".equals(fieldName)) {
                article.getImage().setCredits(content);
            }
        }
    }

}
