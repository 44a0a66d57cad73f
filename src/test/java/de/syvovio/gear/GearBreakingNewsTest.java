package de.syvovio.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import de.eldelio.ntv.AppRun;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.TextArticle;
import de.syvovio.gear.provider.GearProviderService;
import de.syvovio.gear.provider.GearState;

/**
 * Job 58: breaking news that the app hands to the accessories goes to the Gear and its watch face
 * when they were connected lately (images decoded as on a device): the Gear gets the Samsung alert
 * with the app's icon, and the watch face keeps it, packed the way the watch reads it, with a
 * square image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GearBreakingNewsTest {

    @Test
    public void breakingNewsGoesToTheGearAndIsKeptForTheWatchFace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.startWorkManager();
        GearState.getInstance().onGearAppConnected();
        GearState.getInstance().onGearWatchfaceConnected();
        Image image = new Image();
        image.setBaseUrl("http://localhost:8765/img/");
        image.setFileName("eilmeldung.jpg");
        TextArticle article = new TextArticle();
        article.setHeadline("Eilmeldung");
        article.setImage(image);
        app.sendBroadcast(new Intent("de.syvovio.gear.NOTIFY_BN").setPackage(app.getPackageName())
                .putExtra("de.syvovio.INTENT_DATA_PUSH_ARTICLE", article)
                .putExtra("de.syvovio.INTENT_DATA_ARTICLE", article));
        AppRun.idle();

        // The receiver starts both services; no watch is connected here, so each stops after its work.
        Robolectric.buildService(GearProviderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Robolectric.buildService(GearWatchfaceService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        assertTrue("the Gear's alert", shadowOf(app).getBroadcastIntents().stream().anyMatch(sent ->
                "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM".equals(sent.getAction())
                        && "Eilmeldung".equals(sent.getStringExtra("NOTIFICATION_MAIN_TEXT"))));
        JSONObject message = new JSONObject(app.getSharedPreferences("SamsungWatchBreakingNews", Context.MODE_PRIVATE).getString("msg", "{}"));
        assertEquals("Eilmeldung", message.getString("headline"));
        assertEquals("http://localhost:8765/img/1-1/480/eilmeldung.jpg", message.getJSONObject("image").getString("imageurl"));
    }
}
