/*
 * Tests the push configuration that the push delivery, the settings and the feeds look channels up
 * in. Two helpers build the JSON for a configuration with three channels, of which only channel 7
 * carries its own default flag, while the caller picks the named default id. The tests compare the
 * named default with that flag, look channels up by id and by section, fill in the device id in
 * the subscription URL templates, and round-trip the configuration through toJSON. A plain
 * Application runs the tests, so the app's own start-up does not run.
 */
package de.eldelio.ntv.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The push channel lookups the push delivery, the settings and the feeds rest on: the default
 * (breaking news) channel, channels by id and by section, the per-device subscription URLs, and a
 * configuration that survives its JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushConfigurationTest {

    /**
     * Penalty is always 0; flaggedDefault sets the channel's own defaultChannel field, which is
     * separate from the configuration's defaultChannelId.
     */
    private static JSONObject channel(String id, String label, String tag, boolean flaggedDefault) throws Exception {
        return new JSONObject().put("id", id).put("label", label).put("tag", tag)
                .put("penalty", 0).put("defaultChannel", flaggedDefault);
    }

    /**
     * Channels 6, 7 and 8 carry the tags breaking, politik and sport. The URLs hold a {deviceID}
     * placeholder, and defaultChannelId comes from the caller, so each test picks whether a named
     * default exists.
     */
    private static PushConfiguration configuration(String defaultChannelId) throws Exception {
        return new PushConfiguration(new JSONObject()
                .put("subscriptionUrl", "http://localhost:8765/push/reg/{deviceID}")
                .put("unsubscriptionUrl", "http://localhost:8765/push/ureg/{deviceID}")
                .put("defaultChannelId", defaultChannelId)
                .put("pushApplicationId", 1)
                .put("pushPlatformId", 2)
                .put("channels", new JSONArray()
                        .put(channel("6", "Eilmeldungen", "breaking", false))
                        .put(channel("7", "Politik", "politik", true))
                        .put(channel("8", "Sport", "sport", false))));
    }

    @Test
    public void channelsByIdSectionAndTheNamedDefault() throws Exception {
        // Channel 6 is named the default while channel 7 carries the flag, so the assertions below
        // show which one wins.
        PushConfig config = configuration("6");

        assertEquals("Politik", config.getChannel("7").getLabel());
        assertNull(config.getChannel("99"));
        // The section lookup ignores case: "SPORT" finds the channel tagged "sport".
        assertEquals("8", config.getChannelForSection("SPORT").getId());
        assertEquals("by label too", "7", config.getChannelForSection("politik").getId());
        // An unknown section and a null section both give null instead of throwing.
        assertNull(config.getChannelForSection("wetter"));
        assertNull(config.getChannelForSection(null));

        // The named default wins over the flags in the channels, and only it stays flagged.
        assertEquals("6", config.getDefaultChannel().getId());
        // The breaking news id follows the resolved default, here 6.
        assertEquals("6", config.getBreakingNewsChannelId());
        // After the named default is resolved, the flags are rewritten: 6 is now flagged and 7,
        // flagged in its JSON, is not.
        assertTrue(config.getChannel("6").isDefaultChannel());
        assertFalse(config.getChannel("7").isDefaultChannel());

        // The placeholder is replaced by the given id: ".../reg/{deviceID}" with "token-1" gives
        // ".../reg/token-1".
        assertEquals("http://localhost:8765/push/reg/token-1", config.subscriptionUrlFor("token-1"));
        assertEquals("http://localhost:8765/push/ureg/token-1", config.unsubscriptionUrlFor("token-1"));
        assertEquals(1, config.getPushApplicationId());
        assertEquals(2, config.getPushPlatformId());
    }

    /** A configuration from a service URL has no channels: no lookup finds one, by id or by name. */
    @Test
    public void withoutChannelsNoChannelIsFound() {
        // With null as the last argument the configuration holds no channels, so lookups return
        // null even for id 6, which is one of the constructor's arguments.
        PushConfiguration config = new PushConfiguration("http://localhost:8765/push/tags", "http://localhost:8765/push/reg",
                "http://localhost:8765/push/ureg", "1", "2", "6", null);

        assertNull(config.getChannel("6"));
        assertNull(config.getChannelByName("Eilmeldungen"));
    }

    @Test
    public void withoutANamedDefaultTheFlaggedChannelIsDefaultAndSurvivesTheJson() throws Exception {
        // An empty named default falls back to the channel whose own flag is set, channel 7.
        PushConfiguration config = configuration("");
        assertEquals("7", config.getDefaultChannelId());

        // The round trip through toJSON keeps the channel count, the default, the tags and the URL
        // template.
        PushConfiguration restored = new PushConfiguration(config.toJSON());
        assertEquals(3, restored.getChannels().size());
        assertEquals("7", restored.getDefaultChannel().getId());
        assertEquals("sport", restored.getChannel("8").getTag());
        // The lookups by id and by section return the same channel object.
        assertSame(restored.getChannel("8"), restored.getChannelForSection("sport"));
        assertEquals("http://localhost:8765/push/reg/x", restored.subscriptionUrlFor("x"));
    }
}
