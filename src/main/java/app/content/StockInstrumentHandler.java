/*
 * Parses one instrument element into a StockInstrument. While objects is empty, handleStart
 * creates the instrument from the instrument tag's attributes and pushes it. Later start tags add
 * the lastPrice timestamp, the exchange name and the category code, all read from attributes.
 * handleText fills the name, prices, ratios and identifiers from element text, matched by local
 * name with namespaces ignored. When handleText reaches the instrument element itself, the object
 * becomes currentInstrument, which buildResult returns and clearState clears.
 */
package app.content;

import android.text.TextUtils;

import app.content2.ContentHandlerEnvironment;
import logging.Logger;
import app.util2.LogUtil;
import app.xml.base.RootHandler;

import de.eldelio.ntv.data.stock.Category;
import de.eldelio.ntv.data.stock.StockInstrument;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StockInstrumentHandler extends RootHandler
{
    // instrument information
    private StockInstrument currentInstrument = null;

    /**
     * The opening instrument element is processed during construction, so the caller passes the
     * start tag it has already read.
     */
    public StockInstrumentHandler(ContentHandlerEnvironment environment, final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException
    {
        this(environment);
        dispatchStart( uri, localName, qName, attributes );
    }

    /**
     * Starts with nothing pushed; the first instrument start tag seen later creates the
     * instrument.
     */
    public StockInstrumentHandler(ContentHandlerEnvironment environment)
    {
        super( environment );
    }
    
    /**
     * handles the instrument tag with all it's attributes.
     *
     * @param attributes  the XMLAttributes object
     * @return a new StockInstrument object
     */
    private StockInstrument readInstrumentAttributes(final Attributes attributes)
    {
        // Always returns a new instrument. Attributes are matched by local name only, and for a
        // repeated name the last value wins; unknown attributes are skipped.
        StockInstrument result   = new StockInstrument();

        for (int i = 0; i < attributes.getLength(); ++i)
        {
            final String name = attributes.getLocalName(i);
            if (instrumentIdAttr.equals(name))
            {
                result.setInstrumentId(attributes.getValue(i));
            }
            else if (hrefAttr.equals(name))
            {
                result.setHref(attributes.getValue(i));
            }
            else if (arbitrageIdAttr.equals(name))
            {
                result.setArbitrageId(attributes.getValue(i));
            }
        }
        return result;
    }

    /**
     * Handles the attributes of the lastPrice tag, precisely the timestamp.
     *
     * @param attributes  the attributes of the lastPrice tag
     */
    private void readTimestamp(final Attributes attributes)
    {
        // timestamp

        for (int i = 0; i < attributes.getLength(); ++i)
        {
            final String name = attributes.getLocalName(i);
            if (dateTimeAttr.equals(name))
            {
                // so now we have the dateTime attribute.
                // a trailing "Z" or a zone offset with a colon is turned into the "+hhmm" form
                String timestamp = attributes.getValue(i);
                // Example: a value ending in "+01:00" becomes "+0100", and "Z" becomes "+0000",
                // the offset form the Z pattern letter parses; every Z in the string is replaced,
                // not only a trailing one.
                final String patchedTimestamp = timestamp.replaceAll("(:(\\d\\d)$)", "$2").replaceAll("Z", "+0000");
                try
                {
                    // The result is stored as milliseconds since the epoch. The single d in the
                    // pattern accepts a one- or two-digit day, and the offset in the string, not
                    // the default zone, fixes the instant.
                    final StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setTimestamp((new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ssZ")).parse(patchedTimestamp).getTime());
                }
                catch(ParseException pe)
                {
                    // silently log with warning. cannot do anything about this
                    Logger.warn(LogUtil.tagOf(this), "handleEndElement: timestamp cannot be parsed. Was " + timestamp + " and was patched to " + patchedTimestamp);
                }
            }
        }
    }

    @Override
    protected void handleResult(Object o)
    {
    }

    @Override
    protected void handleText(String uri, String localName, String name, String value)
    {
        // Text counts only after handleStart has pushed an instrument; before that every value is
        // ignored.
        if (!objects.isEmpty())
        {
            if (nameTag.equals(localName))
            {
                StockInstrument instrument = (StockInstrument) objects.firstElement();
                instrument.setName(value);
            }
            else if (lastPriceTag.equals(localName))
            {
                // Each numeric tag is read with Double.parseDouble, which needs a dot as decimal
                // separator: "12.5" gives 12.5, while "12,5" is logged as an error and the field
                // keeps its previous value.
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setLastPrice(Double.parseDouble(value));
                }
                catch(NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: actual course cannot be parsed. Was: " + value);
                }
            }
            else if (netchangeValueTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setNetChange(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference cannot be parsed. Was: " + value);
                }
            }
            else if (netchangePercentTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setNetChangePercent(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (lowPrice52WeekTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setLowPrice52Week(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (highPrice52WeekTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setHighPrice52Week(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (firstPriceTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setFirstPrice(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (yesterdayPriceTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setYesterdayPrice(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (lowPriceTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setLowPrice(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (highPriceTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setHighPrice(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (cumulativeVolumeUnitTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    // The text of cumulativeVolumeUnit is stored as the cumulative volume.
                    instrument.setCumulativeVolume(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (earningsRatioPriceTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setEarningsRatio(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (nettoDividendYieldTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setDividendYield(Double.parseDouble(value));
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (isinTag.equals(localName))
            {
                try
                {
                    // ISIN, wpk and category name are stored as raw strings, with no parsing or
                    // checks.
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setIsin(value);
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (wpkTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setWpk(value);
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }

            else if (instrumentCategoryTag.equals(localName))
            {
                try
                {
                    StockInstrument instrument = (StockInstrument) objects.firstElement();
                    instrument.setCategoryName(value);
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LogUtil.tagOf(this), "handleEndElement: difference (percent) cannot be parsed. Was: " + value);
                }
            }
            else if (instrumentTag.equals(localName))
            {
                // Only here does the pushed object become the result; until handleText sees the
                // instrument element, buildResult returns null.
                currentInstrument = (StockInstrument) objects.firstElement();
            }
        }
    }

    @Override
    protected boolean handleStart(String uri, String localName, String name, Attributes attributes)
    {
        // Before an instrument is pushed, only the instrument tag is acted on and every other tag
        // is skipped; once one is pushed, another instrument tag gets no special handling here.
        if (objects.isEmpty())
        {
            if (instrumentTag.equals(localName))
            {
                final StockInstrument result = readInstrumentAttributes(attributes);
                if (result != null)
                {
                    objects.push(result);
                }
            }
        }
        else
        {
            if (lastPriceTag.equals(localName))
            {
                // lastPrice carries its timestamp as an attribute, so the timestamp is read at the
                // start tag, while the price itself comes from the text in handleText.
                readTimestamp(attributes);
            }
            else if (exchangeTag.equals(localName))
            {
                for (int i = 0; i < attributes.getLength(); ++i)
                {
                    final String attrName = attributes.getLocalName(i);
                    // Every name attribute on the exchange element overwrites the exchange, so the
                    // last one wins; its value is fetched again through the attribute's qualified
                    // name.
                    if (nameAttr.equals(attrName))
                    {
                        final String exchange = attributes.getValue(attributes.getQName(i));
                        final StockInstrument instrument = (StockInstrument) objects.firstElement();
                        instrument.setExchange(exchange);
                    }
                }
            }
            else if (instrumentCategoryTag.equals(localName))
            {
                // The code attribute is matched by local name, and the last one wins.
                String rawCategory = null;
                for (int i = 0; i < attributes.getLength(); ++i)
                {
                    if (codeAttr.equals(attributes.getLocalName(i)))
                    {
                        rawCategory = attributes.getValue(i);
                    }
                }
                // TextUtils.isEmpty is true for both null and an empty string, so a missing or
                // empty code leaves the category unset.
                if (!TextUtils.isEmpty(rawCategory))
                {
                    try
                    {
                        // Enum valueOf needs the exact constant name, letter case included; an
                        // unknown code is logged under the instrument tag name, and the category
                        // stays unset.
                        final Category category = Category.valueOf(rawCategory);
                        final StockInstrument instrument = (StockInstrument) objects.firstElement();
                        instrument.setCategory(category);
                    }
                    catch (IllegalArgumentException e) 
                    {
                        Logger.logException(instrumentTag, String.format("unknown instrument category '%s'", rawCategory ), e);
                    }
                }
            }
        }
        // Returns true for every tag, including those it skipped.
        return true;
    }

    @Override
    protected void clearState()
    {
        // Only the published result is cleared here.
        currentInstrument = null;
    }

    @Override
    public StockInstrument buildResult()
    {
        // Null until handleText has seen the instrument element, and again after clearState.
        return currentInstrument;
    }


    /**
     * Local names of elements and attributes, compared without namespace. nameTag and nameAttr
     * share the value "name": the first matches an element's text in handleText, the second the
     * exchange element's attribute in handleStart.
     */
    public static String earningsRatioPriceTag = "earningsRatioPrice";
    public static String nettoDividendYieldTag = "nettoDividendYield";
    public static String instrumentCategoryTag = "instrumentCategory";
    public static String isinTag = "isin";
    public static String wpkTag = "wpk";
    public static String instrumentIdAttr = "instrumentId";
    public static String hrefAttr = "href";
    public static String dateTimeAttr = "dateTime";
    public static String arbitrageIdAttr = "arbitrageId";
    public static String codeAttr = "code";
    public static String instrumentTag = "instrument";
    public static String nameTag = "name";
    public static String lastPriceTag = "lastPrice";
    public static String netchangeValueTag = "netchangeValue";
    public static String netchangePercentTag = "netchangePercent";
    public static String exchangeTag = "exchange";
    public static String nameAttr = "name";
    public static String lowPrice52WeekTag = "lowPrice52Week";
    public static String highPrice52WeekTag = "highPrice52Week";
    public static String firstPriceTag = "firstPrice";
    public static String yesterdayPriceTag = "yesterdayPrice";
    public static String lowPriceTag = "lowPrice";
    public static String highPriceTag = "highPrice";
    public static String cumulativeVolumeUnitTag = "cumulativeVolumeUnit";
}
