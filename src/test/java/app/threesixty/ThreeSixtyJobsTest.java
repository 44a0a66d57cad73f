package app.threesixty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.main.video.VideoPlaybackActivity;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 17: a 360° video opened from a link plays its stream in the 360° player.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeSixtyJobsTest {

    private static final String STREAM = "http://localhost:8765/media/video.mp4";

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    @Test
    public void threeSixtyVideoLinkPlaysTheStreamInThe360Player() {
        // The device decodes the stream's video track.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 176, 144);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(STREAM), format, new byte[16]);

        MainActivity main = AppRun.startMain();
        Intent intent = AppRun.open(main, "ntv://video_360?id=2003");
        assertEquals(VideoPlaybackActivity.class.getName(), intent.getComponent().getClassName());

        FragmentActivity screen = Robolectric.buildActivity(VideoPlaybackActivity.class, intent).setup().get();
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.videoframe);
        assertTrue(String.valueOf(shown), shown instanceof ThreeSixtyFragment);
        ThreeSixtyFragment player = (ThreeSixtyFragment) shown;
        assertTrue(AppRun.waitFor(() -> player.mediaPlayer != null));
        assertEquals(STREAM, player.mediaPlayer.getUrl());
        List<String> texts = AppRun.textsOf(player.getView());
        assertTrue(texts.toString(), texts.contains("Rundblick vom Fernsehturm"));
    }
}
