package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The boxing rubric from the app's start, on the content server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxingJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** Job 39: the boxing rubric shows the boxing ticker's headline and rounds. */
    @Test
    public void boxingPageShowsTheTicker() {
        MainActivity main = Screens.start();
        Fragment shown = Screens.show(main, "boxen");
        List<String> texts = Screens.waitForTexts(main, t -> t.contains("Erster Wirkungstreffer für den Titelverteidiger."));
        assertTrue(String.valueOf(shown), shown instanceof BoxingFragment);
        // headline above the rounds, each round's label above its text, the sport.de banner named
        assertEquals(List.of("WM-Kampf im Schwergewicht", "Live aus Hamburg", "Runde 1",
                "Vorsichtiger Beginn, beide Boxer tasten sich ab.", "Runde 2", "Erster Wirkungstreffer für den Titelverteidiger.",
                "Mehr Sport auf sport.de"), AppRun.textsOf(shown.requireView()));
    }
}
