/*
 * Builds a Menu from a menu or submenu element in the NTV namespace. The opening tag pushes a Menu
 * and copies its attributes, menuitem children go to a reused MenuItemHandler, and nested submenu
 * elements go to a reused child MenuHandler. Finished MenuItems are added to the Menu at the first
 * element of objectStack, and the closing tag pops the Menu into the field returned by getElement.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.MenuTypeEnum;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.Tag;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MenuHandler extends ElementHandler<Menu>{

	private static final String TAG = Tag.of(MenuHandler.class);
	private Menu menu       = null;
	/**
	 * Created lazily on the first submenu and reset for later ones, so sibling submenus share one
	 * child handler.
	 */
	MenuHandler subMenuHandler = null;
	MenuItemHandler menuItemHandler = null;
	/**
	 * Set when this handler's own menu or submenu tag opens; a later menu tag is then ignored, and
	 * a later submenu tag is treated as a nested submenu.
	 */
	boolean started = false;
	
	public MenuHandler(String namespaceUri,  String localName, String qName, Attributes attributes, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		init(namespaceUri, localName, qName, attributes);
	}

	public static boolean handlesElement( String uri, String localName) { 
		return (("menu".equals(localName)||"submenu".equals(localName)) && Constants.NAMESPACE_NTV_URI.equals(uri)); 
	}
	
	@Override
	public Menu getElement() {
		return menu;
	}

	@Override
	protected void resetData() {
		this.menu = null;
		started = false;
	}
	
	@Override
	protected boolean handleStartElement(final String namespaceUri, final String localName, final String qName, final Attributes attributes)  throws SAXException {
		// The namespace checks below test the element's URI, which handlesElement has already
		// matched, so each attribute is chosen by its local name alone.
		if(!started && MenuHandler.handlesElement(namespaceUri, localName)) {
			Menu theMenu = new Menu();
			objectStack.push(theMenu);
			started = true;
			int nLength = attributes.getLength();
			for( int nPos = 0; nPos < nLength; ++nPos ) {
				String theKey = attributes.getLocalName(nPos);
				String theValue = attributes.getValue(nPos);
				if( theKey.equals("name") && Constants.NAMESPACE_NTV_URI.equals(namespaceUri) ) {
					// Menu Name
					theMenu.setName(theValue);
				}
				else if(theKey.equals("type") && Constants.NAMESPACE_NTV_URI.equals(namespaceUri) ) {
					// Menu Type
					Log.d(TAG, "type is " + theValue);
					theMenu.setType(MenuTypeEnum.getByName(theValue));
				}
				else if( theKey.equals("new")||(theKey.equals("showAsNew") && Constants.NAMESPACE_NTV_URI.equals(namespaceUri))) {
				// Menu is new
					theMenu.setShowAsNew(theValue.equals("true"));
				}
				else if( theKey.equals("beta") && Constants.NAMESPACE_NTV_URI.equals(namespaceUri)) {
					// Menu is beta
					theMenu.setShowAsBeta(theValue.equals("true"));
				}
				else if( theKey.equals("icon") && Constants.NAMESPACE_NTV_URI.equals(namespaceUri) ) {
					// Menu Icon
					Log.d(TAG, "icon is " + theValue);
					theMenu.setIconUrl(theValue);
				}
				else if( theKey.equals("collapsible") && Constants.NAMESPACE_NTV_URI.equals(namespaceUri) ) {
					// Menu Collapse Support
					theMenu.setCollapsible("true".equals(theValue));
				}
				else if( theKey.equals("startExpanded") && Constants.NAMESPACE_NTV_URI.equals(namespaceUri) ) {
					// Menu Initiale Einklappung
					theMenu.setCollapsed("true".equals(theValue) ? false : true);
				}
				else if( theKey.equals("clickTarget") && Constants.NAMESPACE_NTV_URI.equals(namespaceUri) ) {
					// Menu click target
					theMenu.setClickUrl(theValue);
				}
			}
		} else if (localName.equals("menuitem")){
			// menuitem and submenu children are matched by local name only, without a namespace
			// check.
			if (null == menuItemHandler) {
				menuItemHandler = new MenuItemHandler(namespaceUri,  localName, qName, attributes, elementAccess);
			} else {
				menuItemHandler.reset(namespaceUri,  localName, qName, attributes);
			}
			registerElementHandler(menuItemHandler);
		} else if(localName.equals("submenu")){
			if(subMenuHandler == null){
				subMenuHandler = new MenuHandler(namespaceUri,  localName, qName, attributes, elementAccess);
			}
			else {
				subMenuHandler.reset(namespaceUri, localName, qName, attributes);
			}
			registerElementHandler(subMenuHandler);
		}
		// Returns true for every tag, so unknown children are accepted and ignored rather than
		// refused.
		return true;
	}

	@Override
	protected void handleEndElement(final String namespaceUri, final String localName, final String qName, final String currentContent) throws SAXException {
		// Pops rather than reading the first element, so the finished Menu leaves objectStack.
		if(started && MenuHandler.handlesElement(namespaceUri, localName)) {
			this.menu = (Menu) objectStack.pop();
		}
	}

	@Override
	protected void elementHandlerCompleted(Object handledElement) {
	       // Only MenuItems are added here; completed objects of other types, including a Menu
	       // from the submenu handler, are ignored.
	       if (handledElement instanceof MenuItem) {
               ((Menu) objectStack.firstElement()).addItem((MenuItem) handledElement);
           }
	}
}
