/*
 * Parses a menu or submenu element into a Menu. The first menu or submenu tag creates a Menu,
 * pushes it on the shared objects stack and fills it from its attributes. menuitem elements go to
 * a reused MenuItemParser and nested submenu elements to a reused nested MenuParser2. Items
 * returned by children are added to the Menu at the bottom of the stack, and the closing menu tag
 * pops that Menu into the field that buildResult returns.
 */
package app.content;

import app.xml.base.RootHandler;
import app.content2.ContentHandlerEnvironment;
import app.util2.LogUtil;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.MenuTypeEnum;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import logging.Logger;

import static app.aspect.NtvNamespaces.namespaceV1_0;

/*
 * Parser für die Menuekonfiguration. 
 * Das Dokument enthält Menue, Submenue und Menuepunkte. 
 */
public class MenuParser2 extends RootHandler {

	private static final String TAG = LogUtil.getTag(MenuParser2.class);
	
	// Aktuelles Menu
	private Menu menu = null;
	
	// Parser für das Submenu
	MenuParser2 submenuParser = null;
	MenuItemParser menuItemParser = null;

	/**
	 * Separates this parser's own opening tag from nested submenu tags: once it is set, a further
	 * submenu start goes to the child parser instead of creating another Menu here. Only
	 * clearState resets it.
	 */
	boolean menuOpen = false;

	/**
	 * Erzeugt einen MenuParser und initialisiert den/die Handler mit der entsprechenden SAX-Event.
	 */
	public MenuParser2(final ContentHandlerEnvironment context, final String uri, final String localName, final String qName, final Attributes attrs) throws SAXException {
		super (context);
		
		dispatchStart(uri, localName, qName, attrs);
	}

	/**
	 * Both tag names count only in the v1.0 namespace.
	 */
	public static boolean isMenuTag(final String namespace, final String name) {
		return ("menu".equals(name) || "submenu".equals(name)) && namespaceV1_0.equals(namespace);
	}
	
	@Override
	protected void handleResult(final Object result) {
		// Only MenuItem2 results are added, to the Menu at the bottom of the objects stack; any
		// other child result is ignored here.
		if (result instanceof MenuItem2) {
			// Füge gerade erzeugte Menuepunkt der Menueconfiguration hinzu
			((Menu)super.objects.firstElement()).addItem((MenuItem2) result);
		}
	}
 
	@Override
	protected void handleText(final String rawNamespaceUri, final String fieldName, final String qName, final String currentText) {	
		// Ends of menu or submenu tags seen before this parser opened its own Menu are ignored;
		// otherwise the Menu is popped and becomes the result.
		if (menuOpen && isMenuTag(rawNamespaceUri, fieldName)) {
			// SubMenu komplett geparst -> aktuelles Menu ist das zuletzt erzeugte
			menu = (Menu)super.objects.pop();
			
			return;
		}
	}


	@Override
	protected boolean handleStart(final String rawNamespaceUri, final String localName, final String qName, final Attributes attributes) throws SAXException {
		// (sub)menu Tag? 
		if (!menuOpen && isMenuTag(rawNamespaceUri, localName)) {
			// Erzeuge ein neues Menu-Objekt
			final Menu newMenu = new Menu();	
			super.objects.push(newMenu);
			menuOpen = true;
			
			// Versorge das Menu-Objekt mit allen Attributen
			final int attrCount = attributes.getLength();
			// Attributes are applied in document order, so a repeated attribute ends with its last
			// value. new is accepted in any namespace, while showAsNew and the rest require v1.0,
			// and boolean values must be exactly lowercase "true".
			for (int i = 0; i < attrCount; ++i) {
				final String name = attributes.getLocalName(i);
				final String value = attributes.getValue(i);

				if (name.equals("name") && namespaceV1_0.equals(rawNamespaceUri)) {
					// Name
					newMenu.setName(value);
				}
				else if (name.equals("type") && namespaceV1_0.equals(rawNamespaceUri)) {
					// Type
					Logger.debug(TAG, "type is " + value);
					newMenu.setType(MenuTypeEnum.getByName(value));
				}
				else if (name.equals("new") || (name.equals("showAsNew") && namespaceV1_0.equals(rawNamespaceUri))) {
					// Kennung für neuen Menupunkt
					newMenu.setShowAsNew("true".equals(value) ? true : false);
				}
				else if (name.equals("beta") && namespaceV1_0.equals(rawNamespaceUri)) {
					// Kennung für Beta-Menupunkt
					newMenu.setShowAsBeta("true".equals(value) ? true : false);
				}
				else if (name.equals("icon") && namespaceV1_0.equals(rawNamespaceUri)) {
					// Icon-Url
					Logger.debug(TAG, "icon is " + value);
					newMenu.setIconUrl(value);
				}
				else if (name.equals("collapsible") && namespaceV1_0.equals(rawNamespaceUri)) {
					newMenu.setCollapsible("true".equals(value));
				}
				else if (name.equals("startExpanded") && namespaceV1_0.equals(rawNamespaceUri)) {
					// startExpanded is inverted into collapsed: "true" gives collapsed false, any
					// other value gives true, and a missing attribute leaves the Menu's own
					// default.
					newMenu.setCollapsed(!"true".equals(value));
				}
				else if (name.equals("clickTarget") && namespaceV1_0.equals(rawNamespaceUri)) {
					newMenu.setClickTarget(value);
				}

			}
		}
		// Startelement eines Menueeintrages?
		else if (localName.equals("menuitem")) {
			// menuitem is matched by local name alone, in any namespace.
			if (menuItemParser == null) {
				menuItemParser = new MenuItemParser(this.context, rawNamespaceUri, localName, qName, attributes);
			} else {
				menuItemParser.restart(rawNamespaceUri, localName, qName, attributes);
			}
			
			super.setChild(menuItemParser);
		} //<submenu> Startelement
		else if( localName.equals("submenu")){
			// Reached for a submenu when this parser already has its Menu open, or when the tag is
			// outside the v1.0 namespace.
			if (submenuParser == null) {
				submenuParser = new MenuParser2(this.context, rawNamespaceUri, localName, qName, attributes);
			} else {
				submenuParser.restart(rawNamespaceUri, localName, qName, attributes);
			}
			
			super.setChild(submenuParser);
		}

		return true;
	}
	
	@Override
	protected void clearState() {
		// Aktuelles Menue auf Null
		menu = null;
		menuOpen = false;
	}
	
	@Override
	public Menu buildResult(){
		// Null until the closing menu tag has been handled since the last clearState.
		return menu;
	}
}
