/*
 * Builds one tracking Pixel from a "pixel" element. handleStart stores the element's namespaced
 * attributes in fields. When handleText reports the pixel element, the collected name and type
 * pick which Pixel class to create from them. Child results are ignored, and clearState must run
 * between pixels because attributes only fill fields that are still null.
 */
package app.content;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import de.eldelio.ntv.data.tracking.Pixel;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel;
import de.eldelio.ntv.data.tracking.heartbeat.HeartbeatParams;
import de.eldelio.ntv.data.tracking.intern.InternPixel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PixelHandler extends RootHandler {
    /**
     * Null until the pixel element's text callback, and null again when no rule matches.
     */
    private Pixel pixel;
    

    private String pixelName = null;
    private String pixelType = null;
    private String pixelValue = null;
    private String pixelComment = null;
    private String pixelEvent = null;


    private String pixelUrl = null;
    private String internalUrl = null;
    private String vje = null;

    public PixelHandler(ContentHandlerEnvironment env,
            String uri, String localName, String qName,
            Attributes attrs) throws SAXException {
        super(env);
        dispatchStart(uri, localName, qName, attrs);
    }

    @Override
    protected void handleResult(Object text) {
    }
    
    @Override
    protected void handleText(String uri, String localName, String qName,
            String text) {
        // Rules are tried in order and the first match wins, so a name of "ga4" yields a GA4Pixel
        // even when the type is "chartbeat". Most rules accept either the name or the type. An
        // intern pixel needs the name "intern" together with the type "url", while chartbeat and
        // heartbeat are chosen by type alone and keep the name as data.
        if (localName.equals("pixel")) {
            if("ga4".equals(pixelName) || "ga4".equals(pixelType)) {
                pixel = new GA4Pixel(pixelValue, pixelEvent);
            } else if("agof".equals(pixelName) || "agof-api".equals(pixelType)) {
                pixel = new AgofPixel(pixelValue, pixelEvent, pixelComment);
            } else if("adex".equals(pixelName) || "adex".equals(pixelType)) {
                pixel = new TechnicalServicePixel(pixelUrl, internalUrl, pixelValue, vje, pixelValue, pixelEvent, pixelComment);
            } else if("intern".equals(pixelName) && "url".equals(pixelType)) {
                pixel = new InternPixel(pixelValue, pixelEvent, pixelComment);
            } else if("chartbeat".equals(pixelType)) {
                pixel = new ChartbeatPixel(pixelName, pixelValue, pixelEvent, pixelComment);
            } else if("heartbeat".equals(pixelType)) {
                pixel = new HeartbeatParams(pixelName, pixelValue, pixelEvent, pixelComment);
            } else {
                pixel = null;
            }
        }
    }
    
    @Override
    protected boolean handleStart(String uri, String localName, String qName,
            Attributes attrs) {
        // Only attributes in the v1.0 namespace count, and only the first match fills each field;
        // other elements are accepted without reading anything.
        if (localName.equals("pixel")) {
            for (int i = 0; i < attrs.getLength(); i++) {
                String attrName = attrs.getLocalName(i);
                if (pixelName == null && "name".equals(attrName)) {
                	if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
                		pixelName = attrs.getValue(i);
                }
                else if(pixelType == null && "type".equals(attrName)) {
                	if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
                		pixelType = attrs.getValue(i);
                }
                else if(pixelValue == null && "value".equals(attrName)) {
                	if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
                		pixelValue = attrs.getValue(i);
                }
                else if(pixelComment == null && "comment".equals(attrName)) {
                	if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
                		pixelComment = attrs.getValue(i);
                }
                else if(pixelEvent == null && "event".equals(attrName)) {
                	if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
                		pixelEvent = attrs.getValue(i);
                }
                else if(pixelUrl == null && "url".equals(attrName)) {
                	if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
                		pixelUrl = attrs.getValue(i);
                }
                else if(vje == null && "vje".equals(attrName)) {
                	if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
                		vje = attrs.getValue(i);
                }
                else if(internalUrl == null && "internalurl".equals(attrName)) {
                	if (NtvNamespaces.namespaceV1_0.equals(attrs.getURI(i)))
                		internalUrl = attrs.getValue(i);
                }
            }
        }
        return true;
    }
    
    /**
     * Needed before reuse: handleStart never overwrites a non-null field, so values left from the
     * previous pixel would block the new ones.
     */
    @Override
    protected void clearState() {
        pixelName = null;
        pixelType = null;
        pixelValue = null;
        pixelComment = null;
        pixelEvent = null;

        pixelUrl = null;
        internalUrl = null;
        vje = null;
        pixel = null;
    }
    
    /**
     * @return the pixel
     */
    @Override
    public Pixel buildResult() {
        return pixel;
    }

}
