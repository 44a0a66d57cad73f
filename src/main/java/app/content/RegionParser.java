/*
 * Reads a region element into a DpaRegioRubric.Region. The opening tag's name, region and info
 * attributes are stored. When a region element closes with name or region set, the Region is built
 * from them. Each missing one is filled from the other.
 */
package app.content;

import de.eldelio.ntv.data.config.DpaRegioRubric;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads one "region" of a regional news rubric from its name, region and info attributes. A
 * missing name or region takes the other's value; with neither there is no result.
 */
public class RegionParser extends RootHandler
{
	private String name = null;
	private String region = null;
	private String info = null;
	private DpaRegioRubric.Region result = null;

	public RegionParser(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	public static boolean isRegionTag(String uri, String localName)
	{
		return "region".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes)
	{
		// Only a v1.0 region element sets the fields, and a later one overwrites all three,
		// including info with null.
		if (isRegionTag(uri, localName))
		{
			name = attributes.getValue(NtvNamespaces.namespaceV1_0, "name");
			region = attributes.getValue(NtvNamespaces.namespaceV1_0, "region");
			info = attributes.getValue(NtvNamespaces.namespaceV1_0, "info");
		}
		return true;
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		// For example, name "Nord" with no region attribute gives a Region whose name and region
		// are both "Nord". info is passed as read, null if absent. A closing region in any
		// namespace triggers this.
		if ("region".equals(localName) && (CommonUtils.hasText(name) || CommonUtils.hasText(region)))
			result = new DpaRegioRubric.Region(CommonUtils.orDefault(name, region), CommonUtils.orDefault(region, name), info);
	}

	@Override
	protected void handleResult(Object child)
	{
	}

	@Override
	protected void clearState()
	{
		name = null;
		region = null;
		info = null;
		result = null;
	}

	@Override
	public DpaRegioRubric.Region buildResult()
	{
		return result;
	}
}
