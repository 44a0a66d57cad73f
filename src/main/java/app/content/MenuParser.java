package app.content;

import app.content2.ContentHandlerEnvironment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The menu parser under the tag names that its callers test: a menu item's "submenu" and a
 * config's "menu".
 */
public class MenuParser extends MenuParser2
{
	public static final String ELEMENT_NAME = "submenu";
	public static final String MENU_TAG = "menu";

	public MenuParser(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context, uri, localName, qName, attributes);
	}
}
