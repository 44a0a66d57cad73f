/*
 * Builds named visual styles for teasers and headers. Each style is a flat map from tag keys to
 * strings: colour references of the form '@' plus a resource entry name, layout names, or
 * "true"/"false" flags. The static buildStyle turns one such map into a Style object. A static
 * table of built-in maps is filled from Resources on the first getDefaultStyle call. A
 * process-wide instance, created by getInstance or replaced by updateStyles, holds maps supplied
 * from outside this class that are applied on top of the built-ins of the same name. getStyle is
 * the per-instance entry point: it caches results, and names containing a space are split into
 * parts whose styles are applied one after another; compose builds such space-joined names.
 */
package de.eldelio.ntv.styles;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

import app.util2.CommonUtils;
import app.util2.LogUtil;

import app.resources.ColorResources;

/**
 * Code normally reaches a StyleSet through getInstance. updateStyles swaps the shared instance, so
 * a reference fetched earlier keeps its old supplied maps and its old cache.
 */
public class StyleSet {
	
	/**
	 * The string values, not the constant names, are what getStyle looks up, both in
	 * defaultStyleSet and in maps given to updateStyles. Changing a value here changes which key
	 * the built-in table registers, and names passed in with the old spelling stop matching.
	 */
	public static final String ARTICLE_BEST 				= "artikelDasBeste";
	public static final String ARTICLE_BASIC 				= "artikelKeinBild";
	public static final String ARTICLE_BREAKING_NEWS 		= "artikelBreakingNews";
	public static final String ARTICLE_DEFAULT 				= "artikelStandard";
	public static final String ARTICLE_LARGE 				= "artikelGross";
	public static final String ARTICLE_MINIMAL 				= "artikelMinimal";
	public static final String ARTICLE_LIVE_TICKER 			= "artikelLiveTicker";
	public static final String ARTICLE_LIVE_TICKER_GRAY 	= "artikelLiveTickerGray";
	public static final String ARTICLE_LIVE_TICKER_MOMO 	= "artikelLiveTickerMoMo";
	public static final String ARTICLE_LIVE_TICKER_GRAY_MOMO = "artikelLiveTickerGrayMoMo";
	
	public static final String ARTICLE_LAYOUT_TODAY_MOMO 	= "artikelDerTagMomo";
	public static final String ARTICLE_LAYOUT_TODAY_LARGE 	= "artikelDerTagGross";
	public static final String ARTICLE_LAYOUT_TODAY_SMALL 	= "artikelDerTagKlein";		

	public static final String ARTICLE_MY_TOPICS 			= "artikelMyTopics";
	
	public static final String ARTICLE_MOMO 				= "artikelMoMo";
	
	public static final String ARTICLE_TODAY 				= "artikelDerTag";
	public static final String ARTICLE_TODAY_MOMO 			= "artikelDerTagMoMo";
	public static final String ARTICLE_TODAY_SPORT 			= "artikelDerSportTag";
	public static final String ARTICLE_TODAY_SPORT_MOMO 	= "artikelDerSportTagMoMo";
	public static final String ARTICLE_TODAY_STOCK 			= "artikelDerBoerseTag";
	public static final String ARTICLE_TODAY_STOCK_MOMO 	= "artikelDerBoerseTagMoMo";
	public static final String ARTICLE_SOCCER 				= "artikelFussball";
	public static final String ARTICLE_NEWEST 				= "artikelDasNeueste";
	public static final String ARTICLE_MOSTREAD 			= "artikelMeistgelesen";
	public static final String ARTICLE_SMALL 				= "artikelKlein";
	/**
	 * These two maps hold nothing but the DEFAULT parent and one flag set to "false". Joined to
	 * another name with compose, they go through the compound path of the instance buildStyle and
	 * are applied after the names that precede them.
	 */
	public static final String ARTICLE_NO_MEDIAICON 		= "articleNoMediaIcon";
	public static final String ARTICLE_NO_MEDIAHINT 		= "articleNoMediaHint";
	
	public static final String ARTICLE_TOP_NEWS 			= "artikelTopNews";
	public static final String ARTICLE_TOP_VOTED 			= "artikelTopVoted";
	
	public static final String AUDIO_DEFAULT 				= "audioStandard";
	public static final String AUDIO_LARGE 					= "audioGross";
	public static final String AUDIO_SMALL 					= "audioKlein";
	
	public static final String VIDEO_DEFAULT 				= "videoStandard";
	public static final String VIDEO_LARGE 					= "videoGross";
	public static final String VIDEO_SMALL 					= "videoKlein";
	
	public static final String IMAGEGALLERY_DEFAULT 		= "bilderserieStandard";
	public static final String IMAGEGALLERY_LARGE 			= "bilderserieGross";
	public static final String IMAGEGALLERY_SMALL 			= "bilderserieKlein";
	
	public static final String HEADER_DEFAULT 				= "headerStandard";
	public static final String HEADER_BREAKING_NEWS 		= "headerBreakingNews";
	public static final String HEADER_SOCCER 				= "headerFussball";
	public static final String HEADER_MAIN 					= "headerMain";
	
