/*
 * Parses one instrument element from a SAX stream into a StockInstrument. The first instrument
 * start tag, seen while objectStack is empty, creates the object from its instrumentId, href and
 * arbitrageId attributes and pushes it. Later start tags read attributes: the quote time on
 * lastPrice, the exchange name, and the category code. Later end tags parse element text into
 * numeric or string fields. The object reaches getElement only when the closing instrument tag is
 * handled, and resetData clears it again.
 */
package de.eldelio.ntv.xmlparser.elements;

import android.text.TextUtils;

import de.eldelio.ntv.data.stock.Category;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.Tag;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds one StockInstrument from an "instrument" element. The instrument is the first object
 * pushed on objectStack, and every child element writes into ((StockInstrument) objectStack.firstElement()).
 */
public class StockInstrumentHandler extends ElementHandler<StockInstrument> {
	/**
	 * Holds the finished instrument; it stays null until the closing instrument tag copies the
	 * bottom of objectStack into it, and resetData sets it back to null.
	 */
	private StockInstrument element = null;

	/**
	 * Attribute of the exchange element whose value becomes the exchange. It shares the string
	 * "name" with TAG_NAME, but one is compared with attribute names and the other with element
	 * names, so they do not collide.
	 */
	public static String ATTRIBUTE_EXCHANGE_NAME = "name";

	public static String ATTRIBUTE_CODE = "code";

	/**
	 * Root element name. It is the only tag that creates an instrument, and the category warning
	 * also uses it as its log tag.
	 */
	public static String TAG = "instrument";

	public static String ATTRIBUTE_INSTRUMENT_ID = "instrumentId";

	/**
	 * Attribute of lastPrice holding the quote time; handlePriceAttributes rewrites its zone
	 * offset before parsing it.
	 */
	public static String ATTRIBUTE_DATE_TIME = "dateTime";

	public static String TAG_NAME = "name";

	public static String TAG_EXCHANGE = "exchange";

	public static String TAG_LAST_PRICE = "lastPrice";

	/**
	 * The netchangeValue element feeds setDifference, and netchangePercent below feeds
	 * setDifferencePercent.
	 */
	public static String TAG_DIFFERENCE_ABSOLUT = "netchangeValue";

	public static String TAG_DIFFERENCE_PERCENT = "netchangePercent";

	/**
	 * The href, instrumentId and arbitrageId attributes are read only from the instrument element
	 * itself, in createInstrument.
	 */
	public static String ATTRIBUTE_DETAIL_LINK = "href";

	public static String ATTRIBUTE_ARBITRAGEID = "arbitrageId";

	/**
	 * Used at both ends of the element: the code attribute of the start tag selects a Category,
	 * and the element text at the end tag becomes the category name.
	 */
	public static String TAG_INSTRUMENTCATEGORY = "instrumentCategory";

	public static String TAG_LOWPRICE52WEEK = "lowPrice52Week";

	public static String TAG_HIGHPRICE52WEEK = "highPrice52Week";

	public static String TAG_FIRSTPRICE = "firstPrice";

	public static String TAG_YESTERDAYPRICE = "yesterdayPrice";

	public static String TAG_LOWPRICE = "lowPrice";

	public static String TAG_HIGHPRICE = "highPrice";

	public static String TAG_CUMULATIVEVOLUMEUNIT = "cumulativeVolumeUnit";

	public static String TAG_EARNINGSRATIOPRICE = "earningsRatioPrice";

	public static String TAG_NETTODIVIDENDYIELD = "nettoDividendYield";

	public static String TAG_ISIN = "isin";

	public static String TAG_WPK = "wpk";

	/**
	 * Hands elementAccess to the superclass first, then runs the opening element through init so
	 * handling starts with that element.
	 */
	public StockInstrumentHandler(final String namespaceURI,
			final String localName, final String qName,
			final Attributes attributes, final ElementAccess elementAccess)
			throws SAXException {
		super(elementAccess);
		init(namespaceURI, localName, qName, attributes);
	}

	/**
	 * Runs neither super(elementAccess) nor init, so no opening element has been handled when it
	 * returns.
	 */
	public StockInstrumentHandler() {
	}

	@Override
	public StockInstrument getElement() {
		return element;
	}

	@Override
	protected void elementHandlerCompleted(Object subElement) {
	}

	@Override
	protected void resetData() {
		element = null;
	}

