package de.eldelio.ntv.main;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * The video ticker of a rubric's feed, from the app's start, on the content server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTickerJobsTest {

    @BeforeClass
    public static void startContentServer() {
        AppRun.startContentServer();
    }

    /** Job 5: a phone online shows the video ticker of the sport feed with its videos. */
    @Test
    public void videoTickerShowsItsVideos() {
        MainActivity main = Screens.start();
        RecyclerView list = Screens.show(main, "sport").requireView().findViewById(R.id.articleList);
        List<String> texts = Screens.waitForTexts(main, t -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return t.contains("Die Tore des Spieltags");
        });
        assertTrue(texts.toString(), texts.contains("Die Tore des Spieltags"));
    }
}
