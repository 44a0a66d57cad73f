/*
 * Builds a LegacyBanner from the attributes of an ntv banner tag and pushes it on objectStack when
 * the tag opens. At the matching end tag the banner becomes the result. This does not happen when
 * a format was given to the constructor and the banner's format differs from it and is not
 * android_intern; then the result stays null. Child tags are not processed.
 */
package de.eldelio.ntv.xmlparser.elements;

import static de.eldelio.ntv.common.Constants.NAMESPACE_NTV_URI;
import de.eldelio.ntv.data.ads.LegacyBanner;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LegacyBannerHandler  extends ElementHandler<LegacyBanner>
{
    private LegacyBanner    element = null;
    protected boolean       started = false;
    protected String        qualifiedTag = null;
    /**
     * Required banner format; null accepts every banner.
     */
    private final String    format;
    
    public LegacyBannerHandler(String namespaceUri, String localName, String qualifiedName, Attributes atts, ElementAccess elementAccess, String format)
    throws SAXException
    {
        super(elementAccess);
        this.format = format;
        init(namespaceUri, localName, qualifiedName, atts);
    }

    @Override
    public LegacyBanner getElement()
    {
        return element;
    }

    @Override
    protected void resetData()
    {
        element     = null;
        started     = false; 
    }

    @Override
    protected boolean handleStartElement(String namespaceUri, String localName, String qualifiedName, Attributes atts) throws SAXException
    {
        // buildBanner never returns null, so any ntv banner tag starts the handler.
        if (!started &&  getHandledTagName().equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri))
        {            
            LegacyBanner banner = buildBanner(atts);
            started = (banner != null);
            if (started)
            {
                if (qualifiedName != null)
                {
                    this.qualifiedTag = qualifiedName;
                }
                objectStack.push(banner);
            }
        }
        // Every start tag, inside or outside the banner, returns true.
        return true;
    }

    @Override
    protected void handleEndElement(String namespaceUri, String localName, String qualifiedName, String chardatas) throws SAXException
    {
        if (started && !objectStack.isEmpty())
        {
            if ((this.qualifiedTag != null && this.qualifiedTag.equals(qualifiedName)) ||
                // funktional überprüfen, daß tag des startelements mit dem des 
                // endelements übereinstimmt!
                (this.qualifiedTag == null && this.getHandledTagName().equals(localName) && NAMESPACE_NTV_URI.equals(namespaceUri)))
            {
                element = (LegacyBanner) objectStack.firstElement();
                // Example: with format "phone", a banner whose format is "tablet" is dropped,
                // while "phone" or "android_intern" is kept.
                if (format != null && !format.equals(element.getFormat()) && !"android_intern".equals(element.getFormat()))
                {
                    element = null ;
                }
            }
        }
    }
    
    /**
     * Only ntv-namespaced attributes are read, and a later duplicate overwrites an earlier one.
     * geo is true only for the value "true".
     */
    protected LegacyBanner buildBanner(Attributes atts)
    {
        LegacyBanner banner = new LegacyBanner();
        for (int i=0 ; i < atts.getLength() ; i++)
        {            
            String attname = atts.getLocalName(i);
            if ("format".equals(attname))
            {
                if (NAMESPACE_NTV_URI.equals(atts.getURI(i)))
                {
                    banner.setFormat(atts.getValue(i));
                }
            }
            else if ("bannerid".equals(attname))
            {
                if (NAMESPACE_NTV_URI.equals(atts.getURI(i)))
                {
                    banner.setBannerId(atts.getValue(i));
                }
            }
            else if ("zone".equals(attname))
            {
                if (NAMESPACE_NTV_URI.equals(atts.getURI(i)))
                {
                    banner.setZone(atts.getValue(i));
                }
            }
            else if ("geo".equals(attname))
            {
                if (NAMESPACE_NTV_URI.equals(atts.getURI(i)))
                {
                    banner.setGeoLocate("true".equals(atts.getValue(i)));
                }
            }
            else if ("google-ad-unit".equals(attname))
            {
                if (NAMESPACE_NTV_URI.equals(atts.getURI(i)))
                {
                    banner.setUnitCode(atts.getValue(i)) ;
                }
            }
            else if ("google-ad-position".equals(attname))
            {
                if (NAMESPACE_NTV_URI.equals(atts.getURI(i)))
                {
                    try
                    {
                        // A non-numeric position is logged and the position is left unset, so the
                        // parse continues.
                        banner.setTargettingPosition(Integer.parseInt(atts.getValue(i))) ;
                    }
                    catch (NumberFormatException nfe)
                    {
                        Log.e("banner", "invalid ad position value: '" + atts.getValue(i) + "'", nfe);
                    }
                }
            }
            else if ("listposition".equals(attname))
            {
                if (NAMESPACE_NTV_URI.equals(atts.getURI(i)))
                {
                    try
                    {
                        // Same handling as the ad position: a bad value is logged and skipped.
                        banner.setListPosition(Integer.parseInt(atts.getValue(i))) ;
                    }
                    catch (NumberFormatException nfe)
                    {
                        Log.e("banner", "invalid list position value: '" + atts.getValue(i) + "'", nfe);
                    }
                }
            }
        }
        return banner ; 
    }

    /**
     * No child handlers are registered, so there are no completions to collect.
     */
    @Override
    protected void elementHandlerCompleted(Object completed)
    {
    }

    

    /**
     * Local name expected for both the opening and the closing tag.
     */
    public String getHandledTagName()
    {
        return "banner";
    }
}
