package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import contentserver.ContentServer;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.main.video.VideoPlaybackActivity;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.weather.WeatherHostFragment;

/**
 * The weather screens from the app's start, on the content server's forecasts.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    @BeforeClass
    public static void startContentServer() throws Exception {
        ContentServer.start();
    }

    /**
     * Job 35: the weather rubric shows the home location's forecast on its first page; today's
     * header opens the hours with their temperatures.
     */
    @Test
    public void weatherRubricShowsTheForecast() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "weather");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Berlin") && t.contains("3°"));
        assertEquals(WeatherHostFragment.class, shown.getClass());
        assertTrue(texts.toString(), texts.containsAll(List.of("Vorhersage", "Videos", "Karten", "Berlin", "3°", "-2°", "08:10", "15:50")));

        main.findViewById(R.id.today).performClick();
        List<String> hours = Screens.waitForTexts(main, t -> t.contains("00:00-"));
        assertTrue(hours.toString(), Collections.indexOfSubList(hours, List.of("00:00-", "01:00", "-2°")) >= 0);
        assertTrue(hours.toString(), Collections.indexOfSubList(hours, List.of("12:00-", "13:00", "2°")) >= 0);
    }

    /** Job 36: a place found by its name shows its own forecast and can be set as home. */
    @Test
    public void searchedPlaceShowsItsForecast() {
        MainActivity main = Screens.start();
        Screens.show(main, "weather");
        Screens.waitForTexts(main, t -> t.contains("Berlin") && t.contains("3°"));
        choosePlace(main, "Hamb", "Hamburg");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Hamburg") && t.contains("5°"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Hamburg", "5°", "1°")));

        TextView setAsHome = AppRun.withText(main.getWindow().getDecorView(), "Als Heimatort festlegen");
        setAsHome.performClick();
        texts = Screens.waitForTexts(main, t -> t.contains("Hamburg ist jetzt Ihr Heimatort."));
        assertTrue(texts.toString(), texts.containsAll(List.of("Heimatort gespeichert", "Hamburg ist jetzt Ihr Heimatort.")));
        assertFalse(texts.toString(), texts.contains("Als Heimatort festlegen"));

        View close = main.findViewById(R.id.confirm_set_as_home_close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(close.isShown() && close.getWidth() > 0);
        close.performClick();
        assertFalse(Screens.textsOf(main.getWindow().getDecorView()).contains("Hamburg ist jetzt Ihr Heimatort."));
    }

    /** Job 36: a place whose forecast can't be loaded says so, and no other place's values stay under its name. */
    @Test
    public void placeWithoutForecastShowsNoOtherPlacesValues() {
        MainActivity main = Screens.start();
        Screens.show(main, "weather");
        Screens.waitForTexts(main, t -> t.contains("Berlin") && t.contains("08:10"));
        choosePlace(main, "Bonn", "Bonn");
        assertTrue(AppRun.waitFor(() -> main.getString(R.string.message_loading_failed).equals(ShadowToast.getTextOfLatestToast())));
        List<String> texts = Screens.textsOf(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Bonn"));
        assertFalse(texts.toString(), texts.contains("08:10") || texts.contains("3°"));
    }

    /**
     * Job 37: the start page shows the weather at the home location: the place, its temperatures, the forecast days;
     * without a forecast for the home place the box and the weather line stay hidden.
     */
    @Test
    public void startPageShowsTheWeatherTicker() {
        MainActivity main = Screens.start();
        RecyclerView list = main.findViewById(R.id.leftPane).findViewById(R.id.articleList);
        // the row shows once the home location's forecast is in: down the page to it
        int[] position = {0};
        assertTrue(AppRun.waitFor(() -> {
            list.scrollToPosition(Math.min(position[0]++, list.getAdapter().getItemCount() - 1));
            return list.findViewById(R.id.locationName) != null && list.findViewById(R.id.locationName).isShown();
        }));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.findContainingItemView(list.findViewById(R.id.locationName));
        List<String> texts = Screens.textsOf(row);
        // the served hours closest to now in Berlin have these temperatures
        assertTrue(texts.toString(), texts.get(0).equals("Berlin")
                && List.of("-2°", "-1°", "1°", "2°").contains(((TextView) row.findViewById(R.id.currentTemperature)).getText().toString()));
        assertTrue(texts.toString(), AppRun.stacked(row.findViewById(R.id.locationName), row.findViewById(R.id.currentTemperature),
                row.findViewById(R.id.sunDuration), row.findViewById(R.id.weekdayTomorrow)));

        // a home place without a forecast hides the box, one with a forecast set afterwards shows in it
        Screens.show(main, "weather");
        choosePlace(main, "Bonn", "Bonn");
        assertTrue(AppRun.waitFor(() -> main.getString(R.string.message_loading_failed).equals(ShadowToast.getTextOfLatestToast())));
        AppRun.withText(main.getWindow().getDecorView(), "Als Heimatort festlegen").performClick();
        Screens.show(main, "startseite");
        assertNull(tickerRow(main));
        // nor does the line above the page show the place before
        assertEquals(List.of(), Screens.textsOf(main.findViewById(R.id.leftPane).findViewById(R.id.micro_shortcuts)));
        Screens.show(main, "weather");
        choosePlace(main, "Hamb", "Hamburg");
        Screens.waitForTexts(main, t -> t.contains("Hamburg") && t.contains("5°"));
        AppRun.withText(main.getWindow().getDecorView(), "Als Heimatort festlegen").performClick();
        Screens.show(main, "startseite");
        View[] shown = new View[1];
        assertTrue(AppRun.waitFor(() -> (shown[0] = tickerRow(main)) != null));
        assertEquals("Hamburg", Screens.textsOf(shown[0]).get(0));
        List<String> line = Screens.textsOf(main.findViewById(R.id.leftPane).findViewById(R.id.micro_shortcuts));
        assertTrue(line.toString(), line.size() == 2 && line.get(0).equals("Hamburg") && line.get(1).endsWith("°"));
    }

    /** Job 35: the videos page lists the content server's weather videos; a tap opens the player. */
    @Test
    public void videosPageOpensTheWeatherVideo() {
        MainActivity main = Screens.start();
        Screens.show(main, "weather");
        ((ViewPager) main.findViewById(R.id.weatherPager)).setCurrentItem(1);
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Das Wetter am Wochenende"));
        assertTrue(texts.toString(), texts.contains("Das Wetter am Wochenende"));
        View teaser = AppRun.withText(main.getWindow().getDecorView(), "Das Wetter am Wochenende");
        while (!teaser.isClickable()) {
            teaser = (View) teaser.getParent();
        }
        teaser.performClick();
        Screens.idle(100);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost:8765/articles/2004.xml", opened.getDataString());
    }

    /** Scrolls down the start page's rows: the weather box's row once it shows (a row without a forecast keeps 1 px), else null. */
    private static View tickerRow(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.leftPane).findViewById(R.id.articleList);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() > 0));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.idle(30);
            View name = list.findViewById(R.id.locationName);
            View row = name != null && name.isShown() ? list.findContainingItemView(name) : null;
            if (row != null && row.getHeight() > 1) {
                return row;
            }
        }
        return null;
    }

    /** Types the start of a place's name into the search field and taps the place it suggests. */
    private static void choosePlace(MainActivity main, String typed, String place) {
        EditText input = main.findViewById(R.id.searchInput);
        // the system tells the field that it has the focus, which opens the suggestions
        input.getOnFocusChangeListener().onFocusChange(input, true);
        input.setText(typed);
        PopupWindow[] popup = new PopupWindow[1];
        AppRun.waitFor(() -> (popup[0] = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .getLatestPopupWindow()) != null && AppRun.withText(popup[0].getContentView(), place) != null);
        TextView found = AppRun.withText(popup[0].getContentView(), place);
        assertNotNull(found);
        found.performClick();
    }
}
