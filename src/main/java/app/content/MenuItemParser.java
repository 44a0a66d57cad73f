/*
 * Builds one Rubric from a menuitem element of the menu configuration XML, driven as a SAX
 * handler. handleStart reads the menuitem attributes and creates a Rubric subclass chosen by item
 * type and namespace. While that rubric exists, it parses feed entries itself and hands other
 * nested elements (regions, MenuParser elements, ad slots, tracking pixels, submenus) to child
 * parsers that are created on first use and reused through restart. Finished child objects come
 * back through handleResult and are copied onto currentRubric. At the menuitem end tag, handleText
 * moves the rubric into lastRubric, which is what buildResult returns.
 */
package app.content;

import app.xml.base.RootHandler;
import app.content2.ContentHandlerEnvironment;
import app.util2.CommonUtils;
import ac.PixelMap;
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
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatPixel;
import de.eldelio.ntv.data.tracking.googleanalytics.GA4Pixel;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.enums.FeedLayout;
import de.syvovio.parser.config.MenuItemIdGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import static app.aspect.NtvNamespaces.namespaceV1_0;
import static app.aspect.NtvNamespaces.namespaceV1_2;
import static app.aspect.NtvNamespaces.namespaceV1_3;
import static app.aspect.NtvNamespaces.namespaceV1_4;

/**
 * Parser für Menuepunkte
 */
public class MenuItemParser extends RootHandler {
    
    /**
     * Lives as long as the parser and is not reset by clearState; it turns the id, name and item
     * type of each menuitem into the id stored on the rubric.
     */
    private final MenuItemIdGenerator idGenerator = new MenuItemIdGenerator();

	// Aktueller Menueeintrag
	private Rubric currentRubric = null;
	/**
	 * Set only when the menuitem end tag is handled, so buildResult yields a rubric only for a
	 * fully parsed item, after all child results have been applied to currentRubric.
	 */
	private Rubric lastRubric = null;
	
	// QName des Menuepunkt-Elements
	private String menuItemQName = null;
	
	
	// Parser für die Unterelemente eines Menuepunktes
	private MenuParser feedParser = null;
	/**
	 * Child parsers are created on first need and reused with restart for later elements, so one
	 * instance serves every occurrence within and across menu items; clearState does not drop
	 * them.
	 */
	private AdSlotHandler bannerParser = null;
	private AdsHandler pixelParser = null;
	private MenuParser2 submenuParser = null;
	private RegionParser regionParser = null;
	
	// Liste der verfügbaren Regionen, wenn der Menuepunkt vom Typ "regions" ist
	private List availableRegions = null;
	
	/**
	 * Erzeugt einen Menuepunktparser und initialisiert den/die Handler mit der entsprechenden SAX-Event.
	 */
	public MenuItemParser(final ContentHandlerEnvironment context, final String uri, final String localName, final String qName, final Attributes attrs) throws SAXException {
		super (context);

		// MenuParser2 creates this parser from inside its own start event for menuitem, so that
		// same event is replayed here through dispatchStart.
		dispatchStart(uri, localName, qName, attrs);
	}
	
	/**
	 * Prüft, ob ein Feed übernommen wird: linke Feeds von Menuepunkten vom Typ soccerticker werden verworfen
	 */
	private boolean isAllowedLayout(final Rubric currentRubric, final FeedLayout layout) {
        // Only a soccer-ticker item combined with the LEFT layout is rejected; other item types
        // keep LEFT feeds, and soccer tickers keep every other layout, including UNSPECIFIED.
        return !(MenuItemType.SOCCER_TICKER == currentRubric.getItemType() && 
                 FeedLayout.LEFT == layout);
    }
	
