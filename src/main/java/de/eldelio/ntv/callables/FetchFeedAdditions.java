/*
 * Adjusts a feed's section list before it is shown. On the start page it inserts a weather ticker
 * section when the weather preference is on and Momo state is inactive; otherwise it drops an
 * existing weather section. It then replaces any stock ticker section with a freshly fetched one
 * when requested, and fills the first regional news section in place from a nested regional-news
 * callable. Section list changes go into a copy that is written back to the feed only at the end.
 * Regional items and custom dimensions are written to the feed directly.
 */
package de.eldelio.ntv.callables;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import de.eldelio.ntv.appframe.MomoState;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.exception.LoadingError;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.documents.StockFeedHandler;
import de.eldelio.robotarms.util.StandardUtil;
import de.eldelio.robotarms.util.Tag;
import de.syvovio.main.regionalnews.FetchRegionalNewsCallable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FetchFeedAdditions implements Callable<Feed> {

	static {
		Tag.of(FetchFeedAdditions.class);
	}

	private final Feed feed;
	private final String stockTickerUrl;
	private final boolean addStockTicker;
	/**
	 * Taken from the current application at construction time and used for the preferences and the
	 * preference key strings.
	 */
	private Context context;

	/**
	 * Created on the first stock load failure; exceptions are stored under the stock section's
	 * hash code and never cleared by this class.
	 */
	protected LoadingError error = null;

	public FetchFeedAdditions(final Feed feed, String stockTickerUrl, final boolean addStockTicker) {
		super();

		this.feed = feed;
		this.stockTickerUrl = stockTickerUrl;
		this.addStockTicker = addStockTicker;

		this.context = NtvApplication.getCurrentApplication();
	}

	@Override
	public Feed call() throws Exception {
		// Both preference lookups below default to true when the key has never been set.
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		List<Section> newAdditionalSections = null;

		if (feed.getType() == MenuItemType.START_PAGE) {
			if (sharedPrefs.getBoolean(context.getString(R.string.preferenceKeyEnableWeatherTicker), true)
					&& !MomoState.getInstance().isMomoActive()) {
				try {
					// Copying keeps the feed's own list untouched until setSections at the end. If
					// addWeatherSection throws, the copy still exists and is applied later without
					// the weather section.
					newAdditionalSections = new ArrayList<>(feed.getSections());
					final Section weatherSection = new Section(Section.Type.WEATHER_TICKER);
					addWeatherSection(weatherSection, newAdditionalSections);
				} catch (Exception e) {
					de.eldelio.ntv.logging.Log.w(de.eldelio.robotarms.util.Tag.of(this), "No Weather Sections");
				}
			} else {
				// If weather is deactivated we should remove it
				Section weatherSection = null;
				// Only the first weather ticker section is found and removed.
				for (final Section section : feed.getSections()) {
					if (Section.Type.WEATHER_TICKER.equals(section.getType())) {
						weatherSection = section;
						break;
					}
				}

				if (weatherSection != null) {
					newAdditionalSections = new ArrayList<>(feed.getSections());
					newAdditionalSections.remove(weatherSection);
				}
			}
		}

		// The stock preference only matters on the start page: other feed types get the ticker
		// whenever it is requested and the URL has content.
		if (addStockTicker && StandardUtil.hasContent(stockTickerUrl)
				&& (!MenuItemType.START_PAGE.equals(feed.getType())
				|| sharedPrefs.getBoolean(context.getString(R.string.preferenceKeyEnableStockTicker), true))) {
			Section stockArbitrageSection = null;
			for (final Section section : feed.getSections()) {
				if (section.getType() == Section.Type.STOCK_TICKER) {
					stockArbitrageSection = section;
					break;
				}
			}

			// if newAdditionalSections List was not created yet, create it as a copy from the feed
			if (newAdditionalSections == null) {
				newAdditionalSections = new ArrayList<>(feed.getSections());
			}
			// try to remove old StockTicker section
			if (stockArbitrageSection != null) {
				// The old section is removed before fetching, so a null result or a failed fetch
				// leaves the list with no stock ticker at all.
				newAdditionalSections.remove(stockArbitrageSection);
			}
			try {
				// Returns null only when no stream came back. On a network or parse exception it
				// returns the titled section without stocks and records the error, and that
				// section is still inserted.
				final Section stock = fetchStockIndices(stockTickerUrl);

				if (stock != null) {
					addStockSection(stock, newAdditionalSections);
				}
			} catch (Exception e) {
				de.eldelio.ntv.logging.Log.w(de.eldelio.robotarms.util.Tag.of(this), "could not load stocks");
			}
		}

		// check for regional news section in current feed
		for (Section section : feed.getSections()) {
			if (section.getType() == Section.Type.REGIONAL_NEWS) {
				// Cleared first, so a regional load that is empty or has no usable URL leaves the
				// section empty instead of stale.
				section.getSectionItems().clear();
				String url = section.getUrl();
				if (StandardUtil.isEmpty(url)) {
					// try to get default url from rubric data
					Rubric rubric = NtvApplication.getCurrentApplication().getRubricProvider().findRubric(MenuItemType.REGIONAL_NEWS, null);
					if (rubric != null) {
						url = rubric.getDefaultFeedUrl();
					}
				}
				if (StandardUtil.hasContent(url)) {
					FetchRegionalNewsCallable callable = new FetchRegionalNewsCallable(
							NtvApplication.getCurrentApplication(),
							NtvApplication.getCurrentApplication().getApplicationConfig(),
							url,
							null,
							NtvApplication.getCurrentApplication().getApplicationConfig().getRegionalNewsWidgetSize()
					);
					// Runs synchronously on this thread; its exceptions are not caught and
					// propagate out of call().
					final Feed regionalNewsFeed = callable.call();
					if (regionalNewsFeed != null && !regionalNewsFeed.isEmpty()) {
						// Only the items of the regional feed's first section are taken.
						section.addSectionItems(regionalNewsFeed.getSections().get(0).getSectionItems());

						// Custom dimensions of the regional news feed are added to this feed
						for (Map.Entry<Integer, String> cd : regionalNewsFeed.getCustomDimensions().entrySet()) {
							feed.addCustomDimension(cd.getKey(), cd.getValue());
						}
					}
				}
				// Only the first regional news section is processed.
				break;
			}
		}


		// Still null when no weather or stock change applied, so the feed keeps its original list
		// object.
		if (newAdditionalSections != null) {
			feed.setSections(newAdditionalSections);
		}

		return feed;
	}

	/**
	 * Builds a titled stock ticker section and fills it from the parsed stock feed; the stream is
	 * closed by try-with-resources. It returns null when the web service gives no stream. On any
	 * exception it records the error and returns the section without stocks.
	 */
	private Section fetchStockIndices(String url) {
		final Section stock = new Section(Section.Type.STOCK_TICKER);
		stock.setShowHeader(true);
		stock.setTitle("Börsenticker");

		Log.d("FetchStartPageTask", "Fetching Stock url " +url);

		try (final InputStream inputStream = WebServiceCaller.getInstance().doGet(url)) {

			if (inputStream != null) {
				final StockIndex currentStockIndex =
						Parser.parse(inputStream, new StockFeedHandler());
				stock.setStocks(new StockTicker(currentStockIndex));
			} else {
				return null;
			}
		} catch (Exception e) {
			if (error == null) {
				error = new LoadingError();
			}
			HashMap<Integer, Exception> currentErrorHashMap = error.getErrorMap();
			currentErrorHashMap.put(stock.hashCode(), e);
			error.setErrorMap(currentErrorHashMap);
		}
		return stock;
	}

	/**
	 * With Momo active, the section goes right after the first STORY_FLASH section, or to index 0
	 * if there is none; otherwise always to index 0. Example: [A, STORY_FLASH, B] finds the flash
	 * at index 1, so the insert index is 2, giving [A, STORY_FLASH, stock, B].
	 */
	public void addStockSection(Section stockSection, List<Section> sectionList) {
		if (MomoState.getInstance().isMomoActive()) {
			// Standard
			int insertIndex = 0;
			// Wenn Momo aktiviert --> Teaser nach dem momo storyflash
			int index = 0;
			for (Section section : sectionList) {
				if (section.getType() == Section.Type.STORY_FLASH) {
					insertIndex = index + 1;
					break;
				}
				index++;
			}
			sectionList.add(insertIndex, stockSection);
		} else {
			// Standard
			sectionList.add(0, stockSection);
		}
	}

	/**
	 * The position starts at 1 and grows by one for each breaking news or stock ticker section
	 * seen before a section titled "Top Nachrichten". Once that title is found, the position
	 * becomes its index plus one and counting stops. An existing weather ticker makes it return
	 * without inserting. Example: [BREAKING, STOCK, "Top Nachrichten", X] gives 2, 3, then 3, so
	 * weather lands after the title. With [BREAKING, X] the position is 2, which Math.min clamps
	 * to size 2, so weather is appended.
	 */
	public void addWeatherSection(Section weatherSection, List<Section> sectionList) {
		int index = 1;
		boolean topNachrichtenAdded = false;

		for (int i = 0; i < sectionList.size(); i++) {
			Section section = sectionList.get(i);

			if (!topNachrichtenAdded
					&& (Section.Type.BREAKING_NEWS.equals(section.getType())
					|| Section.Type.STOCK_TICKER.equals(section.getType()))) {
				index++;
			} else if (!topNachrichtenAdded
					&& "Top Nachrichten".equals(section.getTitle())) {
				index = i + 1;
				topNachrichtenAdded = true;
			} else if (Section.Type.WEATHER_TICKER.equals(section.getType())) {
				return;
			}
		}

		sectionList.add(Math.min(index, sectionList.size()), weatherSection);
	}

}
