/*
 * Checks that a teaser from the image feed, passed to the app's click handling, starts the
 * full-screen image activity and that the activity then shows a drawable. The feed is fetched on
 * the test thread through FetchFeed.call, and the first article of its first section serves as the
 * teaser. The started intent is taken from the main activity's shadow and the activity is built
 * from it by hand.
 */
package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.callables.FetchFeed;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 19: a tap on an image teaser shows the image full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LightBoxJobsTest {

    @BeforeClass
    public static void startContentServer() {
        // The server must run before the feed fetch below, which goes straight to localhost:8765.
        AppRun.startContentServer();
    }

    @Test
    public void imageTeaserOpensTheImageFullScreen() throws Exception {
        MainActivity main = AppRun.startMain();
        // call() runs the fetch on the test thread and returns the parsed feed, or throws, which
        // fails the test.
        Feed feed = new FetchFeed("http://localhost:8765/video/bilder.xml", null).call();
        Article teaser = (Article) feed.getSections().get(0).getArticles().get(0);

        ClickTargets.invokeClickTarget(main, teaser, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LightBoxImageActivity.class.getName(), intent.getComponent().getClassName());

        // On a device the window is attached before the image arrives; here the fetch may end first.
        Activity box = Robolectric.buildActivity(LightBoxImageActivity.class, intent)
                .create().visible().start().postCreate(null).resume().get();
        ImageView image = box.findViewById(R.id.image);
        // waitFor returns false once it gives up, so a missing image fails the assertion instead
        // of hanging.
        assertTrue(AppRun.waitFor(() -> image.getDrawable() != null));
    }
}
