package de.eldelio.ntv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The video banner in a rubric's feed, from the app's start, on the content server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBannerJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** Job 20: a tap on the video banner in the sport feed opens it full screen. */
    @Test
    public void videoBannerOpensFullScreen() {
        // The device's player takes the banner's video, from the server or from the app's cache.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = Screens.start();
        View feed = Screens.show(main, "sport").requireView();
        RecyclerView list = feed.findViewById(R.id.articleList);
        View[] video = new View[1];
        AppRun.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return (video[0] = feed.findViewById(R.id.list_item_video)) != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        video[0].performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VideoBannerActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getSerializableExtra("videobanner"));
    }
}
