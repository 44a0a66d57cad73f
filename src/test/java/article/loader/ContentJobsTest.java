/*
 * Runs the app's content-loading jobs against a local content server started once for the class:
 * configuration at start-up, the start-page feed, a text article, a search and a weather forecast.
 * Every test first gets the application from startedApp, because the loaders read the
 * configuration and rubric provider that start-up loads. Loaders are then called directly on the
 * test thread, except the weather forecast, which arrives asynchronously and is polled.
 */
package article.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.search.SearchResultFetchTask;
import contentserver.ContentServer;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.SearchResult;
import de.eldelio.ntv.data.config.Config;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.TextArticle;
import de.syvovio.model.weather.WeatherForecast;
import de.syvovio.repository.Resource;
import de.syvovio.repository.WeatherRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The content jobs from the app's start, on the content server's documents: the configuration
 * that start-up loads (jobs 1 and 83), a rubric feed (5), an article (13), a search (23) and a
 * weather forecast (35).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    @BeforeClass
    public static void startContentServer() throws Exception {
        // Runs once before all tests, so they all share one server.
        ContentServer.start();
    }

    private static NtvApplication startedApp() {
        NtvApplication app = ApplicationProvider.getApplicationContext();
        // before the configuration's callback runs on the main looper: it enqueues work
        AppRun.startWorkManager();
        // Fails the test when the configuration is not available within the wait. Idling the main
        // looper afterwards runs the callbacks queued by the load before any test continues.
        assertTrue("the configuration loads at start", app.waitForConfigurationAvailable(20000));
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /**
     * Keeps only the names of Rubric entries and drops menu items of other kinds.
     */
    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Rubric) {
                names.add(((Rubric) item).getName());
            }
        }
        return names;
    }

    @Test
    public void startUpLoadsTheConfiguration() {
        Config config = startedApp().getApplicationConfig().getConfig();
        List<String> rubrics = names(config.getFullMenu().getItems());
        // On failure, the message shows the rubric names that were found.
        assertTrue(rubrics.toString(), rubrics.contains("Startseite") && rubrics.contains("Nachrichten") && rubrics.contains("Wetter"));
        // Properties come from the server's configuration document as served, so this checks that
        // start-up parsed them.
        assertEquals("http://localhost:8765/styles/styles.json", config.getProperties().get("styles.url.json"));
        assertEquals("6", config.getPushConfiguration().getDefaultChannelId());
    }

    @Test
    public void startPageFeedHoldsItsGroupsOfTeasers() throws Exception {
        NtvApplication app = startedApp();
        Rubric start = app.getRubricProvider().findDefaultRubric(MenuItemType.START_PAGE);
        // The start-page rubric found in the loaded configuration supplies the feed and rubric the
        // fetcher needs.
        Feed feed = new StartPageFeedFetcher(start.getDefaultFeed(), start, app.getApplicationConfig(), app).call();

        assertEquals(MenuItemType.START_PAGE, feed.getMenuItemType());
        Section top = feed.getSections().get(0);
        assertEquals("Top-Themen", top.getTitle());
        Article first = (Article) top.getItems().get(0);
        assertEquals("Bundestag beschließt den Haushalt", first.getHeadline());
        assertNotNull(first.getImage());
    }

    @Test
    public void articleLoadsWithItsBody() throws Exception {
        NtvHandsetApplication app = (NtvHandsetApplication) startedApp();
        TextArticle teaser = new TextArticle();
        teaser.setLinkUrl("http://localhost:8765/articles/1001.xml");
        // The teaser carries only its link; the loader fetches it and fills in the headline, body
        // and loaded flag.
        TextArticle article = new TextArticleLoader(teaser, false, app).call();

        assertEquals("Bundestag beschließt den Haushalt", article.getHeadline());
        assertTrue(article.getBody().contains("Haushalt verabschiedet"));
        assertTrue(article.isLoaded());
    }

    @Test
    public void searchFindsTheArticlesWithTheWords() throws Exception {
        NtvApplication app = startedApp();
        Rubric search = app.getRubricProvider().findDefaultRubric(MenuItemType.SEARCH);
        // The search term is sent with the search rubric's default feed URL.
        SearchResult result = new SearchResultFetchTask("Haushalt", search.getDefaultFeedUrl(), app).call();

        List<?> found = result.getSearchResultItems();
        assertFalse(found.isEmpty());
        assertEquals("Bundestag beschließt den Haushalt", ((Article) found.get(0)).getHeadline());
    }

    @Test
    public void weatherForecastLoadsForAPlace() {
        NtvApplication app = startedApp();
        Resource<WeatherForecast> forecast = WeatherRepository.loadWeatherForecast("10147", app);
        // Polls for up to 100 rounds of 100 ms, about 10 s, until data or a live error arrives;
        // idling the main looper each round delivers values posted to it.
        for (int i = 0; i < 100 && forecast.getData() == null && forecast.getLiveError().getValue() == null; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Hamburg", forecast.getData().getLocationName());
        assertFalse(forecast.getData().getForecastDays().isEmpty());
    }

    /**
     * Restores the interrupt flag instead of swallowing it, so a caller can still see the
     * interruption.
     */
    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
