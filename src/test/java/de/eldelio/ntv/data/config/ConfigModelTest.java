/*
 * Checks the configuration model that the menu and rubrics are built from, without a device. It
 * covers name lookups of the menu, visibility, feed layout and menu type enums, the mapping from
 * sport names to ticker rubrics, JSON round trips of properties and feed menu items, and parsing
 * of a styles document. Each test builds its own objects, so the tests share no state and may run
 * in any order. Robolectric supplies the Android classes with a plain Application, so the app's
 * own Application subclass is never created.
 */
package de.eldelio.ntv.data.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import de.eldelio.ntv.config.Properties;
import de.eldelio.ntv.enums.FeedLayout;
import de.eldelio.ntv.styles.StyleParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the menu and the rubrics rest on: the type names of the configuration and of ntv
 * links, visibility and feed places, the rubrics of sports, properties and feeds that survive
 * their JSON, and the styles document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigModelTest {

    @Test
    public void typeNamesOfConfigurationAndLinks() {
        // The lookup is expected to accept the all-lowercase "pushinbox" and the mixed-case
        // "PrivacyPolicy", and to round-trip a type's own getName value.
        assertSame(MenuItemType.PUSH_INBOX, MenuItemType.getByName("pushinbox"));
        assertSame(MenuItemType.PRIVACY_POLICY, MenuItemType.getByName("PrivacyPolicy"));
        assertSame(MenuItemType.STOCK_TICKER, MenuItemType.getByName(MenuItemType.STOCK_TICKER.getName()));
        assertSame(MenuItemType.ARTICLE_CONTAINER, MenuItemType.getByName("article"));
        // Neither a near miss such as the plural "articles" nor null gives a type; both give null.
        // Callers of MenuItemType.getByName must therefore handle null.
        assertNull(MenuItemType.getByName("articles"));
        assertNull(MenuItemType.getByName(null));

        assertSame(VisibilityPolicy.STICKY_TOP, VisibilityPolicy.getByName("sticky_top"));
        assertNull(VisibilityPolicy.getByName("sometimes"));
        // Unlike MenuItemType, FeedLayout gives UNSPECIFIED rather than null for an unknown
        // attribute such as "momo". "Right" matches RIGHT despite its capital letter.
        assertSame(FeedLayout.RIGHT, FeedLayout.valueOfAttribute("Right"));
        assertSame(FeedLayout.UNSPECIFIED, FeedLayout.valueOfAttribute("momo"));
        assertSame(MenuTypeEnum.SHORT, MenuTypeEnum.getByName("short"));
    }

    @Test
    public void aSportOpensTheRubricItsTickerNames() {
        final SportstickerList tickers = new SportstickerList();
        tickers.add(new Sportticker("football", Sportticker.Layout.SMALL, "fussball", "Fußball"));
        tickers.add(new Sportticker("tennis", null, "tennis-rubrik", "Tennis"));

        // The test expects the lookup for "soccer" to reach the ticker built under "football". An
        // unregistered sport and a null name both give null, and the null layout of the tennis
        // ticker is accepted.
        assertEquals("fussball", tickers.findMapping("soccer").getRubricId());
        assertEquals("tennis-rubrik", tickers.findMapping("tennis").getRubricId());
        assertNull(tickers.findMapping("darts"));
        assertNull(tickers.findMapping(null));
    }

    @Test
    public void propertiesAndMenuItemsSurviveTheirJson() throws Exception {
        // The root has a null name. The sub-properties are stored under a key equal to their own
        // name, and the round trip must keep both the key and the name.
        final Properties properties = new Properties(null);
        properties.put("app.version", "9.1");
        final Properties ivw = new Properties("ivwcodes");
        ivw.put("Politik", "politik");
        properties.getSubProperties().put("ivwcodes", ivw);

        // Serialising and reading back must keep plain values, nested sub-properties and the name
        // of each nested set. The name is checked apart from the key it is stored under.
        final Properties read = Properties.fromJSON(properties.toJSON());
        assertEquals("9.1", read.get("app.version"));
        assertEquals("politik", read.getSubProperties().get("ivwcodes").get("Politik"));
        assertEquals("ivwcodes", read.getSubProperties().get("ivwcodes").getName());

        final MenuItemFeed feed = new MenuItemFeed("main", "http://localhost:8765/feeds/politik.xml", FeedLayout.RIGHT);
        // MenuItemFeed can be rebuilt from its own JSON. The layout must come back as the same
        // enum constant, not as UNSPECIFIED.
        final MenuItemFeed readFeed = new MenuItemFeed(feed.toJSON());
        assertEquals(feed.getUrl(), readFeed.getUrl());
        assertSame(FeedLayout.RIGHT, readFeed.getFeedLayout());
    }

    @Test
    public void theStylesDocumentGivesColoursConstantsAndStyles() throws Exception {
        // "akzent" defines both variants, while "text" defines only light. The test expects the
        // dark colour of "text" to fall back to its light value #212121. Constants and styles are
        // flat string maps, and a style value such as "@text" is kept as written, not resolved.
        final String json = "{\"colors\":{\"akzent\":{\"light\":\"#C62828\",\"dark\":\"#EF5350\"},\"text\":{\"light\":\"#212121\"}},"
                + "\"constants\":{\"rot\":\"#C62828\"},"
                + "\"styles\":{\"artikelStandard\":{\"headline\":\"@text\"}}}";
        final StyleParser parser = new StyleParser();
        parser.parseJson(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));

        assertEquals("#EF5350", parser.getColorDefinitions().get("akzent").getDarkColor());
        assertEquals("#212121", parser.getColorDefinitions().get("text").getDarkColor());
        assertEquals("#C62828", parser.getConstants().get("rot"));
        assertEquals("@text", parser.getStyles().get("artikelStandard").get("headline"));
    }
}