	/**
	 * These four keys each get a map holding only a layout entry in buildDefaultStyleSet, with no
	 * parent and no colours.
	 */
	public static final String TEASER_LAYOUT_MINIMAL 		= "QQQ_teaser__minimal__";
	public static final String TEASER_LAYOUT_BASIC 			= "QQQ_teaser__basic__";
	public static final String TEASER_LAYOUT_SMALL 			= "QQQ_teaser__small__";
	public static final String TEASER_LAYOUT_LARGE 			= "QQQ_teaser__large__";

	/**
	 * The three "today" keys never get their own map in defaultStyleSet. They appear only as
	 * TAG_LAYOUT values of the ARTICLE_LAYOUT_TODAY_* and ARTICLE_TODAY* maps, so buildStyle hands
	 * these strings to TeaserLayoutType.forName.
	 */
	public static final String TEASER_LAYOUT_TODAY_MOMO 	= "QQQ_teaser__today__momo__";
	public static final String TEASER_LAYOUT_TODAY_LARGE 	= "QQQ_teaser__today__large__";
	public static final String TEASER_LAYOUT_TODAY_SMALL 	= "QQQ_teaser__today__small__";		

	/**
	 * The two colour-scheme maps set colours only, with no parent and no layout. buildStyle
	 * therefore has forName(null) as the first layout candidate and
	 * TeaserLayoutType.forStyle(name) as the second.
	 */
	public static final String TEASER_COLOR_SCHEME_LIGHT 	= "QQQ__teaser__light__";
	public static final String TEASER_COLOR_SCHEME_DARK 	= "QQQ__teaser__dark__";
	
	// ----- parentLayouts -----
	public static final String PARENT_ARTICLE_LAYOUT_MOMO 		= "QQQ__artikel__layout__momo__";
	/**
	 * Named as parent by the ARTICLE_MOMO and ARTICLE_TOP_VOTED maps. These two entries themselves
	 * name DEFAULT as parent and carry just a layout.
	 */
	public static final String PARENT_ARTICLE_LAYOUT_TOPVOTED 	= "QQQ__artikel__layout__top__voted__";
	
	
	// ----- Structure ----- //
	public static final String TAG_PARENT 				= "parent";
	/**
	 * The TAG_ keys index each inner style map. Dotted keys such as "header.background" are plain
	 * map keys, and no code here splits them on the dot.
	 */
	public static final String TAG_LAYOUT 				= "layout";
	public static final String TAG_ACCENT_COLOR 		= "accentColor";
	public static final String TAG_HEADER_BACKGROUND 	= "header.background";
	public static final String TAG_HEADER_TITLE 		= "header.title";
	public static final String TAG_BACKGROUND 			= "background";
	public static final String TAG_HEADLINE 			= "headline";
	public static final String TAG_SUBHEADLINE 			= "subheadline";					
	public static final String TAG_SUBHEADLINE_BACKGROUND = "subheadline.background";
	public static final String TAG_RUBRIC 				= "rubric";
	public static final String TAG_RUBRIC_BACKGROUND 	= "rubric.background";
	public static final String TAG_TIMELINE 			= "timeline";					
	public static final String TAG_TEXTTEASER 			= "textteaser";
	/**
	 * The two media flags are stored as the strings "true" or "false" and parsed in buildStyle.
	 * Apart from parent and layout, every other tag value set in the built-in table is an '@'
	 * colour reference.
	 */
	public static final String TAG_SHOW_MEDIA_ICON 		= "showmediaicon";
	public static final String TAG_SHOW_MEDIA_HINT 		= "showmediahint";
	
		
	private static final String TAG = LogUtil.tagFor(StyleSet.class);
	/**
	 * Read and written only inside the class-synchronized getInstance and updateStyles. An
	 * instance dropped by updateStyles keeps working on its own maps for anyone still holding it.
	 */
	private static StyleSet instance           = null;
	
	/**
	 * DEFAULT is the key of the complete fallback map, the parent of most built-in entries, and
	 * the parent given to unknown names in getDefaultStyle. It is neither final nor private, so
	 * reassigning it after the table is built would leave those parent entries naming a key that
	 * holds no map.
	 */
	static String DEFAULT          = "QQQ__fallback__default__";
	/**
	 * MEDIA_DEFAULT is the key of a colour-only map. It is the parent of the small and large
	 * image-gallery and video maps, but not of the audio maps.
	 */
	static String MEDIA_DEFAULT    = "QQQ__media__default__";

	/**
	 * These Resources go into every Style this instance builds and into getDefaultStyle calls.
	 * They shape defaultStyleSet only if this instance triggers its first build.
	 */
	private final Resources resources;
    
	/**
	 * Holds the map given to the private constructor; the package-visible one-argument constructor
	 * passes an empty map.
	 */
	protected final Map<String,ColorDefinition> colors;

	/**
	 * Passed unchanged to the static buildStyle each time a supplied map is turned into a Style.
	 */
	protected final Map<String,String> constants;
	
	/**
	 * Maps supplied from outside this class, keyed by style name. An entry here does not replace
	 * the built-in style of the same name: the instance buildStyle starts from the built-in style
	 * and applies this map afterwards.
	 */
	protected final Map<String,Map<String,String>> styleSet;
	
