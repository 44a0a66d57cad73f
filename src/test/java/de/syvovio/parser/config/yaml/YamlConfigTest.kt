/*
 * Feeds YAML texts through the app's parser and checks the Config it yields: menus with their
 * rubrics, feeds and nested menus, free keys as properties, the push service and tickers, and the
 * rejection of broken YAML. Every test goes through parse, which strips the raw string's
 * indentation, reads it against the running application's rubric provider and extracts the Config.
 * The assertions then read that object's menus, properties and push configuration.
 */
package de.syvovio.parser.config.yaml

import androidx.test.core.app.ApplicationProvider
import com.charleskorn.kaml.YamlException
import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.data.config.Config
import de.eldelio.ntv.data.config.Menu
import de.eldelio.ntv.data.config.Rubric
import de.eldelio.ntv.data.config.VisibilityPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules by which the YAML configuration becomes the app's menus, properties and services.
 */
@RunWith(RobolectricTestRunner::class)
class YamlConfigTest {

    private fun parse(yaml: String): Config {
        val app = ApplicationProvider.getApplicationContext<NtvApplication>()
        // trimIndent removes the indentation shared by all lines of a raw string, so the top-level
        // keys start at the first column as YAML needs.
        return yaml.trimIndent().byteInputStream().toYamlConfig(app.rubricProvider).extractConfig()
    }

    /**
     * Menus mix rubrics with nested menus; this keeps only the rubrics, in their order.
     */
    private fun Menu.rubrics(): List<Rubric> = items.filterIsInstance<Rubric>()

    @Test
    fun menusBecomeRubricsWithTheirFeedsAndSubRubrics() {
        // The anchor &nachrichten defines the section once, and the short menu's alias
        // *nachrichten reuses it, so the short menu holds Nachrichten too.
        val config = parse(
            """
            menus:
              full:
                menu:
                  - id: startseite
                    name: Startseite
                    type: startpage
                    contents:
                      main: http://localhost:8765/feeds/startpage.xml
                      momo: http://localhost:8765/feeds/topnews.xml
                  - &nachrichten
                    name: Nachrichten
                    type: section
                    menu:
                      - name: Politik
                        type: section
                        contents:
                          main: { name: Politik, url: "http://localhost:8765/feeds/politik.xml" }
                  - name: Neu ab Version 999
                    type: section
                    requires: { minVersion: "999.0" }
              short:
                menu:
                  - *nachrichten
            menuItemPool:
              - id: topnews
                name: Top-News
                type: section
            """
        )
        val full = config.fullMenu.rubrics()
        // The pool entry comes first, hidden with visibility NEVER, before the menu's own items;
        // the item requiring version 999.0 is dropped, so three rubrics remain.
        assertEquals(listOf("Top-News", "Startseite", "Nachrichten"), full.map { it.name })
        assertEquals(VisibilityPolicy.NEVER, full[0].visibility)
        assertEquals("http://localhost:8765/feeds/startpage.xml", full[1].defaultFeedUrl)
        // The key main becomes the default feed and momo the single extra feed; the Politik feed
        // shows that main may also be a map whose url is taken.
        assertEquals("http://localhost:8765/feeds/topnews.xml", full[1].moMoFeeds.single().url)
        // without an id the section's lowercased name becomes its id
        assertEquals("nachrichten", full[2].id)
        assertEquals("Politik", full[2].subitems.single().name)
        assertEquals("http://localhost:8765/feeds/politik.xml", full[2].subitems.single().defaultFeedUrl)
        assertEquals(listOf("Nachrichten"), config.shortMenu.rubrics().map { it.name })
    }

    @Test
    fun aMenuMarkedStartExpandedOpensExpanded() {
        val config = parse(
            """
            menus:
              full:
                menu:
                  - name: Sport
                    startExpanded: true
                    menu:
                      - name: Fußball
                        type: section
                  - name: Mehr
                    startExpanded: false
                    menu:
                      - name: Wetter
                        type: section
            """
        )
        // Entries with a nested menu and no type become Menu items, so rubrics() would not find
        // them.
        val menus = config.fullMenu.items.filterIsInstance<Menu>()
        assertEquals(listOf("Sport", "Mehr"), menus.map { it.name })
        assertTrue(menus[0].isExpandedByDefault)
        assertFalse(menus[1].isExpandedByDefault)
    }

    @Test
    fun otherKeysBecomePropertiesNextToPushServiceAndTickers() {
        val config = parse(
            """
            styles.url.json: http://localhost:8765/styles/styles.json
            newsbites.datasources:
              update:
                url: http://localhost:8765/articles/3001.xml
            pushService:
              serviceurl: http://localhost:8765/push
              defaultpushservice: "6"
              appid: "1"
              platformid: "2"
            tickers:
              bundesliga:
                layout: small
                navigationid: sport
            """
        )
        // A dotted key stays one property under its full name rather than being split into levels,
        // while a key holding a map becomes a nested property set.
        assertEquals("http://localhost:8765/styles/styles.json", config.properties["styles.url.json"])
        val datasources = config.properties.subProperties["newsbites.datasources"]!!
        assertEquals("http://localhost:8765/articles/3001.xml", datasources.subProperties["update"]!!["url"])
        val push = config.pushConfiguration
        assertEquals("6", push.defaultChannelId)
        assertEquals("http://localhost:8765/push/tags", push.tagsConfigurationEndpoint)
        assertTrue(config.tickers != null)
    }

    @Test
    fun aPushServiceWithoutServiceUrlIsLeftOut() {
        // With an appid but no serviceurl, the push configuration is null as a whole.
        assertNull(parse("pushService:\n  appid: \"1\"").pushConfiguration)
    }

    @Test(expected = YamlException::class)
    fun malformedYamlIsRejected() {
        // The flow sequence is never closed, so reading fails with the YamlException the test
        // expects.
        parse("menus: [full, {")
    }
}
