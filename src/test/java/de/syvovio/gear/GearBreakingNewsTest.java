package de.syvovio.gear;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.TextArticle;

/**
 * Job 58: breaking news handed to the watch face is kept for the Gear, packed the way the watch
 * reads it, with a square image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GearBreakingNewsTest {

    @Test
    public void breakingNewsIsKeptForTheWatchFaceWithASquareImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Image image = new Image();
        image.setBaseUrl("http://localhost:8765/img/");
        image.setFileName("eilmeldung.jpg");
        TextArticle article = new TextArticle();
        article.setHeadline("Eilmeldung");
        article.setImage(image);
        Intent intent = new Intent("de.syvovio.gear.NOTIFY_BN")
                .setClass(app, GearWatchfaceService.class)
                .putExtra("de.syvovio.INTENT_DATA_ARTICLE", article);

        // No watch is connected here: the service stops, and the message waits for the next connection.
        Robolectric.buildService(GearWatchfaceService.class, intent).create().startCommand(0, 1);

        JSONObject message = new JSONObject(app.getSharedPreferences("SamsungWatchBreakingNews", Context.MODE_PRIVATE).getString("msg", "{}"));
        assertEquals("Eilmeldung", message.getString("headline"));
        assertEquals("http://localhost:8765/img/1-1/480/eilmeldung.jpg", message.getJSONObject("image").getString("imageurl"));
    }
}
