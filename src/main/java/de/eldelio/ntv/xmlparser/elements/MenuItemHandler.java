/*
 * Builds one Rubric from a menuitem element in one of four ntv namespaces, reading its attributes
 * and choosing a subclass from the item type. Child elements are then folded into that rubric
 * while it is under construction. Feeds, a regions list and stock ticker URLs are read in place.
 * Properties, ads, meta, region and sub-menu elements go to lazily created child handlers, whose
 * results come back through elementHandlerCompleted. The rubric becomes visible through getElement
 * only when the end tag with the same qualified name as the start tag is seen.
 */
package de.eldelio.ntv.xmlparser.elements;

import de.eldelio.ntv.common.Constants;
import de.eldelio.ntv.config.Properties;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.DpaRegioRubric;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.RubricPropertiesEnum;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.config.VisibilityPolicy;
import de.eldelio.ntv.data.config.WeatherRubric;
import de.eldelio.ntv.data.tracking.Pixel;
import de.eldelio.ntv.data.tracking.Statistics;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.enums.FeedLayout;
import de.eldelio.ntv.xmlparser.ElementAccess;
import de.eldelio.ntv.xmlparser.ElementHandler;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MenuItemHandler extends ElementHandler<Rubric> {

	/**
	 * Rubric under construction; every child element and child-handler result is written into it,
	 * and it is copied to rubric only at the matching end tag.
	 */
	private Rubric tempRubric = null;
	/**
	 * Stays null until the end tag of the menuitem is reached.
	 */
	private Rubric rubric = null;
	/**
	 * Qualified name of the opening menuitem tag, compared in handleEndElement to recognise the
	 * closing tag.
	 */
	private String startElementQName = null;
	private PropertiesHandler props = null;
	private AdsHandler adsHandler = null;
	private MetaHandler metaHandler = null;
	/**
	 * Child handlers are created on first use and then reused through reset, and resetData leaves
	 * them in place.
	 */
	private MenuHandler subMenuHandler = null;
	private RegionHandler regionHandler = null;
	/**
	 * Non-null only between the start and end of a regions element; region results arriving
	 * outside that window are dropped.
	 */
	private List<DpaRegioRubric.Region> regions = null;
	
	public MenuItemHandler(String defaultNSUri, String localName, String qName, 
			Attributes attributes, ElementAccess elementAccess) throws SAXException {
		super(elementAccess);
		this.init(defaultNSUri, localName, qName, attributes);
	}

	@Override
	public Rubric getElement() {
		return rubric;
	}

	@Override
	protected void resetData() {
		startElementQName = null;
		tempRubric = null;
		rubric = null;
		regions = null;
	}

	@Override
	protected boolean handleStartElement(String defaultNSUri, String localName, 
			String startElementQName, Attributes attributes) throws SAXException {

		// Only menuitem elements in the plain, 12, 13 or 14 ntv namespace start a new rubric;
		// every other element is treated as a child of the current one.
		if(localName.equals("menuitem") &&
		   (Constants.NAMESPACE_NTV_URI.equals(defaultNSUri) // menuitems mit ntv-namespace
		    ||
	        Constants.NAMESPACE_NTV_12_URI.equals(defaultNSUri)
	        ||
	        Constants.NAMESPACE_NTV_13_URI.equals(defaultNSUri)
	        ||
	        Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri))) {
			this.startElementQName = startElementQName;
			String name = null;
			String id = null;
			String shortName = null;
			String pageTitle = null;
			MenuItemType type = null;
			VisibilityPolicy visibility = null;
			String showAd = null;
			String navRubricAsNew = null;
			String navRubricAsBeta = null;
			
			int attributeCount = attributes.getLength();
			// For each field the first matching attribute wins because of the null checks. An
			// attribute counts if it is itself in NAMESPACE_NTV_URI or the element is in namespace
			// 13 or 14, so unprefixed attributes on plain or 12 menuitems are ignored.
			for(int i=0; i < attributeCount; i++) {
				final String aName = attributes.getLocalName(i);
				final String aValue = attributes.getValue(i);
                if (null==name &&
                        aName.equals("name") && 
                        (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) || 
                         Constants.NAMESPACE_NTV_13_URI.equals(defaultNSUri) ||
                         Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri))) {
                    name = aValue;
                }
                else if (null==type
					&& aName.equals("type")
						&& (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
							|| Constants.NAMESPACE_NTV_13_URI.equals(defaultNSUri) 
							|| Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri))) {
                    type = MenuItemType.getByName(aValue);
				}
				else if (null==id && aName.equals("id") && 
						(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) || 
								Constants.NAMESPACE_NTV_13_URI.equals(defaultNSUri) ||
								Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri))) {
					id = aValue;
				}
				else if (shortName == null
						&& aName.equals("shortName")
						&& (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
								|| Constants.NAMESPACE_NTV_13_URI.equals(defaultNSUri)
								|| Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri))) {
					shortName = aValue;
				}
				else if (pageTitle == null
						&& aName.equals("pageTitle")
							&& (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
							|| Constants.NAMESPACE_NTV_13_URI.equals(defaultNSUri)
							|| Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri))) {
					pageTitle = aValue;
				}
				else
				// "new", "showAsNew" und "isNew" werden nur ausgewertet,
				// wenn das Attribut im NAMESPACE_NTV_URI gelistet ist.
					if (null == navRubricAsNew
						&& (aName.equals("new") || aName.equals("showAsNew") || aName.equals("isNew"))
						&& Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
						navRubricAsNew = aValue;
					}
					// beta-Attribut wird nur im NAMESPACE_NTV_URI ausgewertet
					else
						if (null == navRubricAsBeta
						&& (aName.equals("beta"))
						&& Constants.NAMESPACE_NTV_URI.equals(defaultNSUri)) {
						navRubricAsBeta = aValue;
					} else
					// "visible" wird nur im ntv:-Namespace bzw. in menuitems
					// der Namespaces 13 und 14 ausgewertet
					if (null == visibility
						&& aName.equals("visible")
						&& (Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))
							|| Constants.NAMESPACE_NTV_13_URI.equals(defaultNSUri) 
							|| Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri))) {
						// A visible value that VisibilityPolicy does not recognise hides the item
						// (NEVER) instead of leaving it unset.
						visibility = VisibilityPolicy.getByName(aValue);
						if (visibility == null)
							visibility = VisibilityPolicy.NEVER;
				}
				// "ad" wird nur im ntv:-Namespace bzw. in menuitems
				// der Namespaces 13 und 14 ausgewertet
				else if (null==showAd && aName.equals("ad") && 
						(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i)) ||		
						     Constants.NAMESPACE_NTV_13_URI.equals(defaultNSUri) ||
						     Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri))) {
					showAd = attributes.getValue(i);
				}
				
			}
			
			// Without any accepted visible attribute the item is shown (ALWAYS).
			if(visibility == null) {
				visibility = VisibilityPolicy.ALWAYS;
			}
			
            boolean isNTV14XSD = Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri);
			// Weather and stock ticker rubrics exist only in namespace 14. Elsewhere tempRubric is
			// null, so all child elements are skipped and getElement later returns null for this
			// item.
			if (MenuItemType.WEATHER.equals(type)) {
				if(isNTV14XSD) {
				    tempRubric = new WeatherRubric();
				}
				else {
				    tempRubric = null;
				}
			}
			else if (MenuItemType.STOCK_TICKER.equals(type)) {
				if(isNTV14XSD) {
					tempRubric = new StockRubric();
				}
				else {
					tempRubric = null;
				}

			}
			else if (MenuItemType.REGIONAL_NEWS.equals(type)) {
				tempRubric = new DpaRegioRubric();
			}
            else if(type != null) {
                tempRubric = new Rubric();
            }
			
			// Derives a missing id from the type name, or for SECTION and EXTERNAL from the
			// lower-cased name. Hyphens and whitespace are then stripped, so name "Sport Mix-Up"
			// on a SECTION becomes "sport mix-up" and then "sportmixup".
			if (type != null && id == null) {
				String tmp = type.getName();
				if(type == MenuItemType.SECTION || type == MenuItemType.EXTERNAL)
				    tmp = StandardUtil.noNull(name).toLowerCase(Locale.ROOT);
				
				id = tmp.replaceAll("[-\\s]", ""); // - und Leerzeichen werden im MOMO plattgemacht
			}
			
			if (tempRubric != null) {
				tempRubric.setName(name);
				tempRubric.setId(id);
				tempRubric.setShortName(shortName);
				tempRubric.setPageTitle(pageTitle);
				tempRubric.setItemType(type);
				tempRubric.setVisibility(visibility);
				// Each flag is true only for the text "true" in any letter case; values such as
				// "1" or "yes" give false.
				tempRubric.setAd(StandardUtil.noNull(showAd).equalsIgnoreCase("true"));
				tempRubric.setShowAsNew(StandardUtil.noNull(navRubricAsNew).equalsIgnoreCase("true"));
				tempRubric.setShowAsBeta(StandardUtil.noNull(navRubricAsBeta).equalsIgnoreCase("true"));
			}
		}
		else {
			// Child elements are evaluated only while a rubric is being built.
			if(tempRubric != null) {
				if((localName.equals("feed") || localName.equals("alternativefeed")) && 
				   (	Constants.NAMESPACE_NTV_URI.equals(defaultNSUri) ||
						Constants.NAMESPACE_NTV_12_URI.equals(defaultNSUri) ||
						Constants.NAMESPACE_NTV_13_URI.equals(defaultNSUri) ||
						Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri))) {
					String name = null;
					String url = null;
					FeedLayout layout = FeedLayout.UNSPECIFIED;
			
					int attributeCount = attributes.getLength();
					for(int i=0; i < attributeCount; i++) {
						String aName = attributes.getLocalName(i);
						String aValue = attributes.getValue(i);
						// Takes the first attribute whose local name is name, whatever its
						// namespace; the url loop below works the same way.
						if(name != null || !aName.equals("name")) {
							continue;
						}
						name = aValue;
						break;
					}
			
					for(int i=0; i < attributeCount; i++) {
						String aName = attributes.getLocalName(i);
						String aValue = attributes.getValue(i);
						if(url != null || !aName.equals("url")) {
							continue;
						}
						url = aValue;
						break;
					}
			
					// das letzte layout-Attribut gilt
					for(int i=0; i < attributeCount; i++) {
						String aName = attributes.getLocalName(i);
						String aValue = attributes.getValue(i);
						if(!aName.equals("layout")) {
							continue;
						}
						layout = FeedLayout.valueOfAttribute(aValue);
					}
			
					// der Börsenticker bzw. die Indikationen übernehmen die Feeds anders
					if(tempRubric instanceof StockRubric 
					   && name != null
					   && Constants.NAMESPACE_NTV_14_URI.equals(defaultNSUri)) {
						// In namespace 14 a named stock feed is routed to a dedicated URL by its
						// name and never added to the feed lists. Names not listed are dropped.
						// Content 3 is kept only while no index base URL is set, so the first one
						// wins.
						if(name.equals("Börsenticker Content 1")) {
							((StockRubric)tempRubric).setMainStocksUrl(url);
						}
						else if(name.equals("Börsenticker Content 2")) {
							((StockRubric)tempRubric).setStockIndicesUrl(url);
						}
						else if(name.equals("Börsenticker Content 4")) {
							((StockRubric)tempRubric).setCurrenciesUrl(url);
						}
						else if(name.equals("Börsenticker Content 5")) {
							((StockRubric)tempRubric).setResourcesUrl(url);
						}
						else if(name.equals("Indikationen")) {
							((StockRubric)tempRubric).setIndicationsUrl(url);
						}
						else if(name.equals("Börsenticker Content 3") 
						        && StandardUtil.isEmpty(((StockRubric)tempRubric).getStockIndexBaseUrl()) ) {
							((StockRubric)tempRubric).setStockIndexBaseUrl(url);
						}
					}
					// der MOMO-Ticker liefert zwei feeds mit dem selben inhalt, der eine hat allerdings 
					// das tag layout="left" - das ist der deprecated und wird deshalb nicht mehr 
					// beachtet.
					else if(isNotTheDeprecatedSoccerTickerFeed(tempRubric, layout)) {
						// alternativefeed entries go to the MoMo feed list and feed entries to the
						// normal feed list, in document order.
						if(localName.equals("alternativefeed")) {
							tempRubric.getMoMoFeeds().add(new MenuItemFeed(name, url, layout));
						}
						else {
							tempRubric.getFeeds().add(new MenuItemFeed(name, url, layout));
						}
					}
				}
				else if (localName.equals("feed") && 
						 Constants.NAMESPACE_NTV_11_URI.equals(defaultNSUri) &&
					     MenuItemType.SOCCER_TICKER.equals(tempRubric.getItemType())) {
					// Namespace 11 soccer ticker feeds read only attributes in NAMESPACE_NTV_URI,
					// and the last one of each name wins. Unlike the branch above, layout LEFT is
					// not filtered out here.
					String name = null;
					String url = null;
					FeedLayout layout = FeedLayout.UNSPECIFIED;
					int attributeCount = attributes.getLength();
					for(int i=0; i < attributeCount; i++) {
						String aName = attributes.getLocalName(i);
						String aValue = attributes.getValue(i);
						if(Constants.NAMESPACE_NTV_URI.equals(attributes.getURI(i))) {
							if(aName.equals("name")) {
								name = aValue;
							}
							else if(aName.equals("url")) {
								url = aValue;
							}
							else if(aName.equals("layout")) {
								layout = FeedLayout.valueOfAttribute(aValue);
							}
						}
					}
					tempRubric.getFeeds().add(new MenuItemFeed(name, url, layout));
				}
				else if (tempRubric instanceof DpaRegioRubric 
						  && localName.equals("regions") 
						  && Constants.NAMESPACE_NTV_URI.equals(defaultNSUri)) {
					// Opens a fresh list that collects regions until the regions end tag hands it
					// to the rubric.
					this.regions = new ArrayList<>();
				}
				else if (tempRubric instanceof DpaRegioRubric && (RegionHandler.handlesElement(defaultNSUri,
						localName))) {

					// Region elements are parsed by RegionHandler; each finished region arrives in
					// elementHandlerCompleted.
					if(regionHandler == null) {
						regionHandler = new RegionHandler(defaultNSUri, localName, startElementQName, 
								attributes, elementAccess);
					}
					else {
						regionHandler.reset(defaultNSUri, localName, startElementQName, attributes);
					}
					registerElementHandler(regionHandler);
				}
				else if (localName.equals(PropertiesHandler.START_TAG) && 
						(Constants.NAMESPACE_NTV_URI.equals(defaultNSUri) ||
						 Constants.NAMESPACE_NTV_12_URI.equals(defaultNSUri) ||
						 Constants.NAMESPACE_NTV_13_URI.equals(defaultNSUri))) {
					// Properties are delegated only in the plain, 12 and 13 namespaces, not in 14.
					if(props == null) {
						props = new PropertiesHandler(defaultNSUri, localName, startElementQName,
								attributes, elementAccess);
					}
					else {
						props.reset(defaultNSUri, localName, startElementQName, attributes);
					}
					
					registerElementHandler(props);
				}
				else if(AdsHandler.handlesElement(defaultNSUri, localName)) {
					if(adsHandler == null) { 
						adsHandler = new AdsHandler(defaultNSUri, localName, startElementQName, attributes, elementAccess);
					}
					else {
						adsHandler.reset(defaultNSUri, localName, startElementQName, attributes);
					}
					
					registerElementHandler(adsHandler);
				}
				else if (localName.equals("meta") && Constants.NAMESPACE_NTV_URI.equals(defaultNSUri)) {
					if(metaHandler == null) {
						metaHandler = new MetaHandler(defaultNSUri, localName, startElementQName, attributes, elementAccess);
					}
					else {
						metaHandler.reset(defaultNSUri, localName, startElementQName, attributes);
					}
					registerElementHandler(metaHandler);
				}
				else if (MenuHandler.handlesElement(defaultNSUri, localName)) {
					if(subMenuHandler == null) {
						subMenuHandler = new MenuHandler(defaultNSUri, localName, startElementQName, attributes, elementAccess);
					}
					else {
						subMenuHandler.reset(defaultNSUri, localName, startElementQName, attributes);
					}
					registerElementHandler(subMenuHandler);
				}
			}
		}
		return true;
	}

	/**
	 * prüft, ob es sich nicht um den feed des momotickers mit dem tag
	 * layout="left" handelt; der wird nicht mehr verarbeitet.
	 * 
	 * @param currentRubric aktuelle rubrik
	 * @param layout layout des feeds
	 * @return TRUE wenn der feed verarbeitet wird
	 */
    private boolean isNotTheDeprecatedSoccerTickerFeed(final Rubric currentRubric,
            final FeedLayout layout) {
        // For example a SOCCER_TICKER feed with layout LEFT gives false, the same ticker with
        // UNSPECIFIED gives true, and any other item type gives true for every layout.
        return (MenuItemType.SOCCER_TICKER != currentRubric.getItemType()
        		||
                FeedLayout.LEFT != layout
                );
    }

	@Override
	protected void handleEndElement(String defaultNSUri, String localName, String qName, String text)
			throws SAXException {
		// Matching by qualified name publishes the rubric, which may be null for weather or stock
		// items outside namespace 14.
		if (qName.equals(startElementQName)) {
			this.rubric = tempRubric;
		}
		else if (tempRubric instanceof DpaRegioRubric
				&& "regions".equals(localName)) {
		    ((DpaRegioRubric)tempRubric).setAvailableRegions(regions);
		    // Clearing the list closes the collection window, so later region results are no
		    // longer added.
		    regions = null;
		}
	}
	
	@Override
	protected void elementHandlerCompleted(Object data) {
		// Stores all properties on the rubric. Icon, ad zone and IVW tag are copied into their own
		// fields, and for stock rubrics the unlisted key detail.baseurl sets the index base URL.
		// That overwrites a Content 3 feed URL read earlier, while a later Content 3 feed is
		// skipped because the URL is already set.
		if(data instanceof Properties) {
			Properties props = (Properties)data;
			this.tempRubric.setProperties(props);
			
			// properties auswerten
			for(Map.Entry<String, String>e:props.entrySet()) {
				RubricPropertiesEnum r = RubricPropertiesEnum.getByName(e.getKey());
				if(r == null) {
					if(tempRubric instanceof StockRubric) {
						if(e.getKey().equals("detail.baseurl")) {
							((StockRubric)tempRubric).setStockIndexBaseUrl(e.getValue());
						}
					}
				}
				else if(r == RubricPropertiesEnum.ICON) {
					tempRubric.setIconUrl(e.getValue());
				}
				else if(r == RubricPropertiesEnum.AD_ZONE) {
					tempRubric.setAdZone(e.getValue());
				}
				else if (r == RubricPropertiesEnum.IVW_TAG) {
                    tempRubric.setIvwTag(e.getValue());
                }
			}
		}
		else if(data instanceof AdsHandler.AdDefinitions) {
			// Each ad definition is appended as a banner, so several ads elements add up.
			for(Advertisement def:((AdsHandler.AdDefinitions)data).getDefinitions()) {
				tempRubric.addBanner(def);
			}
		}
		else if(data instanceof MetaHandler.MetaInformation) {
			MetaHandler.MetaInformation info = (MetaHandler.MetaInformation)data;
			// Only the statistics of the meta information are used here. Each pixel is sorted into
			// one of four fields by its class, other pixel types are ignored, and a later pixel of
			// the same class replaces an earlier one.
			Statistics stats = info.getStatistics();
			if(stats != null) {
				for(Map.Entry<String, Pixel>e:stats.entrySet()) {
					if(e.getValue() instanceof AgofPixel) {
						tempRubric.setAgof((AgofPixel)e.getValue());
					}
					else if(e.getValue() instanceof InternPixel) {
						tempRubric.setInternPixel((InternPixel)e.getValue());
					}
					else if(e.getValue() instanceof TechnicalServicePixel) {
						tempRubric.setAdex((TechnicalServicePixel)e.getValue());
					}
					else if(e.getValue() instanceof ChartbeatPixel) {
						tempRubric.setChartbeatPixel((ChartbeatPixel)e.getValue());
					}
				}
			}
		}
		else if (regions != null && data instanceof DpaRegioRubric.Region) {
		    regions.add(((DpaRegioRubric.Region) data));
		}
		else if(data instanceof Menu) {
			// The nested menu's items become the rubric's sub-items, replacing any set before.
			tempRubric.setSubitems(((Menu)data).getItems());
		}
	}

}
