/*
 * Starts the main screen and opens a gallery link, which must resolve to the gallery activity's
 * intent. The test then builds that activity from the intent and checks that paging the view pager
 * updates both the caption and the position counter.
 */
package de.eldelio.ntv.main.imagegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.tablet.MainActivity;

/**
 * Job 18: a gallery opened from a link pages through its images with their captions.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryJobsTest {

    @BeforeClass
    public static void startContentServer() {
        // The content server starts once for the whole class, before any test's main screen loads
        // data from it.
        AppRun.startContentServer();
    }

    @Test
    public void galleryLinkShowsTheImagesWithTheirCaptions() {
        MainActivity main = AppRun.startMain();
        Intent intent = AppRun.open(main, "ntv://image_gallery?id=4001");
        assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());

        Activity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        TextView caption = gallery.findViewById(R.id.gallery_caption);
        TextView counter = gallery.findViewById(R.id.gallery_counter);
        // The adapter is filled from the content server after setup, so the test waits until it
        // holds the gallery's three images before it reads the first caption.
        assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        assertEquals("Morgens am Fluss (Redaktion)", caption.getText().toString());

        // The pager jumps to index 1 without animation, and idling lets the caption and counter
        // follow. The counter is formatted with 2 of 3 at index 1, so it counts from one.
        pager.setCurrentItem(1, false);
        AppRun.idle();
        assertEquals("Mittags auf dem Markt (Redaktion)", caption.getText().toString());
        assertEquals(gallery.getString(R.string.gallery_counter, 2, 3), counter.getText().toString());
    }
}
