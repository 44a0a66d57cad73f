/*
 * Drives the soccer push settings rubric from the sports push manager: the league list, a league's
 * teams, and a team's event types, each reached by clicking the parent row of a shown text.
 * waitForText polls the left pane's fragment for a text, and idle sleeps before draining the main
 * looper so background loads can post their results. After the clicks, the tests read the
 * manager's subscriptions for the first team of league "1".
 */
package de.eldelio.ntv.main.preferences.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.EventType;
import de.eldelio.ntv.notification.push2016.Team;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The soccer push settings from the app's start, on the content server's leagues and teams.
 */
@RunWith(RobolectricTestRunner.class)
public class SoccerPushJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** Job 45: leagues, then a league's teams with their logos; a team's switch subscribes it. */
    @Test
    public void teamSwitchSubscribesTheTeam() {
        MainActivity main = AppRun.startMain();
        BraviToManager manager = AppFrameAccess.from(main).getSportsPushManager();
        main.exhibit(manager.getSoccerSettingsRubric(), null);

        ((View) waitForText(main, "Bundesliga").getParent()).performClick();
        View teamRow = (View) waitForText(main, "FC Nordstadt").getParent();
        ImageView logo = teamRow.findViewById(R.id.team_logo);
        // Once the row is bound, the logo view's tag must hold the cache's URL for team "101".
        assertEquals(manager.getLogoCache().getLogoUrl("101"), logo.getTag());
        View toggle = teamRow.findViewById(R.id.toggle);
        // The toggle is marked as pressed before the click, as it would be during a real touch.
        toggle.setPressed(true);
        toggle.performClick();
        idle();

        Team team = (Team) manager.getTeamsForLeague("1").get(0);
        assertEquals("FC Nordstadt", team.label);
        assertTrue(manager.hasTeamSubscription(team));
        // The logo image loads in the background. Up to 50 idles of 100 ms each give it about five
        // seconds before the drawable is checked.
        for (int i = 0; i < 50 && logo.getDrawable() == null; i++) {
            idle();
        }
        assertNotNull(logo.getDrawable());
    }

    /** Job 45: a team's row opens its event types; those chosen are the team's subscriptions. */
    @Test
    public void teamRowOpensItsEventTypes() {
        MainActivity main = AppRun.startMain();
        BraviToManager manager = AppFrameAccess.from(main).getSportsPushManager();
        main.exhibit(manager.getSoccerSettingsRubric(), null);

        ((View) waitForText(main, "Bundesliga").getParent()).performClick();
        ((View) waitForText(main, "FC Nordstadt").getParent()).performClick();
        // Waiting for the event page's title ensures that page has replaced the team list before
        // its rows are clicked.
        waitForText(main, "Push-Meldungen für FC Nordstadt");
        ((View) waitForText(main, "Tore").getParent()).performClick();
        ((View) waitForText(main, "Karten").getParent()).performClick();
        // Popping the back stack leaves the event page. Afterwards goal and card must be
        // subscribed, while start/end stays off.
        main.getSupportFragmentManager().popBackStack();
        idle();

        Team team = (Team) manager.getTeamsForLeague("1").get(0);
        assertTrue(manager.isSubscribed(team, EventType.GOAL));
        assertTrue(manager.isSubscribed(team, EventType.CARD));
        assertFalse(manager.isSubscribed(team, EventType.START_END));
    }

    /**
     * Tries up to 150 times, idling 100 ms each time, so it waits about 15 s. Only the left pane's
     * fragment view is searched, and a missing fragment counts as not found. fail throws, so the
     * final return is never reached.
     */
    private static TextView waitForText(MainActivity main, String text) {
        for (int i = 0; i < 150; i++) {
            idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.leftPane);
            TextView found = shown == null ? null : AppRun.withText(shown.getView(), text);
            if (found != null) {
                return found;
            }
        }
        fail("not shown: " + text);
        return null;
    }

    private static void idle() {
        try {
            // The sleep gives work on other threads time to post to the main looper. An interrupt
            // is restored rather than swallowed before the looper is drained.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
