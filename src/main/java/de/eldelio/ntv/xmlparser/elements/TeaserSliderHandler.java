/*
 * Builds a TeaserSliderSection from a teaserslider element. The opening tag creates the section
 * from its NTV-namespace attributes and pushes it onto objectStack. Each nested NTV 1.3 teaser is
 * parsed by one reused TeaserHandler, and the finished Teaser comes back through
 * elementHandlerCompleted. There it is appended to the section and its layout is forced to match
 * the slider type.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.content.Teaser;
import de.eldelio.ntv.data.content.Teaser.TeaserLayout;
import de.eldelio.ntv.data.content.TeaserSliderSection;
import de.eldelio.ntv.data.content.TeaserSliderSection.SliderType;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TeaserSliderHandler extends ElementHandler<TeaserSliderSection> {

    private TeaserSliderSection teaserSection;

    private TeaserHandler teaserHandler = null;

    /**
     * Guards against a second teaserslider tag; once set, only teaser children are acted on.
     */
    private boolean started = false;

    /**
     * Kept after the start tag so that each completed teaser can be given a layout; it is reset to
     * UNSPECIFIED between sliders.
     */
    private SliderType sliderType = SliderType.UNSPECIFIED;

    public TeaserSliderHandler(final String namespaceURI,
                               final String localName,
                               final String qName,
                               final Attributes attributes,
                               final ElementAccess elementAccess) throws SAXException {
        super(elementAccess);
        init(namespaceURI, localName, qName, attributes);
    }

    @Override
    public TeaserSliderSection getElement() {
        return teaserSection;
    }

    @Override
    public TeaserSliderSection getResult() {
        return teaserSection;
    }

    @Override
    protected void resetData() {
        this.teaserSection = null;
        started = false;
        sliderType = SliderType.UNSPECIFIED;
    }

    @Override
    protected boolean handleStartElement(final String namespaceURI,
                                         final String localName,
                                         final String qName,
                                         final Attributes attributes) throws SAXException {

        // Only the local name is checked, so the namespace of the slider tag does not matter,
        // while its attributes are read from the NTV namespace only.
        if (!started && localName.equals("teaserslider")) {
            started = true;
            teaserSection = new TeaserSliderSection();

            // getValue returns null when the attribute is absent, so getByName and the setters
            // below must cope with null.
            sliderType = SliderType.getByName(attributes.getValue(Constants.NAMESPACE_NTV_URI, "teasertype"));
            teaserSection.setSliderType(sliderType);

            teaserSection.setLayoutType(attributes.getValue(Constants.NAMESPACE_NTV_URI, "layout"));
            teaserSection.setTitle(attributes.getValue(Constants.NAMESPACE_NTV_URI, "name"));
            objectStack.push(teaserSection);
        } else if (started && TeaserHandler.handlesElement(namespaceURI, localName)) {
            // A single TeaserHandler is reused for all teasers of the slider, reset from the new
            // start tag each time.
            if (teaserHandler == null) {
                teaserHandler = new TeaserHandler(namespaceURI, localName, qName, attributes, elementAccess);
            } else {
                teaserHandler.reset(namespaceURI, localName, qName, attributes);
            }

            registerElementHandler(teaserHandler);
        }

        return true;
    }

    @Override
    protected void elementHandlerCompleted(final Object source) {
        // A null source fails instanceof, so a teaser dropped by TeaserHandler for a NOADS rubric
        // is never added.
        if (source instanceof Teaser) {
            final Teaser teaser = (Teaser)source;

            teaserSection.addSectionItem(teaser);

            // One advertising teaser marks the whole section as advertising, and the flag is never
            // cleared again.
            if (teaser.isAdvertisement()) {
                teaserSection.setAdvertising(true);
            }

            // The layout is set after the teaser is added, which still takes effect because the
            // section holds this same object. Image and full-size image sliders force IMAGE, a
            // text slider forces TEXT, and other types keep the teaser's own layout.
            switch (sliderType) {
            case IMAGE_SLIDER:
            case FULL_SIZE_IMAGE_SLIDER:
                teaser.setLayout(TeaserLayout.IMAGE);
                break;
            case TEXT_SLIDER:
                teaser.setLayout(TeaserLayout.TEXT);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void handleEndElement(final String namespaceURI,
                                    final String localName,
                                    final String qName,
                                    final String characters) throws SAXException {
    }

}
