/*
 * Reads a v1.0 chart element's attributes into a StockChartInfo when its start tag is dispatched.
 * The info becomes the result only when the element with the same qualified name closes. The first
 * chart with a non-empty url wins. A chart without a url leaves chartInfo null, so a later chart
 * element can still start one.
 */
package app.content;

import de.eldelio.ntv.data.content.StockChartInfo;

import app.aspect.NtvNamespaces;
import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import app.xml.base.RootHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the stock chart tag of an article, a v1.0 "chart" element, into a StockChartInfo. A chart
 * without a url gives no result.
 */
public class TagHandler extends RootHandler
{
	private StockChartInfo chartInfo = null;
	private StockChartInfo result = null;
	private String tagName = null;

	public TagHandler(ContentHandlerEnvironment context, String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super(context);
		dispatchStart(uri, localName, qName, attributes);
	}

	public static boolean isTagElement(String uri, String localName)
	{
		return "chart".equals(localName) && NtvNamespaces.namespaceV1_0.equals(uri);
	}

	@Override
	protected boolean handleStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (chartInfo == null && isTagElement(uri, localName))
		{
			String url = attributes.getValue(NtvNamespaces.namespaceV1_0, "url");
			// An empty url counts like a missing one. The remaining attributes are copied as read,
			// so any of them may be null.
			if (!CommonUtils.isEmpty(url))
			{
				chartInfo = new StockChartInfo();
				chartInfo.setChartUrl(url);
				chartInfo.setChangePercent(attributes.getValue(NtvNamespaces.namespaceV1_0, "changepercent"));
				// The change attribute becomes the trend, and value becomes the current value.
				chartInfo.setTrend(attributes.getValue(NtvNamespaces.namespaceV1_0, "change"));
				chartInfo.setCurrentValue(attributes.getValue(NtvNamespaces.namespaceV1_0, "value"));
				chartInfo.setIsin(attributes.getValue(NtvNamespaces.namespaceV1_0, "isin"));
				chartInfo.setInstrumentId(attributes.getValue(NtvNamespaces.namespaceV1_0, "instrumentid"));
				chartInfo.setArbitrageId(attributes.getValue(NtvNamespaces.namespaceV1_0, "arbitrageid"));
				tagName = qName;
			}
		}
		return true;
	}

	@Override
	protected void handleText(String uri, String localName, String qName, String text)
	{
		// The end of a nested element with a different qualified name does not set the result.
		if (chartInfo != null && qName.equals(tagName))
			result = chartInfo;
	}

	@Override
	protected void handleResult(Object child)
	{
	}

	@Override
	protected void clearState()
	{
		chartInfo = null;
		result = null;
		tagName = null;
	}

	@Override
	public StockChartInfo buildResult()
	{
		return result;
	}
}