	@Override
	protected boolean handleStartElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		// An empty stack means no instrument has been opened yet. Only the instrument tag creates
		// one, and any other element seen before it is ignored.
		if (objectStack.isEmpty()) {
			if (TAG.equals(localName)) {
				StockInstrument element = createInstrument(attributes);
				if (element != null) {
					objectStack.push(element);
				}
			}
		} else {
			// Only the dateTime attribute is read here; the price itself is the element text and
			// is parsed in handleEndElement.
			if (TAG_LAST_PRICE.equals(localName)) {
				handlePriceAttributes(attributes);
			} else if (TAG_EXCHANGE.equals(localName)) {
				// Attributes are matched by local name, so a prefixed or unprefixed name attribute
				// both count; the value is then looked up through the attribute's qualified name.
				for (int attrIndex = 0; attrIndex < attributes.getLength(); attrIndex++) {
					String name = attributes.getLocalName(attrIndex);
					if (ATTRIBUTE_EXCHANGE_NAME.equals(name)) {
						String value = attributes.getValue(attributes
								.getQName(attrIndex));
						((StockInstrument) objectStack.firstElement()).setExchange(value);
					}
				}
			} else if (TAG_INSTRUMENTCATEGORY.equals(localName)) {
				// valueOf is case-sensitive, so the code must equal a Category constant name
				// exactly. An unknown code is logged and no category is set. An empty or missing
				// code is skipped without a log entry.
				String code = attributes.getValue(ATTRIBUTE_CODE);
				if (!TextUtils.isEmpty(code)) {
					try {
						Category category = Category.valueOf(code);
						((StockInstrument) objectStack.firstElement()).setInstrumentCategory(
								category);
					} catch (IllegalArgumentException e) {
						Log.w(TAG, String.format(
								"unknown instrument category '%s'", code), e);
					}
				}
			}
		}
		// Returns true for every start element, whether handled or not.
		return true;
	}

	@Override
	protected void handleEndElement(String namespaceURI, String localName,
			String qName, String elementValue) throws SAXException {
		// End events that arrive before an instrument exists are ignored.
		if (!objectStack.isEmpty()) {
			if (TAG_NAME.equals(localName)) {
				((StockInstrument) objectStack.firstElement()).setName(elementValue);
			} else if (TAG_LAST_PRICE.equals(localName)) {
				// Double.parseDouble expects a dot as the decimal separator. "12.34" gives 12.34,
				// while "12,34" throws NumberFormatException, which is logged, and the setter is
				// skipped.
				try {
					((StockInstrument) objectStack.firstElement()).setActualCourse(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: actual course cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_DIFFERENCE_ABSOLUT.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setDifference(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_DIFFERENCE_PERCENT.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setDifferencePercent(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_LOWPRICE52WEEK.equals(localName)) {
				// The remaining numeric fields follow the same pattern: the text is parsed as a
				// double, and on NumberFormatException a warning is logged and the setter is
				// skipped.
				try {
					((StockInstrument) objectStack.firstElement()).setLowPrice52Week(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_HIGHPRICE52WEEK.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setHighPrice52Week(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_FIRSTPRICE.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setFirstPrice(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_YESTERDAYPRICE.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setYesterdayPrice(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_LOWPRICE.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setLowPrice(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_HIGHPRICE.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setHighPrice(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_CUMULATIVEVOLUMEUNIT.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setCumulativeVolumeUnit(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_EARNINGSRATIOPRICE.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setEarningsRatioPrice(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_NETTODIVIDENDYIELD.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setNettoDividendYield(
							Double.parseDouble(elementValue));
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_ISIN.equals(localName)) {
				// ISIN, WPK and category name are stored as the raw element text, without
				// conversion.
				try {
					((StockInstrument) objectStack.firstElement()).setIsin(elementValue);
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_WPK.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setWpk(elementValue);
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG_INSTRUMENTCATEGORY.equals(localName)) {
				try {
					((StockInstrument) objectStack.firstElement()).setCategoryName(elementValue);
				} catch (NumberFormatException nfe) {
					Log.w(Tag.of(this),
							"handleEndElement: difference (percent) cannot be parsed. Was: "
									+ elementValue);
				}
			} else if (TAG.equals(localName)) {
				// The closing instrument tag publishes the result. Until then getElement returns
				// null, even though fields are already being filled on the stack object.
				element = ((StockInstrument) objectStack.firstElement());
			}
		}
	}

	/**
	 * Builds a fresh instrument from the instrument element's own attributes, matched by local
	 * name in any namespace. Unknown attributes are ignored, and absent ones leave the matching
	 * fields untouched.
	 */
	private StockInstrument createInstrument(Attributes attributes) {
		StockInstrument result = new StockInstrument();
		for (int index = 0; index < attributes.getLength(); index++) {
			String name = attributes.getLocalName(index);
			if (ATTRIBUTE_INSTRUMENT_ID.equals(name)) {
				result.setInstrumentId(attributes.getValue(index));
			} else if (ATTRIBUTE_DETAIL_LINK.equals(name)) {
				result.setDetailLink(attributes.getValue(index));
			} else if (ATTRIBUTE_ARBITRAGEID.equals(name)) {
				result.setArbitrageId(attributes.getValue(index));
			}
		}

		return result;
	}

	private void handlePriceAttributes(Attributes attributes) {
		for (int index = 0; index < attributes.getLength(); index++) {
			String name = attributes.getLocalName(index);
			if (ATTRIBUTE_DATE_TIME.equals(name)) {
				// The first replaceAll drops the colon before the final two digits, so an offset
				// of +01:00 becomes +0100. The second turns Z into +0000. A value ending in
				// seconds followed by Z does not end in colon plus two digits, so only the second
				// rule applies to it.
				String value = attributes.getValue(index);
				// prepare timestamp.
				String hmzParseable = value
						.replaceAll("(:(\\d\\d)$)", "$2") // fix time zone
						.replaceAll("Z", "+0000"); // convert date/time
				// The Z letter in the pattern reads offsets like +0100, and a single d also
				// accepts two-digit days. getTime yields milliseconds since the epoch, and because
				// the offset is explicit the device time zone does not change the result.
				try {
					((StockInstrument) objectStack.firstElement()).setCourseTimestamp(
							new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ssZ")
									.parse(hmzParseable).getTime());
				} catch (ParseException e) {
					// On failure both the original and the rewritten string are logged, and no
					// timestamp is set.
					Log.e(Tag.of(this),
							"handleEndElement: timestamp cannot be parsed. Was "
									+ value + " and was patched to "
									+ hmzParseable);
				}
			}
		}
	}
}
