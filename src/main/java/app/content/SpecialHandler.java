/*
 * Collects the sections of a special element. Once the special element opens, each group element
 * is parsed by a reused child SectionHandler, and every Section it returns is appended in order.
 * When special closes, the list is copied into the array that buildResult returns; before that the
 * result is null.
 */
package app.content;

import de.eldelio.ntv.data.content.Section;

import app.content2.ContentHandlerEnvironment;
import app.xml.base.RootHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a "special" element: the sections of its "group" children, in document order, as one
 * Section array once the element has closed.
 */
public class SpecialHandler extends RootHandler
{
	/** handed on to the group handlers */
	private final String namespaceUri;
	private final List<Section> sections = new ArrayList<Section>();
	private boolean inSpecial = false;
	private Section[] result = null;
	private SectionHandler sectionHandler = null;

	public SpecialHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes, String namespaceUri) throws SAXException
	{
		super(context);
		this.namespaceUri = namespaceUri;
		dispatchStart(uri, localName, qName, attributes);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (!inSpecial)
		{
			// Elements before special are ignored, and special is matched by local name only.
			inSpecial = "special".equals(localName);
		}
		else if (SectionHandler.isGroupElement(uri, localName))
		{
			if (sectionHandler == null)
				sectionHandler = new SectionHandler(context, uri, localName, qName, attributes, namespaceUri);
			else
				sectionHandler.restart(uri, localName, qName, attributes);
			setChild(sectionHandler);
		}
		return true;
	}

	@Override
	protected void handleResult(Object child)
	{
		if (child instanceof Section)
			sections.add((Section) child);
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if (inSpecial && "special".equals(localName))
		{
			// A special with no groups yields an empty array, not null.
			result = sections.toArray(new Section[0]);
			// Clearing the flag keeps later group elements from being parsed into this result.
			inSpecial = false;
		}
	}

	@Override
	protected void clearState()
	{
		sections.clear();
		inSpecial = false;
		result = null;
	}

	@Override
	public Section[] buildResult()
	{
		return result;
	}
}