	/**
	 * Static, so it is shared by all instances and survives updateStyles. buildDefaultStyleSet
	 * fills it once, and getDefaultStyle reads it while holding this map's monitor.
	 */
	protected static final Map<String,Map<String,String>> defaultStyleSet = new HashMap<String,Map<String,String>>();
	
	/**
	 * A per-instance cache keyed by the exact string passed to getStyle. "a b", "b a" and "a  b"
	 * are therefore separate entries. Names without text are never stored.
	 */
	protected final Map<String,Style> cachedStyles = new HashMap<String,Style>();
	
	/**
	 * Used by getInstance. All three maps start empty, so every getStyle on this instance resolves
	 * through getDefaultStyle and the compound-name path.
	 */
	StyleSet( Resources res ) {
		this( new HashMap<String,ColorDefinition>(0), new HashMap<String,String>(0), new HashMap<String,Map<String,String>>(0), res );
	}

	/**
	 * Writes straight into the static table and relies on getDefaultStyle to call it only while
	 * the table is empty and its lock is held. Each colour value comes from
	 * res.getResourceEntryName, so the entry names are those of the Resources passed on the first
	 * call. A put under an existing key replaces the earlier map as a whole.
	 */
	private static void buildDefaultStyleSet(Resources res) {

		final Map<String,Map<String,String>> styles = defaultStyleSet;
        

		HashMap<String,String> style;
		
		
		//
		//Generic article layouts
		//
		
		//MoMO-Bereich
		style = new HashMap<String, String>();
		// The parent names another key of this table. This map and the top-voted one below form
		// chains such as ARTICLE_MOMO → PARENT_ARTICLE_LAYOUT_MOMO → DEFAULT.
		style.put(TAG_PARENT, DEFAULT);
		// The layout is stored as the name string from getName. buildStyle turns it back into a
		// type with TeaserLayoutType.forName.
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_MOMO.getName());
		styles.put(PARENT_ARTICLE_LAYOUT_MOMO, style);
		
