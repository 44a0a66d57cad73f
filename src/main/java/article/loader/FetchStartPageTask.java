/*
 * Post-processes a feed that is already loaded. call() adds or removes a weather-ticker section on
 * the start page, swaps any stock-ticker section for a freshly downloaded one, and refills the
 * first regional-news section from its own feed. List changes go into a copy, newSections, which
 * the first step that needs it creates. The copy is written back with setSections only at the end,
 * so the feed's own list stays as it was when nothing changes. fetchStockTicker reports failures
 * through loadingError, keyed by section hash code, instead of throwing.
 */
package article.loader;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.StockTicker;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.stock.StockIndex;
import de.eldelio.ntv.exception.LoadingError;
import de.syvovio.main.regionalnews.FetchRegionalNewsCallable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.feed.StockIndexParser;
import app.util2.CommonUtils;
import app.util2.LogUtil;
import app.xml.base.XmlParser;
import network.HttpClient;
import logging.Logger;

public class FetchStartPageTask implements Callable
{
	/**
	 * Pairs the stock feed URL with the name handed to StockTicker.
	 */
	public static class StockTickerSource
	{
		final String url;
		final String name;


		public StockTickerSource(String url, String name)
		{
			this.url = url;
			this.name = name;
		}


	}
	private static String TAG = LogUtil.tagFor(FetchStartPageTask.class);

	private StockTickerSource stockSource;
	private final Feed feed ;
	protected LoadingError loadingError = null;
	private final NtvApplication application;

	public FetchStartPageTask(Feed feed, StockTickerSource stockSource,NtvApplication application)
	{
		this.feed = feed;
		this.stockSource = stockSource;
		this.application = application;
	}

