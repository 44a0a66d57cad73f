/*
 * Starts the content server once for the class, then launches the main activity through AppRun and
 * checks the start screen on a tall-screen configuration. It collects the texts of the bottom
 * navigation and of the left pane, prints them, and checks that the bar's five slots sit left to
 * right below the page. When the system property uri is set, the link is opened as an incoming
 * intent, shown in the main activity or in a newly built one, and that screen's texts are printed
 * as well.
 */
package de.eldelio.ntv.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;

/**
 * The start command (job 1): the content server, the manifest's application, the launcher
 * activity; prints what the start screen shows. With -Duri=&lt;link&gt; it then opens the link as
 * Android hands it over from outside (job 8) and prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    @Test
    @Config(qualifiers = "h1200dp") // a tall phone: the start page's first teasers are on screen
    public void startScreenShowsTheRubricsAndTheFirstTeasers() {
        MainActivity main = AppRun.startMain();
        List<String> rubrics = AppRun.textsOf(main.findViewById(R.id.bottom_navigation));
        List<String> page = AppRun.textsOf(main.findViewById(R.id.leftPane));
        print("start screen: " + main.getTitle(), rubrics, page);
        assertFalse("the bottom bar names rubrics", rubrics.isEmpty());
        assertTrue("the start page shows teasers", page.size() > 3);
        // the bar's five slots lie side by side below the page, each with its label
        assertEquals(rubrics.toString(), 5, rubrics.size());
        View pane = main.findViewById(R.id.leftPane);
        int[] at = new int[2];
        pane.getLocationOnScreen(at);
        // The page's bottom edge is its top on screen plus its height; every slot must start at or
        // below it.
        int pageBottom = at[1] + pane.getHeight();
        // Right edge of the previous slot; zero lets the first slot start anywhere.
        int right = 0;
        for (int slot : new int[] {R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.more}) {
            View item = main.findViewById(R.id.bottom_navigation).findViewById(slot);
            item.getLocationOnScreen(at);
            // A slot at x 0 with width 96 sets right to 96, so the next slot must start at x 96 or
            // more; overlapping or stacked slots fail with their coordinates in the message.
            assertTrue(rubrics + ": slot at " + at[0] + "," + at[1] + " below the page's end " + pageBottom + ", right of " + right,
                    at[0] >= right && at[1] >= pageBottom && item.getWidth() > 0);
            right = at[0] + item.getWidth();
        }

        String uri = System.getProperty("uri");
        if (uri != null && !uri.isEmpty()) {
            Intent intent = AppRun.open(main, uri);
            // An intent aimed at MainActivity reuses the running main activity; any other
            // component is built and set up as a new activity of the class it names.
            Activity shown = intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName())
                    ? main : Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            if (shown == main) {
                // The reused activity only sees the link through onNewIntent, since it is not
                // created again.
                main.onNewIntent(intent);
            }
            // Waits for more than three texts, the same threshold the start page is held to,
            // before printing.
            AppRun.waitFor(() -> AppRun.textsOf(shown.getWindow().getDecorView()).size() > 3);
            // A null bar suppresses the rubrics line, since the opened screen has no bar to
            // report.
            print(uri + ": " + shown.getClass().getSimpleName() + " " + shown.getTitle(), null,
                    AppRun.textsOf(shown.getWindow().getDecorView()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The cast is unchecked because Class.forName only yields Class<?>.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so the test fails instead of declaring it.
            throw new IllegalStateException(e);
        }
    }

    private static void print(String what, List<String> bar, List<String> page) {
        System.out.println("== " + what);
        if (bar != null) {
            System.out.println("   rubrics: " + String.join(" | ", bar));
        }
        // Prints at most 30 texts: a page with 45 texts shows its first 30, one with 10 shows all.
        for (String text : page.subList(0, Math.min(30, page.size()))) {
            // Newlines are flattened so each text takes exactly one output line.
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
