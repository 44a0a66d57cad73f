/*
 * Two tests drive the main screen. One delivers two breaking-news pushes through the push test
 * helpers, then reads the inbox entry's count and label and opens the inbox to find both
 * headlines. The other shows the sport rubric and taps its bell to subscribe the rubric's channel.
 * toolbarOf searches the decor view tree depth-first for the toolbar whose menu has the push item,
 * and bellOf reads that item from it.
 */
package de.eldelio.ntv.main.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.notification.PushJobsTest;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The push inbox and the rubric toolbar's push entry, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushInboxJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** Job 54: the toolbar's inbox entry counts the received pushes and opens the inbox that lists each. */
    @Test
    public void receivedPushIsCountedAndListedInTheInbox() {
        MainActivity main = AppRun.startMain();
        NtvHandsetApplication app = AppFrameAccess.from(main);
        app.getNewsPreferences().addUserChannel("6");
        PushJobsTest.receive(PushJobsTest.breakingNews("p-1002", "1002", "Börse schließt mit Rekord"));
        // The first notification is awaited before the second push is received, so the two arrive
        // one after the other. The later wait then runs push work until exactly two NewsPush
        // notifications are posted.
        assertNotNull(PushJobsTest.waitForNotification(main, "NewsPush"));
        PushJobsTest.receive(PushJobsTest.breakingNews("p-1003", "1003", "Spitzenspiel endet unentschieden"));
        assertTrue(PushJobsTest.runPushWorkUntil(main, () -> PushJobsTest.posted(main, "NewsPush").size() == 2));

        Toolbar toolbar = toolbarOf(main.getWindow().getDecorView());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_inbox).isVisible());
        ActionMenuView entries = AppRun.find(toolbar, ActionMenuView.class);
        // A lambda cannot assign to locals, so this two-slot array carries out the entry's
        // accessibility description (slot 0) and its shown text (slot 1).
        CharSequence[] badge = new CharSequence[2];
        // Menu item views appear only after layout, so the scan is retried until the inbox entry's
        // view is found and its description has been read.
        assertTrue(AppRun.waitFor(() -> {
            for (int i = 0; i < entries.getChildCount(); i++) {
                View entry = entries.getChildAt(i);
                if (entry instanceof ActionMenuItemView && ((ActionMenuItemView) entry).getItemData().getItemId() == R.id.menu_inbox) {
                    badge[0] = entry.createAccessibilityNodeInfo().getContentDescription();
                    badge[1] = ((ActionMenuItemView) entry).getText();
                }
            }
            return badge[0] != null;
        }));
        // The description opens with the count and a space, so two received pushes must give a
        // text starting with "2 ".
        assertTrue(badge[0].toString(), badge[0].toString().startsWith("2 "));
        assertEquals("the entry shows its word", "Push-Meldungen", badge[1].toString());
        // Fires the inbox item as a menu click would, without touching its view.
        toolbar.getMenu().performIdentifierAction(R.id.menu_inbox, 0);

        assertTrue(AppRun.waitFor(() -> AppRun.textsOf(main.getWindow().getDecorView())
                .containsAll(List.of("Börse schließt mit Rekord", "Spitzenspiel endet unentschieden"))));
        assertTrue("a row names its push channel", AppRun.textsOf(main.getWindow().getDecorView()).contains("Eilmeldungen"));
    }

    /** Job 51: the bell in a rubric's toolbar subscribes the rubric's push channel. */
    @Test
    public void toolbarBellSubscribesTheRubricsChannel() {
        MainActivity main = AppRun.startMain();
        NtvHandsetApplication app = AppFrameAccess.from(main);
        PushJobsTest.withPlayServices(app);
        // Shows the sport rubric, with null as the second argument; its toolbar carries the bell
        // item.
        main.exhibit(app.getRubricProvider().getRubricById("sport"), null);

        MenuItem[] bell = new MenuItem[1];
        // The bell is looked up again on each try because the toolbar may not exist yet. The array
        // keeps the last item found for the title check that follows.
        assertTrue(AppRun.waitFor(() -> (bell[0] = bellOf(main)) != null && bell[0].isVisible()));
        assertEquals(main.getString(R.string.message_push_disabled), bell[0].getTitle().toString());

        // After the click, the rubric's channel "8" must be wanted by the user, and the bell must
        // be checked with the enabled title.
        toolbarOf(main.getWindow().getDecorView()).getMenu().performIdentifierAction(R.id.menu_push, 0);
        AppRun.idle();

        assertTrue(app.getNewsPreferences().userWants("8"));
        assertTrue(AppRun.waitFor(() -> bellOf(main).isChecked()));
        assertEquals(main.getString(R.string.message_push_enabled), bellOf(main).getTitle().toString());
    }

    /**
     * Returns null while no toolbar with a push item is in the tree; the bell test's wait treats
     * that as not ready yet.
     */
    private static MenuItem bellOf(MainActivity main) {
        Toolbar toolbar = toolbarOf(main.getWindow().getDecorView());
        return toolbar == null ? null : toolbar.getMenu().findItem(R.id.menu_push);
    }

    /** The toolbar that holds the rubric's push entry. */
    private static Toolbar toolbarOf(View view) {
        // The first match in depth-first child order wins. A toolbar without the push item is
        // still a ViewGroup, so its children are searched too.
        if (view instanceof Toolbar && ((Toolbar) view).getMenu().findItem(R.id.menu_push) != null) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = toolbarOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when neither this view nor any view below it is a toolbar with the push item.
        return null;
    }
}
