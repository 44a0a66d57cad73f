/*
 * Checks that the rating prompt comes once the configured number of article reads has been
 * exceeded. The test opens the first text article of the start page feed repeatedly. Each time it
 * runs ArticleActivity from the recorded intent and waits for the read counter in the default
 * shared preferences to change. It then pauses and resumes the main screen and expects the
 * feedback block-until timestamp to lie in the future.
 */
package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.TextArticle;
import de.eldelio.ntv.main.article.ArticleActivity;
import de.eldelio.ntv.tablet.MainActivity;

/** Rating the app, from the app's start on the content server's data. */
@RunWith(RobolectricTestRunner.class)
public class RatingJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** Job 72: once enough articles were read from the start page, back on it the app asks for a rating. */
    @Test
    public void ratingPromptComesAfterEnoughArticles() {
        AppRun.startWorkManager();
        AppRun.connectWifi();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FeedFragment start = (FeedFragment) Screens.show(main, "startseite");
        // Used only as a poll: the predicate ignores the texts and waits until the fragment's feed
        // has loaded.
        Screens.waitForTexts(main, t -> start.feed != null);
        Article article = null;
        for (Section section : start.feed.getSections()) {
            for (Object item : section.getItems()) {
                // The null check keeps the first TextArticle across all sections. If there is
                // none, article stays null when it is opened.
                if (article == null && item instanceof TextArticle) {
                    article = (Article) item;
                }
            }
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        String read = main.getString(R.string.preferenceKeyFeedbackArticleInterestCount);
        String askedUntil = main.getString(R.string.preferenceKeyFeedbackBlockedUntil);
        int enough = AppFrameAccess.from(main).getApplicationConfig().getFeedbackPopupPiTheshold();
        // The loop runs enough + 1 times. With a threshold of 3, for example, i runs 0 to 3, which
        // makes four reads, one more than the threshold.
        for (int i = 0; i <= enough; i++) {
            int before = prefs.getInt(read, 0);
            start.openElement(article);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Robolectric only records the start, so the intent that openElement produced is built
            // into a real ArticleActivity here.
            ActivityController<ArticleActivity> shown = Robolectric.buildActivity(ArticleActivity.class, intent).setup();
            // Only a change of the counter is required, measured against the value read before
            // this pass.
            assertTrue("the article counts", AppRun.waitFor(() -> prefs.getInt(read, 0) != before));
            shown.pause().stop().destroy();
        }
        // While only the article screens were shown, no prompt has been recorded yet.
        assertEquals(0L, prefs.getLong(askedUntil, 0));
        // Pausing and resuming returns the start page to the foreground, which is where the prompt
        // is expected.
        controller.pause().resume();
        AppRun.waitFor(() -> prefs.getLong(askedUntil, 0) > 0);

        // asked now, so not again for a while
        assertTrue(prefs.getAll().toString(), prefs.getLong(askedUntil, 0) > System.currentTimeMillis());
    }
}
