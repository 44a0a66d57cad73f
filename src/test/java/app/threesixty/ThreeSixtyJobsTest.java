/*
 * Drives the app end to end under Robolectric against the local content server. A 360° video deep
 * link and a 360° image teaser must each open their activity and show a ThreeSixtyFragment whose
 * media player has the expected URL, along with the item's title. Each test first registers a
 * decoder and a media track for its file through decodes(). The image case also switches to the
 * headset view and to landscape, and a third case destroys the screen during the headset tutorial.
 */
package app.threesixty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.callables.FetchFeed;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.main.ThreeSixtyImageActivity;
import de.eldelio.ntv.main.video.VideoPlaybackActivity;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 17: a 360° video opened from a link plays its stream in the 360° player; a 360° image teaser
 * shows its file there, also in the headset view.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeSixtyJobsTest {

    /**
     * Media files on the local content server; each test registers one with decodes() before it
     * starts the app.
     */
    private static final String STREAM = "http://localhost:8765/media/video.mp4";
    private static final String PANORAMA = "http://localhost:8765/media/rundblick.mp4";

    /**
     * The server starts once for all tests of the class.
     */
    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    @Test
    public void threeSixtyVideoLinkPlaysTheStreamInThe360Player() {
        decodes(STREAM);
        MainActivity main = AppRun.startMain();
        // Opening the link yields the intent that must target VideoPlaybackActivity.
        Intent intent = AppRun.open(main, "ntv://video_360?id=2003");
        assertEquals(VideoPlaybackActivity.class.getName(), intent.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so its fragment is in place.
        FragmentActivity screen = Robolectric.buildActivity(VideoPlaybackActivity.class, intent).setup().get();
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.videoframe);
        // The message names what was found when it is no ThreeSixtyFragment.
        assertTrue(String.valueOf(shown), shown instanceof ThreeSixtyFragment);
        ThreeSixtyFragment player = (ThreeSixtyFragment) shown;
        // The media player may not be set when setup returns, so the test waits for it before
        // reading its URL.
        assertTrue(AppRun.waitFor(() -> player.mediaPlayer != null));
        assertEquals(STREAM, player.mediaPlayer.getUrl());
        List<String> texts = AppRun.textsOf(player.getView());
        assertTrue(texts.toString(), texts.contains("Rundblick vom Fernsehturm"));
    }

    @Test
    public void threeSixtyImageTeaserShowsItsFileInThe360Player() throws Exception {
        decodes(PANORAMA);
        MainActivity main = AppRun.startMain();
        // Fetches the feed directly; the second article of its first section is the 360° image
        // teaser.
        Feed feed = new FetchFeed("http://localhost:8765/video/bilder.xml", null).call();
        Article teaser = (Article) feed.getSections().get(0).getArticles().get(1);

        // The click starts an activity, which Robolectric records instead of launching; the test
        // takes that intent.
        ClickTargets.invokeClickTarget(main, teaser, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreeSixtyImageActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ThreeSixtyImageActivity> screen = Robolectric.buildActivity(ThreeSixtyImageActivity.class, intent).setup();
        // This activity puts the fragment at android.R.id.content, not in a video frame.
        ThreeSixtyFragment player = (ThreeSixtyFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(AppRun.waitFor(() -> player.mediaPlayer != null));
        assertEquals(PANORAMA, player.mediaPlayer.getUrl());
        List<String> texts = AppRun.textsOf(player.getView());
        assertTrue(texts.toString(), texts.contains("Rundblick über den Hafen"));

        // The headset view turns the screen to landscape, where the same player shows its exit.
        player.getView().findViewById(R.id.vrbutton).performClick();
        // Adds the landscape qualifier before the configuration change applies it to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        // Runs the main looper's work posted within 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The fragment instance found before the change must still be added.
        assertTrue(player.isAdded());
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.button_vr_off).getVisibility());
    }

    /** Leaving the player while the headset tutorial still counts down closes it without a crash. */
    @Test
    public void leavingDuringTheHeadsetTutorialDoesNotCrash() {
        decodes(STREAM);
        MainActivity main = AppRun.startMain();
        Intent intent = AppRun.open(main, "ntv://video_360?id=2003");
        ActivityController<VideoPlaybackActivity> screen = Robolectric.buildActivity(VideoPlaybackActivity.class, intent).setup();
        ThreeSixtyFragment player = (ThreeSixtyFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.videoframe);
        assertTrue(AppRun.waitFor(() -> player.mediaPlayer != null));
        // Starts the headset tutorial, then takes the activity down at once.
        player.getView().findViewById(R.id.vrbutton).performClick();
        screen.pause().stop().destroy();
        // Eight seconds of main looper time let any pending tutorial work run after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(player.isAdded());
    }

    /** The device decodes the file's video track. */
    private static void decodes(String url) {
        // An AVC video format of 176 by 144 pixels, shared by the decoder and the track.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 176, 144);
        // Registers a decoder for that format with the flexible YUV 4:2:0 color format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        // Gives the URL one track of that format with 16 bytes of sample data, so extraction finds
        // a video track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(url), format, new byte[16]);
    }
}