	/**
	 * Dispatches on the runtime type of the object a finished child parser delivers. Every branch
	 * writes into currentRubric, which is non-null here because handleStart only starts children
	 * inside its currentRubric != null branch.
	 */
	@Override
	protected void handleResult(final Object result) {
		if (result instanceof Properties) {
			Properties props = (Properties) result;
			//set complete properties to rubric
			currentRubric.setProperties(props);
			
			// Known property names are mapped onto dedicated rubric fields, and other known names
			// are left only in the stored properties; the detail.baseurl key is checked only when
			// getByName returns null for it, and only on a stock rubric.
			for (Map.Entry<String, String> entry: props.entrySet()) {
			    RubricPropertiesEnum property = RubricPropertiesEnum.getByName(entry.getKey());
			    if (property != null) {
			        if (property == RubricPropertiesEnum.ICON) {
			            currentRubric.setIconUrl(entry.getValue());
			        } else if (property == RubricPropertiesEnum.AD_ZONE) {
						currentRubric.setAdZone(entry.getValue());
			        } else if (property == RubricPropertiesEnum.IVW_TAG) {
						currentRubric.setIvwTag(entry.getValue());
					}
			    } else if (currentRubric instanceof StockRubric && entry.getKey().equals("detail.baseurl")) {
			            ((StockRubric)currentRubric).setStockIndexBaseUrl(entry.getValue());
			    }
			}
		} 
		else if (result instanceof AdSlotHandler.AdSlotList) {
			// Each advertisement of the slot list is passed to addBanner in list order, so several
			// ad slot elements each contribute their banners.
			List<Advertisement> ads = ((AdSlotHandler.AdSlotList) result).getAdvertisements();
			for (Advertisement ad : ads) {
				currentRubric.addBanner(ad);
			}
		
		} else if (result instanceof AdsHandler.ImageHolder) {
			AdsHandler.ImageHolder imageHolder = (AdsHandler.ImageHolder) result;
			PixelMap pixelMap = imageHolder.getPixels();
			if (pixelMap != null) {
				// Each pixel is routed by its class, so the setter is called once per pixel; pixel
				// classes not listed here are skipped.
				for (Map.Entry entry : pixelMap.entrySet()) {
					if (entry.getValue() instanceof AgofPixel) {
						currentRubric.setAgof((AgofPixel) entry.getValue());
					} else if (entry.getValue() instanceof GA4Pixel) {
						// The GA4 pixel is the only one that also needs the rubric provider from
						// the context.
						currentRubric.setGA4Data((GA4Pixel) entry.getValue(), context.getRubricProvider());
					} else if (entry.getValue() instanceof InternPixel) {
						currentRubric.setInternPixel((InternPixel) entry.getValue());
					} else if (entry.getValue() instanceof TechnicalServicePixel) {
						currentRubric.setAdex((TechnicalServicePixel) entry.getValue());
					} else if (entry.getValue() instanceof ChartbeatPixel) {
						currentRubric.setChartbeatPixel((ChartbeatPixel) entry.getValue());
					}
				}
			}
		
		// Ist Object eine Regionennamen UND steht der Parser nach einem <regions> Tag?
		} else if (availableRegions != null && result instanceof DpaRegioRubric.Region) {
			
			// Region übernehmen
			availableRegions.add(result);
		
		} else if (result instanceof Menu) {
			// Ist Object ein Menu -> Subitems für diesen Menuepunkt setzen
			currentRubric.setSubitems(((Menu)result).getItems());
		}
	}
 
	/**
	 * Called at element ends. The end of the menuitem itself, matched by the remembered qName and
	 * not by namespace, publishes the rubric. The end of a regions element in a regional rubric
	 * stores the collected list and nulls availableRegions, which also stops handleResult from
	 * collecting further Region objects.
	 */
	@Override
	protected void handleText(final String rawNamespaceUri, final String fieldName, final String qName, final String currentText) {	
		if (qName.equals(menuItemQName)) {	
			lastRubric = currentRubric;
		}
		// Endelement eines <regions> Tags
		else if (currentRubric instanceof DpaRegioRubric && "regions".equals(fieldName)) {
			// Regionennamen für den DpaRegioRubric übernehmen 
			((DpaRegioRubric)currentRubric).setAvailableRegions(availableRegions);
			availableRegions = null;
		}
	}


