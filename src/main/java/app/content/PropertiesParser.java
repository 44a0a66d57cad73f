/*
 * Parses nested properties elements with a stack of levels. Each opening properties element pushes
 * a Level carrying its name, and property children add entries to the top level. Each closing
 * properties element pops its Level into a Properties object. The outermost pop becomes the
 * result, and inner ones are stored by name in their parent's sub-properties. LinkedHashMaps keep
 * entries in document order.
 */
package app.content;

import de.eldelio.ntv.config.Properties;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a "properties" element: the name and value attributes of its "property" children, and
 * nested "properties" elements as named sub-properties. A repeated name replaces the earlier
 * value; unnamed sub-properties are dropped.
 */
public class PropertiesParser extends RootHandler
{
	/**
	 * Collects one open properties element's entries until it closes; its maps are then handed to
	 * the Properties constructor.
	 */
	private static final class Level
	{
		final String name;
		final LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
		final LinkedHashMap<String, Properties> subProperties = new LinkedHashMap<String, Properties>();

		Level(String name)
		{
			this.name = name;
		}
	}

	private final Deque<Level> levels = new ArrayDeque<Level>();
	private Properties result = null;

	public PropertiesParser(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	public static boolean isPropertiesTag(String uri, String localName)
	{
		return "properties".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes)
	{
		// Here any properties local name counts, in any namespace, unlike the v1.0 check in
		// isPropertiesTag.
		if ("properties".equals(localName))
		{
			levels.push(new Level(attributes.getValue(NtvNamespaces.namespaceV1_0, "name")));
		}
		else if ("property".equals(localName) && !levels.isEmpty())
		{
			// Unprefixed attributes are tried first and v1.0 namespaced ones second. A missing
			// value is stored as null.
			String name = attributes.getValue("name");
			if (name == null)
				name = attributes.getValue(NtvNamespaces.namespaceV1_0, "name");
			String value = attributes.getValue("value");
			if (value == null)
				value = attributes.getValue(NtvNamespaces.namespaceV1_0, "value");
			// A property without a name is skipped. A repeated name keeps its first position but
			// takes the new value: a=1 then a=2 leaves a single entry a=2.
			if (name != null)
				levels.peek().properties.put(name, value);
		}
		return true;
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		if ("properties".equals(localName) && !levels.isEmpty())
		{
			Level level = levels.pop();
			Properties properties = new Properties(level.name, level.properties, level.subProperties);
			// An empty stack after the pop means the outermost element has closed.
			if (levels.isEmpty())
				result = properties;
			else if (!CommonUtils.isEmpty(level.name))
				levels.peek().subProperties.put(level.name, properties);
		}
	}

	@Override
	protected void handleResult(Object child)
	{
	}

	@Override
	protected void clearState()
	{
		levels.clear();
		result = null;
	}

	@Override
	public Properties buildResult()
	{
		return result;
	}
}