	/**
	 * Builds a STOCK_TICKER section with a header and the fixed title, and fills it from the
	 * parsed stock index. It returns null only when the stream is null. A network or parse
	 * exception is stored in loadingError, and the section is still returned without a ticker set,
	 * so the caller inserts it anyway.
	 */
	private Section fetchStockTicker(StockTickerSource source)
	{
		Section stockSection = new Section(Section.Type.STOCK_TICKER);
		stockSection.setShowHeader(true);
		stockSection.setTitle("B\u00f6rsenticker");
		Logger.info("FetchStartPageTask","Fetching Stock url " + source.url);
		try
		{
			InputStream is = HttpClient.getInstance().openStream(source.url);
			if (is != null)
			{
				StockIndex parsedIndex = XmlParser.parse2(is,new StockIndexParser(application));
				StockTicker ticker = new StockTicker(parsedIndex, source.name);
				stockSection.setStockTicker(ticker);
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			if (loadingError == null)
				loadingError = new LoadingError();
			// Errors from several calls collect in one map keyed by the section's hash code, and
			// setErrors hands the map back to loadingError.
			HashMap<Integer, Exception> errors = loadingError.getErrors();
			errors.put(stockSection.hashCode(), e);
			loadingError.setErrors(errors);
		}
		return stockSection;
	}

	/**
	 * With the momo state active, the ticker goes right after the first STORY_FLASH section. For
	 * example, a story flash at index 2 gives position 3. If there is no such section, or the momo
	 * state is inactive, the ticker goes to index 0.
	 */
	public void insertStockTicker(Section stockTickerSection, List<Section> sections)
	{

		if (AppFrameAccess.getApplication(application).getMomoState().isActive())
		{
			// insert right after the story flash section, or at the top if there is none
			int position=0;
			int index=0;
			for(Section section:sections)
			{
				if(section.getType()==Section.Type.STORY_FLASH)
				{
					position = index + 1;
					break;
				}
				index++;
			}
			sections.add(position,stockTickerSection);
		}
		else
		{
			sections.add(0,stockTickerSection);
		}
	}

	/**
	 * Adds nothing if a WEATHER_TICKER section exists anywhere in the list. Otherwise the index is
	 * 1 plus one for each BREAKING_NEWS or STOCK_TICKER section seen before top news. Once a
	 * section titled "Top Nachrichten" appears, the index becomes one past it. For example,
	 * [BREAKING_NEWS, STOCK_TICKER, other] gives index 3, and top news at index 4 gives index 5.
	 * Sections after top news count only for the weather check.
	 */
	public void insertWeatherTicker(Section weatherTickerSection, List<Section> sections)
	{
		boolean hasSeenTopNews = false;
		int position = 1;
		for (int i = 0; i < sections.size(); i++)
		{
			Section section = sections.get(i);
			if (!hasSeenTopNews && (Section.Type.BREAKING_NEWS.equals(section.getType())
					|| Section.Type.STOCK_TICKER.equals(section.getType())))
			{
				position++;
			}
			else if (!hasSeenTopNews && "Top Nachrichten".equals(section.getTitle()))
			{
				hasSeenTopNews = true;
				position = i + 1;
			}
			else if (Section.Type.WEATHER_TICKER.equals(section.getType()))
			{
				return;
			}
		}
		sections.add(position, weatherTickerSection);
	}

	@Override
	public Feed call()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
		ArrayList<Section> newSections = null;
		// weather ticker: insert it if enabled, otherwise remove an existing one
		if (feed.getMenuItemType() == MenuItemType.START_PAGE)
		{
			// The weather ticker is added only when its preference is on (default true) and the
			// momo state is inactive. In every other case the else branch strips an existing one.
			if (prefs.getBoolean(application.getString(R.string.preferenceKeyEnableWeatherTicker), true) && !AppFrameAccess.getApplication(application).getMomoState().isActive())
			{
				try
				{
					newSections = new ArrayList<>(feed.getSections());
					Section weatherTickerSection = new Section(Section.Type.WEATHER_TICKER);
					insertWeatherTicker(weatherTickerSection, newSections);
				}
				catch (Exception e)
				{
					Logger.warn(LogUtil.tagFor(this), "No Weather Sections");
				}
			}
			else
			{
				// Only the first WEATHER_TICKER section is removed, and the copy is made only if
				// such a section exists.
				Section weatherSectionToRemove = null;
				for (Section section : feed.getSections())
				{
					if (Section.Type.WEATHER_TICKER.equals(section.getType()))
					{
						weatherSectionToRemove = section;
						break;
					}
				}
				if (weatherSectionToRemove != null)
				{
					newSections = new ArrayList<>(feed.getSections());
					newSections.remove(weatherSectionToRemove);
				}
			}
		}
		// stock ticker: replace an existing stock-ticker section with a freshly loaded one
		if (stockSource != null && CommonUtils.hasText(stockSource.url) &&
				// on the start page only if the stock ticker is enabled
				(!MenuItemType.START_PAGE.equals(feed.getMenuItemType()) ||
						prefs.getBoolean(application.getString(R.string.preferenceKeyEnableStockTicker), true))
				)
		{
			// Off the start page, the stock ticker is refreshed whenever the source has a URL. On
			// the start page, its preference (default true) must also be on. The old section is
			// found in the feed's list but removed from the copy; this works because both lists
			// hold the same Section objects.
			Section stockSection = null;
			for (Section section : feed.getSections())
			{
				if (section.getType() == Section.Type.STOCK_TICKER)
				{
					stockSection = section;
					break;
				}
			}
			// Reuses the copy from the weather step, so both changes end up in one list.
			if (newSections == null)
			{
				newSections = new ArrayList<>(feed.getSections());
			}
			if (stockSection != null)
			{
				newSections.remove(stockSection);
			}
			try {
				// A null result (no stream) leaves the stock ticker removed. A section returned
				// after a caught failure is still inserted.
				stockSection = fetchStockTicker(stockSource);
				if (stockSection != null)
					insertStockTicker(stockSection, newSections);
			} catch (Exception e) {
				Logger.warn(LogUtil.tagFor(this), "could not load stocks");
			}
		}
		// Only the first REGIONAL_NEWS section is handled, and it is changed in place, so the
		// change shows whether or not newSections later replaces the list. Its contents are
		// cleared first, so a fetch that fails to add anything leaves it empty.
		for (Section section : feed.getSections())
		{
			if (section.getType() == Section.Type.REGIONAL_NEWS)
			{
				section.getContents().clear();
				String urlString = section.getUrl();
				// A section without its own URL falls back to the default feed URL of the
				// regional-news rubric, if the rubric provider returns one.
				if (CommonUtils.isEmpty(urlString))
				{
					Rubric regionalNewsRubric = application.getRubricProvider().getRubric(MenuItemType.REGIONAL_NEWS, null);
					if (regionalNewsRubric != null) urlString = regionalNewsRubric.getDefaultFeedUrl();
				}
				if (CommonUtils.hasText(urlString))
				{
					ApplicationConfig config = application.getApplicationConfig();
					FetchRegionalNewsCallable regionalFetcher = new FetchRegionalNewsCallable(application, config, urlString, null,config.getRegionalNewsOptions());
					// Called directly, so this task blocks on its own thread until regional news
					// is loaded.
					Feed regionalNews = regionalFetcher.call();
					if (regionalNews != null && !regionalNews.isEmpty())
					{
						// Only the contents of the regional feed's first section are copied in.
						// That feed's cache entries are merged into this feed's cache info,
						// overwriting equal keys.
						section.addContents(regionalNews.getSections().get(0).getContents());

						// put this feeds cache information (if any) into our feed
						for (Map.Entry<Integer, String> entry : regionalNews.getCacheInfo().entrySet())
						{
							feed.putCacheInfo(entry.getKey(), entry.getValue());
						}
					}
				}
				break;
			}
		}

		if (newSections != null)
		{
			feed.setSections(newSections);
		}
		return feed;
	}
}
