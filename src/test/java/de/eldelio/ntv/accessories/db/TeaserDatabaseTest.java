/*
 * Exercises the Room teaser store in memory; each test gets a fresh database before it runs and
 * closes it after, so no rows carry over between tests. The teaser helper writes a teaser row
 * together with its link to a rubric at a position. The test reads the links back in feed order
 * and in date order, moves one link, then drops one rubric's subscriptions and runs the link
 * cleanup before the teaser cleanup, checking that only that rubric's teasers disappear.
 */
package de.eldelio.ntv.accessories.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.ContentTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The store the teaser sync for the widget, the watch and the Gear rests on: subscribed rubrics,
 * their teasers in feed order and by date, and the cleanup of rubrics nobody subscribes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeaserDatabaseTest {

    private TeaserDatabase database;

    @Before
    public void open() {
        // Room rejects queries on the main thread by default; allowing them lets every DAO call
        // below run synchronously on the test thread.
        database = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), TeaserDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void close() {
        database.close();
    }

    /**
     * Each call writes two rows: the teaser itself and its association with rubricId, where
     * position sets feed order and pubDateMillis sets date order.
     */
    private void teaser(String id, long pubDateMillis, String rubricId, int position) {
        database.getTeaserInfoDao().insert(new TeaserInfo(id, ContentTypeEnum.TEXT, "politik", null, pubDateMillis,
                "Unterzeile " + id, "Titel " + id, null, "http://localhost:8765/web/index.html?article=" + id, null, false, false));
        database.getTeaserRubricAssociationDao().insert(new TeaserRubricAssociation(rubricId, id, position));
    }

    private static List<String> ids(List<TeaserInfo> teasers) {
        List<String> ids = new ArrayList<>();
        for (TeaserInfo teaser : teasers) {
            ids.add(teaser.getId());
        }
        return ids;
    }

    @Test
    public void subscribedRubricsKeepTheirTeasersInFeedAndDateOrder() {
        RubricInfoDao rubrics = database.getRubricInfoDao();
        rubrics.insert(new RubricInfo("topnews", MenuItemType.START_PAGE, "Startseite", "http://localhost:8765/feeds/startpage.xml", 2));
        rubrics.insert(new RubricInfo("sport", MenuItemType.SECTION, "Sport", "http://localhost:8765/feeds/sport.xml", 1));
        // Positions 1, 0, 2 and dates 300, 100, 200 are chosen so the two orders differ: by
        // position 1002, 1001, 1003; by date, newest first, 1001 (300), 1003 (200), 1002 (100).
        teaser("1001", 300, "topnews", 1);
        teaser("1002", 100, "topnews", 0);
        teaser("1003", 200, "topnews", 2);
        teaser("2001", 400, "sport", 0);

        RubricInfo sport = rubrics.selectById("sport");
        assertEquals(MenuItemType.SECTION, sport.getType());
        assertEquals("http://localhost:8765/feeds/sport.xml", sport.getUrl());
        // An id that was never inserted yields null, not an exception.
        assertNull(rubrics.selectById("wetter"));

        TeaserRubricAssociationDao associations = database.getTeaserRubricAssociationDao();
        assertEquals(List.of("1002", "1001", "1003"), ids(associations.getTeasersForRubric("topnews")));
        assertEquals(List.of("1001", "1003", "1002"), ids(associations.getTeasersForRubricChronologically("topnews")));
        // Index 2 in feed order is 1003, so its headline is the helper's "Titel " prefix plus that
        // id.
        assertEquals("Titel 1003", associations.getTeasersForRubric("topnews").get(2).getHeadline());

        // A position of -1 sorts below every other position (0 is the lowest), so after the update
        // 1003 leads the feed order.
        TeaserRubricAssociation moved = associations.selectAssociation("topnews", "1003");
        moved.setPosition(-1);
        associations.update(moved);
        assertEquals("1003", associations.getTeasersForRubric("topnews").get(0).getId());

        // The last subscriber of sport leaves: its teasers go, the others stay.
        sport.setSubcriptions(0);
        // With sport's subscriptions at 0, only topnews (2 subscriptions) still counts as
        // subscribed.
        rubrics.update(sport);
        assertEquals(1, rubrics.selectSubscribed().size());
        // The order matters: deleting sport's links first leaves 2001 without any link, so the
        // teaser cleanup then removes it while the three topnews teasers keep their links.
        associations.deleteUnusedSubsctions();
        database.getTeaserInfoDao().deleteOrphanedTeasers();
        assertEquals(0, associations.getTeasersForRubric("sport").size());
        assertNull(database.getTeaserInfoDao().selectById("2001"));
        assertEquals(3, associations.getTeasersForRubric("topnews").size());

        // After a restart every subscriber subscribes again.
        rubrics.resetSubscriptions();
        // The reset also clears the count of topnews, so no rubric counts as subscribed.
        assertEquals(0, rubrics.selectSubscribed().size());
        // delete takes the entity read back by selectById, not an id.
        rubrics.delete(rubrics.selectById("topnews"));
        assertNull(rubrics.selectById("topnews"));
    }
}
