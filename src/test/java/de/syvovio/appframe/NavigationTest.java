/*
 * Drives the main activity through the bottom bar, the full menu and the back key, against a
 * content server started once for the whole class. Each test starts its own main activity with
 * AppRun.startMain, acts on views found by resource id, and waits for the title or the fragment
 * tagged "rubric" to change before it asserts. Robolectric only records activity starts, so the
 * menu test takes each started intent from the shadow and builds the menu activity, or feeds the
 * main one, by hand.
 */
package de.syvovio.appframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.tablet.MainActivity;
import de.syvovio.main.regionalnews.RegionalNewsFragment;
import de.syvovio.main.regionalnews.RegionalNewsSettingsFragment;

/**
 * Jobs 2 and 3: the bottom bar switches the rubric on the main screen; "more" opens the full menu,
 * whose rubrics open on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** Images decoded as on a device: each rubric's slot shows an icon above its name. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bottomBarShowsTheTappedRubric() {
        MainActivity main = AppRun.startMain();
        for (int slot : new int[] {R.id.item0, R.id.item1, R.id.item2, R.id.item3}) {
            // Every slot uses the same child ids for its icon and label, so the lookup goes bar,
            // then slot, then icon to reach this slot's own view.
            ImageView icon = main.findViewById(R.id.bottom_navigation).findViewById(slot).findViewById(R.id.icon);
            // A positive intrinsic width shows that an image of real size was decoded for the
            // slot.
            assertTrue("the slot shows its icon", icon.getDrawable().getIntrinsicWidth() > 0);
        }
        View second = main.findViewById(R.id.bottom_navigation).findViewById(R.id.item1);
        // The label is read before the click, so the expected title is whatever the second slot
        // shows, not a fixed name.
        String label = ((TextView) second.findViewById(R.id.label)).getText().toString();

        second.performClick();
        // The wait's result is not checked; the assertEquals below is what fails the test if the
        // title never becomes the label.
        AppRun.waitFor(() -> label.contentEquals(main.getTitle()));

        assertEquals(label, main.getTitle().toString());
        assertTrue("the tapped slot is marked", second.isActivated());
    }

    @Test
    public void moreOpensTheFullMenuWhoseRubricsOpenOnTheMainScreen() {
        MainActivity main = AppRun.startMain();
        main.findViewById(R.id.bottom_navigation).findViewById(R.id.more).performClick();
        Intent menuIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        AppRun.idle();
        assertEquals("Mehr", menu.getSupportActionBar().getTitle().toString());
        ExpandableListView list = menu.findViewById(R.id.menu);
        assertTrue("the menu lists the rubrics", list.getExpandableListAdapter().getGroupCount() > 4);

        // Stays -1 unless some group is a Rubric named Sport; groups of other types fail the
        // instanceof check, and a later match would overwrite an earlier one.
        int sport = -1;
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            Object item = list.getExpandableListAdapter().getGroup(i);
            if (item instanceof Rubric && "Sport".equals(((Rubric) item).getName())) {
                sport = i;
            }
        }
        // The group index is turned into a flat list position, which is what performItemClick
        // expects and which differs from the index once a group above is expanded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(sport)), 0);
        Intent shown = shadowOf(menu).getNextStartedActivity();
        assertNotNull(shown);
        // The menu's intent goes to the running main activity's onNewIntent instead of a new
        // activity, so the title checked next is that of the same main.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shown);
        AppRun.waitFor(() -> "Sport".contentEquals(main.getTitle()));
        assertEquals("Sport", main.getTitle().toString());
    }

    /** Back on a screen opened from a rubric (the region settings from the regional news) returns to that rubric. */
    @Test
    public void backReturnsToTheRubricBefore() {
        MainActivity main = AppRun.startMain();
        AppRun.show(main, MenuItemType.REGIONAL_NEWS);
        AppRun.waitFor(() -> "Regionales".contentEquals(main.getTitle()));
        // Taps the options item that opens the region settings, which take the regional news's
        // place under the same "rubric" tag.
        shadowOf(main).clickMenuItem(R.id.menu_regional);
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rubric") instanceof RegionalNewsSettingsFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rubric") instanceof RegionalNewsSettingsFragment);

        main.onBackPressed();
        AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rubric") instanceof RegionalNewsFragment);
        assertEquals("Regionales", main.getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rubric") instanceof RegionalNewsFragment);
    }
}