		//TopVoted-Bereich
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_TOP_VOTED.getName());
		styles.put(PARENT_ARTICLE_LAYOUT_TOPVOTED, style);		

		
		//
		// #### Artikel: Layout(s)
		//
		
		//ARTICLE_LAYOUT_TODAY_SMALL
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);		
		// Here the layout value is the style key TEASER_LAYOUT_TODAY_SMALL rather than a getName
		// result. Whatever forName returns for it is the first candidate, and forStyle(name) is
		// the second, in buildStyle's coalesce call.
		style.put(TAG_LAYOUT, StyleSet.TEASER_LAYOUT_TODAY_SMALL);
		styles.put(StyleSet.ARTICLE_LAYOUT_TODAY_SMALL, style);

		//ARTICLE_LAYOUT_TODAY_MOMO
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);		
		style.put(TAG_LAYOUT, StyleSet.TEASER_LAYOUT_TODAY_MOMO);
		styles.put(StyleSet.ARTICLE_LAYOUT_TODAY_MOMO, style);

		//ARTICLE_LAYOUT_TODAY_LARGE
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);		
		style.put(TAG_LAYOUT, StyleSet.TEASER_LAYOUT_TODAY_LARGE);
		styles.put(StyleSet.ARTICLE_LAYOUT_TODAY_LARGE, style);
		
		//
		// %%%% Artikel: DEFAULT
		//
		style = new HashMap<String, String>();
		// The fallback map names itself as parent. It is the only entry that sets all eleven
		// colour tags together with both media flags.
		style.put( TAG_PARENT, DEFAULT );
		style.put( TAG_LAYOUT, TeaserLayoutType.ARTICLE_SMALL.getName() );
		// The char '@' concatenated with the String yields '@' followed by the resource entry
		// name. In getColor, a leading '@' means "look the rest up in a definitions map" rather
		// than parse a literal colour.
		style.put( TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put( TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_textHeadline ) );
		style.put( TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_textSubHeadline ) );
		style.put( TAG_ACCENT_COLOR, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put( TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );
		style.put( TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put( TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );				
		style.put( TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put( TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		style.put( TAG_HEADER_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvLightGrey1 ));
		style.put( TAG_HEADER_TITLE, '@' + res.getResourceEntryName(ColorResources.ntvDarkGrey2) );		
		// Stored as strings. buildStyle turns them into Booleans with Boolean.parseBoolean.
		style.put( TAG_SHOW_MEDIA_ICON, "true" );
		style.put( TAG_SHOW_MEDIA_HINT, "true" );
		styles.put(DEFAULT, style);

		//
		// #### Artikel: Breaking News
		//
		
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);		
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_BREAKING_NEWS.getName());
		// Breaking news sets its own layout plus background and four text colours. Accent, header,
		// timeline and the background tags for subheadline and rubric are absent from this map.
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_backgroundNtvRed ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		styles.put(StyleSet.ARTICLE_BREAKING_NEWS, style);

		//
		// #### Artikel: LiveTicker
		//
		
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);		
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_LIVE_TICKER.getName());					
		style.put( TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvRed1 ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		styles.put(StyleSet.ARTICLE_LIVE_TICKER, style);
		
		style = new HashMap<String, String>();
		// The gray live ticker names the red live ticker as its parent. Its map differs from that
		// one only in the subheadline background: ntvDarkGrey2 instead of ntvRed1.
		style.put(TAG_PARENT, ARTICLE_LIVE_TICKER);		
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_LIVE_TICKER.getName());					
		style.put( TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvDarkGrey2 ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		styles.put(StyleSet.ARTICLE_LIVE_TICKER_GRAY, style);		
		
		style = new HashMap<String, String>();
		// The MoMo live ticker keeps the live ticker's colours. It adds a transparent background
		// and switches to the ARTICLE_MOMO_LIVETICKER layout.
		style.put(TAG_PARENT, StyleSet.ARTICLE_LIVE_TICKER);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_MOMO_LIVETICKER.getName());					
		style.put( TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );
		style.put( TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvRed1 ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		styles.put(StyleSet.ARTICLE_LIVE_TICKER_MOMO, style);

		style = new HashMap<String, String>();
		// The gray MoMo variant mirrors the map above, with the gray live ticker as parent and
		// ntvDarkGrey2 as the subheadline background.
		style.put(TAG_PARENT, StyleSet.ARTICLE_LIVE_TICKER_GRAY);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_MOMO_LIVETICKER.getName());					
		style.put( TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );
		style.put( TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvDarkGrey2 ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		styles.put(StyleSet.ARTICLE_LIVE_TICKER_GRAY_MOMO, style);	
		
		
		//
		// #### Artikel: Standard, Klein
		//
		
		style = new HashMap<String, String>();
		// ARTICLE_DEFAULT names ARTICLE_SMALL as its parent, which in turn names DEFAULT. The
		// chain is ARTICLE_DEFAULT → ARTICLE_SMALL → DEFAULT.
		style.put(TAG_PARENT, StyleSet.ARTICLE_SMALL);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_SMALL.getName());	
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		styles.put(StyleSet.ARTICLE_DEFAULT, style);

		//
		// #### Artikel: "Mein Themenbereich"
		//
		
		style = new HashMap<String, String>();
		// The same parent, layout and colours as the ARTICLE_DEFAULT map, stored under the
		// ARTICLE_MY_TOPICS key.
		style.put(TAG_PARENT, StyleSet.ARTICLE_SMALL);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_SMALL.getName());	
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		styles.put(StyleSet.ARTICLE_MY_TOPICS, style);
		
		//
		// #### Artikel: Minimal
		//
		
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_MINIMAL.getName());					
		styles.put(StyleSet.ARTICLE_MINIMAL, style);
		
		//
		// #### Artikel: Kein Bild
		//
		
		style = new HashMap<String, String>();
		// Carries only the parent and the ARTICLE_BASIC layout. Every colour tag is absent from
		// this map.
		style.put(TAG_PARENT, DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_BASIC.getName());					
		styles.put(StyleSet.ARTICLE_BASIC, style);
		
		//
		// #### Artikel: Minimal
		//
		
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_MINIMAL.getName());					
		styles.put(StyleSet.ARTICLE_MINIMAL, style);

		//
		// #### Artikel: Klein
		//
		
		style = new HashMap<String, String>();
		// ARTICLE_SMALL is the parent named by both ARTICLE_DEFAULT and ARTICLE_MY_TOPICS. It sets
		// no subheadline or rubric background.
		style.put(TAG_PARENT, DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_SMALL.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		styles.put(StyleSet.ARTICLE_SMALL, style);

		//
		// #### Artikel: no media icon
		// 
		
		style = new HashMap<String, String>();
		// Only the media-icon flag is set, to "false". buildStyle passes Boolean.FALSE for it and
		// null for the media-hint flag.
		style.put(TAG_PARENT, DEFAULT);
		style.put(TAG_SHOW_MEDIA_ICON, "false");
		styles.put( ARTICLE_NO_MEDIAICON, style );
		
		//
		// #### Artikel: no media hint
		// 
		
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);
		style.put(TAG_SHOW_MEDIA_HINT, "false");
		styles.put( ARTICLE_NO_MEDIAHINT, style );
		
		//
		// #### Artikel: Gross
		//
		
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_LARGE.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		styles.put(StyleSet.ARTICLE_LARGE, style);
		
		//
		// #### Artikel: Top-News
		//

		style = new HashMap<String, String>();
		// Top news stores no layout, so buildStyle gets null from forName and has
		// TeaserLayoutType.forStyle("artikelTopNews") as the remaining candidate.
		style.put(TAG_PARENT, DEFAULT);		
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		styles.put(StyleSet.ARTICLE_TOP_NEWS, style);
		
		//
		// #### Artikel: MoMo
		//

		style = new HashMap<String, String>();
		// The MoMo article descends from the MoMo parent-layout entry. It uses white headline and
		// rubric text and MoMo-specific subheadline colours.
		style.put(TAG_PARENT, PARENT_ARTICLE_LAYOUT_MOMO);
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_MOMO.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_textMomoSubHeadline ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_backgroundMoMoSubheadline ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		styles.put(StyleSet.ARTICLE_MOMO, style);
		
		
		//
		// #### Artikel: Der Tag - Art und Layout
		//
		
		//Journalistischer Style
		style = new HashMap<String, String>();
		// The three "Der Tag" maps share parent, layout, background and headline. They differ only
		// in subheadline and accent colour; the stock and sport maps use one colour for both.
		style.put(TAG_PARENT, ARTICLE_LAYOUT_TODAY_SMALL);
		style.put(TAG_LAYOUT, TEASER_LAYOUT_TODAY_SMALL);
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvDarkRed ) );
		style.put(TAG_ACCENT_COLOR, '@' + res.getResourceEntryName( ColorResources.intention_themeOrStyleAccentAttribute ) );
		styles.put(StyleSet.ARTICLE_TODAY, style);
		
		//Stock Style
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, ARTICLE_LAYOUT_TODAY_SMALL);
		style.put(TAG_LAYOUT, TEASER_LAYOUT_TODAY_SMALL);
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_stockBlue ) );	
		style.put(TAG_ACCENT_COLOR, '@' + res.getResourceEntryName( ColorResources.intention_stockBlue ) );	
		styles.put(StyleSet.ARTICLE_TODAY_STOCK, style);
		
		//Sport Style
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, ARTICLE_LAYOUT_TODAY_SMALL);
		style.put(TAG_LAYOUT, TEASER_LAYOUT_TODAY_SMALL);
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_greenSportDark ) );
		style.put(TAG_ACCENT_COLOR, '@' + res.getResourceEntryName( ColorResources.intention_greenSportDark ) );		
		styles.put(StyleSet.ARTICLE_TODAY_SPORT, style);		

		//MoMo-Bereich: Journalistischer Style
		style = new HashMap<String, String>();
		// The three MoMo "Der Tag" maps share a dark grey background with white headline and
		// subheadline. They differ in accent colour and subheadline background.
		style.put(TAG_PARENT, ARTICLE_LAYOUT_TODAY_MOMO);
		style.put(TAG_LAYOUT, TEASER_LAYOUT_TODAY_MOMO);
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );	
		style.put(TAG_ACCENT_COLOR, '@' + res.getResourceEntryName( ColorResources.intention_ntvDarkRed ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvRed1 ) );
		styles.put(StyleSet.ARTICLE_TODAY_MOMO, style);
		
		//MoMo-Bereich: Stock Style
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, ARTICLE_LAYOUT_TODAY_MOMO);
		style.put(TAG_LAYOUT, TEASER_LAYOUT_TODAY_MOMO);
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_ACCENT_COLOR, '@' + res.getResourceEntryName( ColorResources.intention_stockBlue ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_stockBlue ) );
		styles.put(StyleSet.ARTICLE_TODAY_STOCK_MOMO, style);
		
		//MoMo-Bereich: Sport Style
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, ARTICLE_LAYOUT_TODAY_MOMO);
		style.put(TAG_LAYOUT, TEASER_LAYOUT_TODAY_MOMO);
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_ACCENT_COLOR, '@' + res.getResourceEntryName( ColorResources.intention_greenSportDark ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_greenSportDark) );
		styles.put(StyleSet.ARTICLE_TODAY_SPORT_MOMO, style);
		
		//
		// #### Artikel: Das Neueste
		//

		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);		
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_NEWEST.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		styles.put(StyleSet.ARTICLE_NEWEST, style);

		//
		// #### Artikel: Meistgelesen
		//

		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);		
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_MOSTREAD.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		styles.put(StyleSet.ARTICLE_MOSTREAD, style);
		
		//
		// #### Artikel: Das Beste
		//

		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);		
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_BEST.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );	
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		styles.put(StyleSet.ARTICLE_BEST, style);
		
		//
		// #### Artikel: Top-Voted
		//

		style = new HashMap<String, String>();
		style.put(TAG_PARENT, PARENT_ARTICLE_LAYOUT_TOPVOTED);		
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_TOP_VOTED.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		styles.put(StyleSet.ARTICLE_TOP_VOTED, style);		
		
		//
		// #### Artikel: Sport
		//

		style = new HashMap<String, String>();
		// Soccer sets only a green subheadline. Its layout comes from
		// TeaserLayoutType.forStyle("artikelFussball").
		style.put(TAG_PARENT, DEFAULT);		
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvGreen ) );
		styles.put(StyleSet.ARTICLE_SOCCER, style);										
		
		//
		// #### Medien: Elternteil für Default
		//

		style = new HashMap<String, String>();
		// MEDIA_DEFAULT sets the eight teaser colour tags. It carries no layout, accent, header
		// colours or media flags.
		style.put(TAG_PARENT, DEFAULT);
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		styles.put(MEDIA_DEFAULT, style);
		
		//
		// #### Bilderserie: Standard, Klein, Gross
		//
		
		style = new HashMap<String, String>();
		// IMAGEGALLERY_DEFAULT names IMAGEGALLERY_LARGE as parent and shares its layout and
		// colours. IMAGEGALLERY_LARGE in turn names MEDIA_DEFAULT.
		style.put(TAG_PARENT, StyleSet.IMAGEGALLERY_LARGE);
		style.put(TAG_LAYOUT, TeaserLayoutType.IMAGEGALLERY_LARGE.getName());			
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		styles.put(StyleSet.IMAGEGALLERY_DEFAULT, style);

		// The small gallery differs from the large one only in its layout.
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, MEDIA_DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.IMAGEGALLERY_SMALL.getName());			
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		styles.put(StyleSet.IMAGEGALLERY_SMALL, style);		

		style = new HashMap<String, String>();
		style.put(TAG_PARENT, MEDIA_DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.IMAGEGALLERY_LARGE.getName());			
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		styles.put(StyleSet.IMAGEGALLERY_LARGE, style);
		
		//
		// #### Video: Standard, Klein, Gross
		//
		
		style = new HashMap<String, String>();
		// Video follows the gallery pattern: the default map names VIDEO_LARGE as parent, and the
		// small and large maps name MEDIA_DEFAULT.
		style.put(TAG_PARENT, StyleSet.VIDEO_LARGE);
		style.put(TAG_LAYOUT, TeaserLayoutType.VIDEO_LARGE.getName());			
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		styles.put(StyleSet.VIDEO_DEFAULT, style);
		
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, MEDIA_DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.VIDEO_SMALL.getName());			
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		styles.put(StyleSet.VIDEO_SMALL, style);
		
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, MEDIA_DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.VIDEO_LARGE.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		styles.put(StyleSet.VIDEO_LARGE, style);
		
		//
		// #### Audio: Standard, Klein, Gross
		//
		
		style = new HashMap<String, String>();
		// AUDIO_DEFAULT names AUDIO_SMALL as parent. Both audio size maps name DEFAULT, not
		// MEDIA_DEFAULT as the gallery and video maps do. The rubric tag is put twice with the
		// same value.
		style.put(TAG_PARENT, AUDIO_SMALL);
		style.put(TAG_LAYOUT, TeaserLayoutType.AUDIO_SMALL.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		styles.put(StyleSet.AUDIO_DEFAULT, style);
		
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);
		style.put(TAG_LAYOUT, TeaserLayoutType.AUDIO_SMALL.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		styles.put(StyleSet.AUDIO_SMALL, style);
		
		style = new HashMap<String, String>();
		style.put(TAG_PARENT, DEFAULT);	
		style.put(TAG_LAYOUT, TeaserLayoutType.AUDIO_LARGE.getName());
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		styles.put(StyleSet.AUDIO_LARGE, style);		
		
		//
		// #### Headers
		//
		
		style = new HashMap<String, String>();
		// HEADER_DEFAULT has no parent and no layout, only the two header colours. The three
		// header maps below name it as their parent.
		style.put(TAG_HEADER_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvLightGrey1 ) );
		style.put(TAG_HEADER_TITLE, '@' + res.getResourceEntryName(ColorResources.ntvDarkGrey2) );
		styles.put(StyleSet.HEADER_DEFAULT, style);

		// #### Breaking news

		style = new HashMap<String, String>();
		style.put(TAG_PARENT, StyleSet.HEADER_DEFAULT);
		style.put(TAG_HEADER_BACKGROUND, '@' + res.getResourceEntryName(ColorResources.intention_ntvRedText) );
		style.put(TAG_HEADER_TITLE, '@' + res.getResourceEntryName(ColorResources.ntvPureWhite1) );
		styles.put(StyleSet.HEADER_BREAKING_NEWS, style);

		// #### Fußball

		style = new HashMap<String, String>();
		style.put(TAG_PARENT, StyleSet.HEADER_DEFAULT);
		style.put(TAG_HEADER_BACKGROUND, '@' + res.getResourceEntryName(ColorResources.ntvGreen) );
		style.put(TAG_HEADER_TITLE, '@' + res.getResourceEntryName(ColorResources.ntvPureWhite1) );
		styles.put(StyleSet.HEADER_SOCCER, style);		
		
		// #### Main

		style = new HashMap<String, String>();
		style.put(TAG_PARENT, StyleSet.HEADER_DEFAULT);
		style.put(TAG_HEADER_BACKGROUND, '@' + res.getResourceEntryName(ColorResources.ntvGrey1) );
		style.put(TAG_HEADER_TITLE, '@' + res.getResourceEntryName(ColorResources.ntvPureWhite1) );
		styles.put(StyleSet.HEADER_MAIN, style);		
		
		//
		// #### Teaser: Layouts
		//
		
		//Minimal
		style = new HashMap<String, String>();
		// Each teaser layout map holds just a layout name, with no parent and no colours.
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_MINIMAL.getName());					
		styles.put(StyleSet.TEASER_LAYOUT_MINIMAL, style);		
		
		//Basic
		style = new HashMap<String, String>();
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_BASIC.getName());						
		styles.put(StyleSet.TEASER_LAYOUT_BASIC, style);
		
		//Small
		style = new HashMap<String, String>();
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_SMALL.getName());						
		styles.put(StyleSet.TEASER_LAYOUT_SMALL, style);			

		//Large
		style = new HashMap<String, String>();
		style.put(TAG_LAYOUT, TeaserLayoutType.ARTICLE_LARGE.getName());						
		styles.put(StyleSet.TEASER_LAYOUT_LARGE, style);				
		
		//
		// #### Teaser: Farben
		//
		
		//Light (Standard)
		style = new HashMap<String, String>();
		// The light scheme uses the same colour values as the MEDIA_DEFAULT map, but without a
		// parent entry.
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_background ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvBlueBlack2 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.intention_ntvRedText ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvDarkerGrey ) );
		styles.put(StyleSet.TEASER_COLOR_SCHEME_LIGHT, style);
		
		//Dark
		style = new HashMap<String, String>();
		// The dark scheme uses a dark grey background, white headline and subheadline, and light
		// grey rubric, timeline and teaser text.
		style.put(TAG_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.ntvDarkGrey1 ) );
		style.put(TAG_HEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE, '@' + res.getResourceEntryName( ColorResources.ntvPureWhite1 ) );
		style.put(TAG_SUBHEADLINE_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_RUBRIC, '@' + res.getResourceEntryName( ColorResources.ntvLightGrey1 ) );
		style.put(TAG_RUBRIC_BACKGROUND, '@' + res.getResourceEntryName( ColorResources.intention_transparent ) );		
		style.put(TAG_TIMELINE, '@' + res.getResourceEntryName( ColorResources.ntvLightGrey1 ) );		
		style.put(TAG_TEXTTEASER, '@' + res.getResourceEntryName( ColorResources.ntvLightGrey1 ) );		
		styles.put(StyleSet.TEASER_COLOR_SCHEME_DARK, style);			
		
	}
	
	/**
	 * The static buildStyle converts one flat tag map into a new Style. Each setter receives the
	 * raw string stored under its tag, or null when the tag is absent. Neither the constants
	 * argument nor any other map is consulted to resolve '@' references here.
	 */
	protected static Style buildStyle( final String name,
	                                   final Map<String, String> data,
		                               final Map<String,String> constants, 
                                       final Resources res ) {
		final Style style = new Style(name, res);
		
		final String layout = data.get(TAG_LAYOUT);
		// layout is null when the map has no layout entry. The type found by name comes first in
		// the coalesce call, and the type derived from the style name comes second.
		style.setTeaserLayout( CommonUtils.coalesce( TeaserLayoutType.forName( layout ), TeaserLayoutType.forStyle( name ) ));
	    // Colours are passed on as the stored strings, for example '@' plus an entry name. Turning
	    // them into colour ints happens outside this method.
	    style.setAccentColor( data.get( TAG_ACCENT_COLOR ) );		
		style.setHeaderBackgroundColor( data.get( TAG_HEADER_BACKGROUND ) );
	    style.setHeaderForegroundColor( data.get( TAG_HEADER_TITLE ) );
	    style.setBackgroundColor( data.get( TAG_BACKGROUND ) );
		style.setHeadlineColor( data.get( TAG_HEADLINE ) );
		style.setSubheadlineColor( data.get( TAG_SUBHEADLINE ) );
		style.setSubheadlineBackgroundColor( data.get( TAG_SUBHEADLINE_BACKGROUND ) );
		style.setRubricColor( data.get( TAG_RUBRIC ) );
		style.setRubricBackgroundColor( data.get( TAG_RUBRIC_BACKGROUND ) );
	    style.setVideotimeColor( data.get( TAG_TIMELINE ) );
		style.setTeaserTextColor( data.get( TAG_TEXTTEASER ) );
		
		final String showmediahint = data.get(TAG_SHOW_MEDIA_HINT);
		// An absent flag stays null, so a Style can tell "not set" from false. parseBoolean
		// returns true only for "true" ignoring case, so a value such as "yes" or "1" becomes
		// false.
		style.setShowMediaHint( (showmediahint!=null?Boolean.parseBoolean(showmediahint):null) );
		
		final String showmediaicon = data.get(TAG_SHOW_MEDIA_ICON);
		// Same handling as the media-hint flag: null when the tag is absent, otherwise the
		// parseBoolean result.
		style.setShowMediaIcon( (showmediaicon!=null?Boolean.parseBoolean(showmediaicon):null) );

		return style;
	}

	/**
	 * Joins the non-empty parts with single spaces, skipping any part that the text built so far
	 * already ends with. Example: compose("artikelKlein", "articleNoMediaIcon",
	 * "articleNoMediaIcon") gives "artikelKlein articleNoMediaIcon". The result is the
	 * compound-name form that the instance buildStyle splits again.
	 */
	public static String compose(String... values) {
		final StringBuilder sb = new StringBuilder();

		for (String s : values) {
			// skip empty parts and parts the builder already ends with
			if (!CommonUtils.isEmpty(s) && sb.lastIndexOf(s) != sb.length() - s.length()) {
				// A space is added only between parts, never in front of the first one. The
				// instance buildStyle treats a name as compound only when its first space is after
				// index 0.
				if (sb.length() != 0) {
					sb.append(' ');
				}

				sb.append(s);
			}
		}

		// The result is empty when every part is null or empty.
		return sb.toString();
	}

	private static Integer getColor(final String value, final Map<String, String> definitions) {
		if (CommonUtils.hasText(value)) {
			if ('@' == value.charAt(0)) {
				if (null != definitions) {
					return getColor(definitions.get(value.substring(1)), definitions);
				}
			} else {
				try {
					return Color.parseColor(value);
				} catch (final Exception ignore) {
					// fall through
				}
			}
		}

		return null;
	}

	/**
	 * Returns a Style built from the built-in map for name. Names missing from the table, null
	 * included, get a map holding only the DEFAULT parent. Both the class lock and the table's own
	 * monitor are held while the table is built and read.
	 */
	static synchronized Style getDefaultStyle(final String name, final Resources resources) {
		final Map<String, Map<String, String>> defaults = defaultStyleSet;

		Map<String, String> data;
		synchronized (defaults) {
			// Emptiness is the only marker that the table has been built. The Resources of the
			// first caller therefore decide its '@' entry names, and later Resources arguments
			// only reach the Style objects.
			if (defaults.isEmpty()) {
				buildDefaultStyleSet(resources);
			}

			// HashMap.get accepts null, so a null name from getStyle simply finds no entry here.
			data = defaults.get(name);

			if (null == data) {
				data = new HashMap<String, String>();
				data.put(TAG_PARENT, DEFAULT);
			}
		}

		// Each call yields a new Style, and this method caches nothing. The instance buildStyle
		// then applies further styles onto the returned object without touching the table or
		// earlier results.
		return buildStyle(name, data, null, resources);
	}
	
	/**
	 * The Resources argument is used only when no instance exists yet; later calls return the
	 * existing instance whatever they pass.
	 */
	public static synchronized StyleSet getInstance( final Resources res ) {
		if ( instance == null ) {
			instance = new StyleSet( res );
		}
	    
		return instance;
	}

	/**
	 * Replaces the shared instance with one wrapping the given maps. The constructor stores the
	 * map references as given, so later changes the caller makes to them show through. The new
	 * instance starts with an empty cache, and defaultStyleSet is left as it is.
	 */
	public static synchronized void updateStyles( Map<String, ColorDefinition> colors,
	                                              Map<String, String> constants,
	                                              Map<String, Map<String, String>> styles,
	                                              Resources resources ) {
	    instance = new StyleSet( colors, constants, styles, resources );
	}
	
	/**
	 * Returns the cached Style for name, or builds and caches one. The same Style object is handed
	 * to every caller that asks for the same name on this instance.
	 */
	public Style getStyle( final String name ) {
		Logger.debug( TAG, "getStyle ('" + name + "')" );

		Style result = null;
		// Names that CommonUtils.hasText rejects go straight to the built-in fallback, bypassing
		// both the supplied maps and the cache.
		if (!CommonUtils.hasText(name)) {
			result = getDefaultStyle(name, this.resources);
		} else {
			result = this.cachedStyles.get( name );

			if ( result == null ) {
				// For compound names this call recurses into getStyle once per part. Each part's
				// Style is also cached under the part's own name before the compound is stored.
				result = buildStyle(name, this.resources);

				if (null != result) {
					cachedStyles.put(name, result);
				}
			}
		}

		return result;
	}
	
	/**
	 * Stores the three maps as given, with no copying or checks. The cache starts empty.
	 */
	private StyleSet( final Map<String,ColorDefinition> colors,
			          final Map<String,String> constants,
			          final Map<String,Map<String,String>> styles,
			          final Resources res 
					) {
		this.resources = res;
		this.colors = colors;
		this.constants = constants;
		this.styleSet = styles;
	}
	
	/**
	 * Resolves a name that had no cache entry. A name with a supplied map becomes its built-in
	 * style with that map applied afterwards. A name with a space after the first character
	 * becomes the application of each part's style in turn. Any other name becomes the built-in
	 * style alone.
	 */
	protected Style buildStyle( final String name, final Resources res ) {
		final Style result;
		final Map<String,String> data = this.styleSet.get( name );
		
		if ( data == null ) {
			// Only a space at index 1 or later marks a compound. "a,b" without spaces takes the
			// single-name path, and " artikelKlein" with a leading space is looked up as that
			// whole string, which is not a key in defaultStyleSet.
			if ( name.indexOf( ' ' ) > 0 ) {
				// The compound gets a fresh Style named after the whole string, so it does not
				// share state with any part's cached Style.
				result = new Style( name, res );
				
				result.apply(getDefaultStyle(name, this.resources));

				// TextUtils.split splits on a comma or a whitespace character. "artikelKlein,
				// articleNoMediaIcon" gives "artikelKlein", "" and "articleNoMediaIcon". The empty
				// string is skipped, and the other parts are applied left to right through
				// getStyle.
				for ( String part : TextUtils.split( name, "[,\\s]" ) ) {
					if ( part.length() > 0 ) result.apply(getStyle(part));
				}
			} else {
				result = getDefaultStyle(name, this.resources);
			}
		} else {
			// The built-in style of the same name is applied first and the supplied map last.
			// Swapping these two steps would change which of them is applied on top.
			result = getDefaultStyle(name, this.resources);
			
			result.apply(buildStyle( name, data, this.constants, res ));
		}
		
		return result;
	}

}
