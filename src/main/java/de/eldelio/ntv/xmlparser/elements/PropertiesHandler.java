/*
 * Collects a "properties" element into a Properties object: a name, its property name/value pairs,
 * and named nested "properties" blocks. Each property element is delegated to a reused
 * PropertyHandler, and each nested block to a reused child PropertiesHandler. Their results come
 * back through elementHandlerCompleted and go into two insertion-ordered maps.
 * consumeOwnStartElement tells this handler's own opening tag apart from nested ones, and
 * getElement wraps the maps and name in a new Properties.
 */
package de.eldelio.ntv.xmlparser.elements;

import android.text.TextUtils;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.config.Properties;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PropertiesHandler extends ElementHandler<Properties> {

    private static final String TAG                 = PropertiesHandler.class.getSimpleName();

    public static String        START_TAG           = "properties";

    /**
     * Keeps document order. A repeated property name overwrites the earlier value but keeps the
     * key's original position.
     */
    LinkedHashMap<String, String> properties         = new LinkedHashMap<String, String>();

    LinkedHashMap<String, Properties> subProperties  = new LinkedHashMap<String, Properties>();

    private PropertyHandler     propertyHandler       = null;

    private String              name                  = null;

    private PropertiesHandler   subPropertiesHandler  = null;
    
    /**
     * True until this handler's own "properties" start tag is consumed; any later "properties"
     * start tag is treated as a nested block.
     */
    private boolean             consumeOwnStartElement = true;

    public PropertiesHandler(final String namespaceURI, final String elementName, final String qName, final Attributes attrs, final ElementAccess parent)
            throws SAXException {
        super(parent);
        init(namespaceURI, elementName, qName, attrs);
    }

    @Override
    protected boolean handleStartElement(final String namespaceURI, final String elementName, final String qName, final Attributes attrs)
            throws SAXException {
        if (PropertyHandler.START_TAG.equals(elementName)) {
            // new property, delegate on a PropertyHandler
            if (propertyHandler == null) {
                // Created once and reset for each later property. Registering it hands the
                // following events to it until its element ends.
                propertyHandler = new PropertyHandler(namespaceURI, elementName, qName, attrs, elementAccess);
            }
            else {
                propertyHandler.reset(namespaceURI, elementName, qName, attrs);
            }
            registerElementHandler(propertyHandler);
        }
        else if (START_TAG.equals(elementName)) {
        	// new properties. We cannot delegate on a PropertiesHandler
        	// since this would delegate to ourselves in a loop.
        	// So if the start element is us, we simply consume it.
        	// For all other properties tags (subproperties), we
        	// delegate to a PropertiesHandler of our own.
        	if (consumeOwnStartElement) {
        		consumeOwnStartElement = false;
        		// Null when the NTV "name" attribute is absent. A parent handler then drops this
        		// block as unnamed.
        		name = attrs.getValue(Constants.NAMESPACE_NTV_URI, "name");
        	}
        	else {
        		if (subPropertiesHandler == null) {
        			// One child handler per nesting level, reused for each sibling block. Its own
        			// consumeOwnStartElement flag keeps the recursion from repeating at the same
        			// level.
        			subPropertiesHandler = new PropertiesHandler(namespaceURI, elementName, qName, attrs, elementAccess);
        		}
        		else {
        			subPropertiesHandler.reset(namespaceURI, elementName, qName, attrs);
        		}
        		registerElementHandler(subPropertiesHandler);
        	}
        }
        return true;
    }

    @Override
    protected void handleEndElement(final String namespaceURI, final String elementName, final String qName, final String text) throws SAXException {
        // Do nothing
    }

    @Override
    protected void elementHandlerCompleted(final Object obj) {
    	if (obj instanceof PropertyHandler.Property) {
    		PropertyHandler.Property property = (PropertyHandler.Property)obj;
            properties.put(property.getName(), property.getValue());
        }
    	else if (obj instanceof Properties) {
    		Properties subproperties = (Properties) obj;
    		String subpropertiesName = subproperties.getName();
    		// TextUtils.isEmpty treats both null and "" as empty, so nested blocks without a
    		// usable name are logged and discarded.
    		if (TextUtils.isEmpty(subpropertiesName)) {
    			Log.w(TAG, String.format("Ignoring unnamed subproperties."));
    		}
    		else {
    			// put returns the previous mapping. For example, two nested blocks named "a" leave
    			// only the second in the map, and a warning is logged.
    			if (subProperties.put(subpropertiesName, subproperties) != null) {
    				Log.w(TAG, String.format("Multiple subproperties with name '%s. Using last occurrence.", subpropertiesName));
    			}
    		}
    	}
    }

    @Override
    protected void resetData() {
    	// Fresh maps are assigned instead of clearing the old ones, so the maps already handed to
    	// an earlier Properties are not modified by this handler.
    	properties = new LinkedHashMap<String, String>();
    	subProperties = new LinkedHashMap<String, Properties>();
        name = null;
        consumeOwnStartElement = true;
    }

    @Override
    public Properties getElement() {
        // A new Properties is built on every call from the current name and maps.
        return new Properties(name, properties, subProperties);
    }
}