	/**
	 * menuitem elements in the v1.0 to v1.4 namespaces start a new rubric; any other element is
	 * looked at only while a rubric exists, so the children of an item whose rubric was set to
	 * null are skipped. Returns true for every element, recognised or not.
	 */
	@Override
	protected boolean handleStart(final String rawNamespaceUri, final String localName, final String qName, final Attributes attributes) throws SAXException {

		if (localName.equals("menuitem") && (namespaceV1_0.equals(rawNamespaceUri) ||
				namespaceV1_2.equals(rawNamespaceUri) ||
				namespaceV1_3.equals(rawNamespaceUri) ||
				namespaceV1_4.equals(rawNamespaceUri))) {
			// Namen des Menuepunktes merken
			menuItemQName = qName;
			// Rubrik-Objekt erzeugen
			final int attrCount = attributes.getLength();
			// Each local keeps the first matching value, because every branch below checks for
			// null first; a repeated attribute keeps its first occurrence.
			String name = null;
			String id   = null;
			String shortname = null;
			String pageTitle = null;
			String newFlag = null;
			String betaFlag = null;
			String adFlag = null;
			VisibilityPolicy policy = null;
			MenuItemType itemType = null;

			// Besonderheit -> Attribute am Ende auswerten
			for (int i = 0; i < attrCount; ++i) {
				// An attribute counts when its own namespace is v1.0 or when the element is in
				// v1.3 or v1.4; for a v1.2 element only attributes explicitly in v1.0 are read,
				// and beta is read only when the element itself is in v1.0.
				final String localname = attributes.getLocalName(i);
				final String value = attributes.getValue(i);

				// Name
				if (name == null && localname.equals("name") && 
						(namespaceV1_0.equals(attributes.getURI(i)) || namespaceV1_3.equals(rawNamespaceUri) || namespaceV1_4.equals(rawNamespaceUri))) {
					name = value;
				}
				else if(itemType == null && localname.equals("type") && 
						(namespaceV1_0.equals(attributes.getURI(i)) || namespaceV1_3.equals(rawNamespaceUri) || namespaceV1_4.equals(rawNamespaceUri))) {
					itemType = MenuItemType.getByName(value);
				}
				else if (id == null && localname.equals("id") && 
						(namespaceV1_0.equals(attributes.getURI(i)) || namespaceV1_3.equals(rawNamespaceUri) || namespaceV1_4.equals(rawNamespaceUri))) {
				        id = value;
				}
				else if(shortname == null && localname.equals("shortName") && 
						(namespaceV1_0.equals(attributes.getURI(i)) || namespaceV1_3.equals(rawNamespaceUri) || namespaceV1_4.equals(rawNamespaceUri))){
					shortname = value;
				}
				else if (pageTitle == null && localname.equals("pageTitle") && 
						(namespaceV1_0.equals(attributes.getURI(i)) || namespaceV1_3.equals(rawNamespaceUri) || namespaceV1_4.equals(rawNamespaceUri))) {
					pageTitle = value;
				}
				// Icon fuer neuen menupunkt
				else if (newFlag == null && (localname.equals("new") || localname.equals("showAsNew") || localname.equals("isNew")) && 
						(namespaceV1_0.equals(attributes.getURI(i)) || namespaceV1_3.equals(rawNamespaceUri) || namespaceV1_4.equals(rawNamespaceUri))) {
					// Kennung für neuen Menupunkt
					newFlag = value;
				}
				else if (betaFlag == null && localname.equals("beta") && namespaceV1_0.equals(rawNamespaceUri)) {
					// Kennung für Beta-Menupunkt
					betaFlag = value;
				}
				// Sichtbarkeit des Menuepunktes
				else if(policy == null && localname.equals("visible") && 
						(namespaceV1_0.equals(attributes.getURI(i)) || namespaceV1_3.equals(rawNamespaceUri) || namespaceV1_4.equals(rawNamespaceUri))){

					// A visible value that getByName cannot map hides the item with NEVER, whereas
					// a missing visible attribute falls through to ALWAYS below.
					policy = VisibilityPolicy.getByName(value);
					if(policy == null){							
						policy = VisibilityPolicy.NEVER;
					}
				}
				else if (adFlag == null && localname.equals("ad") && 
						(namespaceV1_0.equals(attributes.getURI(i)) || namespaceV1_3.equals(rawNamespaceUri) || namespaceV1_4.equals(rawNamespaceUri))) {
					adFlag = attributes.getValue(i);
				}
			}
			
			if(policy == null){
				policy = VisibilityPolicy.ALWAYS;
			}
			
			// Weather and stock-ticker items are built only for the v1.4 namespace; in older
			// namespaces currentRubric is nulled, so their nested elements are skipped and the end
			// tag publishes null.
			if (MenuItemType.WEATHER.equals(itemType)) {
				if (namespaceV1_4.equals(rawNamespaceUri)) {
					currentRubric = new WeatherRubric();
				} else {
					currentRubric = null;
				}
			} else if (MenuItemType.STOCK_TICKER.equals(itemType)) {
				if (namespaceV1_4.equals(rawNamespaceUri)) {
					currentRubric = new StockRubric();
				} else {
					currentRubric = null;
				}
			} else if (MenuItemType.REGIONAL_NEWS.equals(itemType)) {
				// Regional news items get a DpaRegioRubric in any accepted namespace, which
				// enables the regions and region-tag branches below.
				currentRubric = new DpaRegioRubric();
			}
			else if (itemType != null) {
				currentRubric = new Rubric();
			}
			
			// Computed before the null check, so the generator is called even for items whose
			// rubric was set to null.
			final String hashId = this.idGenerator.useOrTryGeneratingId(id, name, itemType);
			if (currentRubric != null) {
				currentRubric.setName(name);
				currentRubric.setId(hashId);
				currentRubric.setShortName(shortname);
				currentRubric.setPageTitle(pageTitle);
				currentRubric.setItemType(itemType);
				currentRubric.setVisibility(policy);
				// The flags are true only for a case-insensitive "true": ad="TRUE" gives true,
				// ad="yes" gives false, and a missing attribute becomes an empty string and
				// therefore false.
				currentRubric.setAd(CommonUtils.nullToEmpty(adFlag).equalsIgnoreCase("true"));
				currentRubric.setShowAsNew(CommonUtils.nullToEmpty(newFlag).equalsIgnoreCase("true"));
				currentRubric.setShowAsBeta(CommonUtils.nullToEmpty(betaFlag).equalsIgnoreCase("true"));
			}		
		}
		else if(currentRubric != null){
			// feed and alternativefeed share this attribute parsing; momo later sends
			// alternativefeed entries to the MoMo feed list and feed entries to the regular list.
			if ((localName.equals("feed") || (localName.equals("alternativefeed"))) && 
					(namespaceV1_0.equals(rawNamespaceUri) || namespaceV1_2.equals(rawNamespaceUri)  ||
						namespaceV1_3.equals(rawNamespaceUri) || namespaceV1_4.equals(rawNamespaceUri))) {
				final int attrCount = attributes.getLength();
				String name = null;
				String url = null;
				FeedLayout feedLayout = FeedLayout.UNSPECIFIED;
				boolean momo = localName.equals("alternativefeed");

				// Attribute des Feeds
				for (int i = 0; i < attrCount; ++i) {
					final String localname = attributes.getLocalName(i);
					final String value = attributes.getValue(i);

					// Name
					if (name == null && localname.equals("name")) {
						name = value;
					}
					// URL
					else if (url == null && localname.equals("url")) {
						url = value;
					}
					else if (localname.equals("layout")) {
						// Unlike name and url, layout has no first-wins guard, so a repeated
						// layout attribute takes its last value; without any, the UNSPECIFIED
						// default stays.
						feedLayout = FeedLayout.valueOfAttribute(value);
					}
				}
				
				// Spezialfall Börsenticker
				if (currentRubric instanceof StockRubric && name != null && namespaceV1_4.equals(rawNamespaceUri)) {
					// For a v1.4 stock rubric with a named feed this branch replaces the generic
					// one: known names fill dedicated URLs and any other name is dropped instead
					// of being added to the feeds. Content 3 fills the index base URL only if it
					// is still empty, for example when no detail.baseurl property has set it.
					if (name.equals("Börsenticker Content 1")) {
						((StockRubric) currentRubric).setMainStocksUrl(url);
					} else if (name.equals("Börsenticker Content 2")) {
						((StockRubric) currentRubric).setStockIndicesUrl(url);
					} else if (name.equals("Börsenticker Content 4")) {
						((StockRubric) currentRubric).setCurrenciesUrl(url);
					} else if (name.equals("Börsenticker Content 5")) {
						((StockRubric) currentRubric).setResourcesUrl(url);
					} else if (name.equals("Indikationen")) {
						((StockRubric) currentRubric).setIndicationsUrl(url);
					} else if (name.equals("Börsenticker Content 3")
							&& CommonUtils.isEmpty(((StockRubric) currentRubric).getStockIndexBaseUrl())) {
                        ((StockRubric) currentRubric).setStockIndexBaseUrl(url);
					}
				}
				// restliche Feeds
				else if(isAllowedLayout(currentRubric, feedLayout)){
					(momo ?
						currentRubric.getMoMoFeeds() :
						currentRubric.getFeeds()).add(new MenuItemFeed(name, url, feedLayout));
				}
			}
			else if(currentRubric instanceof DpaRegioRubric && localName.equals("regions") && namespaceV1_0.equals(rawNamespaceUri)){
				// Liste der Regionen anlegen
				availableRegions = new ArrayList();
			}
			// ist es ein Regionaltag?
			else if(currentRubric instanceof DpaRegioRubric && RegionParser.isRegionTag(rawNamespaceUri, localName)) {
			    // Region objects from this child reach handleResult but are stored only while
			    // availableRegions is non-null, that is, between the start and end of a regions
			    // element.
			    if (this.regionParser == null) {
			    	this.regionParser = new RegionParser(this.context, rawNamespaceUri, localName, qName, attributes);
			    } else {
			    	this.regionParser.restart(rawNamespaceUri, localName, qName, attributes);
			    }
			    
                super.setChild(this.regionParser);
			}
			else if (localName.equals(MenuParser.ELEMENT_NAME) && (namespaceV1_0.equals(rawNamespaceUri) || namespaceV1_2.equals(rawNamespaceUri) ||
					namespaceV1_3.equals(rawNamespaceUri))) {
				// MenuParser elements are taken only in the v1.0 to v1.3 namespaces; in v1.4 they
				// fall through to the later checks.
				if (feedParser == null) {
					feedParser = new MenuParser(this.context, rawNamespaceUri, localName, qName, attributes);
				} else {
					feedParser.restart(rawNamespaceUri, localName, qName, attributes);
				}
				
				super.setChild(feedParser);
			}
			else if (AdSlotHandler.isAdSlotElement(rawNamespaceUri, localName)) {
				if (bannerParser == null) {
					bannerParser = new AdSlotHandler(this.context, rawNamespaceUri, localName, qName, attributes);
				} else {
					bannerParser.restart(rawNamespaceUri, localName, qName, attributes);
				}

				super.setChild(bannerParser);
			}
			else if (AdsHandler.isAdsElement(rawNamespaceUri, localName)) {
				if (pixelParser == null) {
					pixelParser = new AdsHandler(this.context, rawNamespaceUri, localName, qName, attributes);
				} else {
					pixelParser.restart(rawNamespaceUri, localName, qName, attributes);
				}

				super.setChild(pixelParser);
			}
			else if( MenuParser2.isMenuTag(rawNamespaceUri, localName)){
				// Nested menu or submenu tags produce a Menu whose items handleResult sets as the
				// rubric's subitems.
				if (submenuParser == null) {
					submenuParser = new MenuParser2(this.context, rawNamespaceUri, localName, qName, attributes);
				} else {
					submenuParser.restart(rawNamespaceUri, localName, qName, attributes);
				}
				
				super.setChild(submenuParser);
			}
		}
		return true;
	}
	
	
	// Handler, Daten, ... zurücksetzen
	@Override
	protected void clearState() {
		// Resets only per-item state, so the next menuitem starts with no current or last rubric,
		// while child parsers and the id generator are kept.
		menuItemQName = null;
		currentRubric = null;
		lastRubric = null;
		availableRegions = null;
	}
	
	
	@Override
	public Rubric buildResult() {
		// Null until a menuitem end tag has been handled since the last clearState.
		return lastRubric;
	}
}
