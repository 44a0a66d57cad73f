/*
 * Feeds text through newsletterYaml.parseToYamlNode and then NewsletterParser.parseNewsletters,
 * and checks the ids, names, descriptions, images and subscription flags of the newsletters that
 * come out. One test reads the newsletter page file from the stubs folder. The other reads an
 * inline document that mixes another template, a channel without an id and a newsletter block
 * without a model.
 */
package de.syvovio.parser.newsletter

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * How the newsletter page document becomes the list of newsletters the reader can subscribe to.
 */
@RunWith(RobolectricTestRunner::class)
class NewsletterParserTest {

    /**
     * Each test goes through this one path, text to YAML node tree and node tree to newsletter
     * list, so node parsing and channel mapping are both exercised.
     */
    private fun parse(text: String) = NewsletterParser(newsletterYaml.parseToYamlNode(text)).parseNewsletters()

    @Test
    fun channelsOfTheServersNewsletterPageBecomeSubscriptions() {
        // The path is relative, so the test needs a working directory that contains the stubs
        // folder.
        val newsletters = parse(File("stubs/server/content/newsletter/newsletters.json").readText())

        assertEquals(listOf("morgen", "boerse"), newsletters.map { it.id })
        assertEquals("Der Morgen", newsletters[0].name)
        assertEquals("Der Handelstag in fünf Minuten.", newsletters[1].description)
        assertEquals("http://localhost:8765/img/politik.png", newsletters[0].image!!.url)
        assertTrue(newsletters[0].image!!.isStatic)
        assertFalse(newsletters[0].isSubscribed)
    }

    @Test
    fun otherTemplatesAreSkippedAndABrokenChannelDropsAlone() {
        val newsletters = parse(
            """
            areas:
              main:
                - template: teaser
                  model: { channels: [ { id: fremd, title: Fremd, description: x } ] }
                - template: newsletter
                  model:
                    channels:
                      - { title: Ohne Id, description: kaputt }
                      - { id: abend, title: Der Abend, description: Zum Feierabend, subscribed: true }
                - template: newsletter
            """.trimIndent()
        )

        // Only the well-formed channel of the newsletter template is kept. The teaser block's
        // channel is ignored, the channel without an id is dropped without taking its neighbour
        // with it, and the trailing newsletter entry with no model adds nothing and raises
        // nothing.
        assertEquals(listOf("abend"), newsletters.map { it.id })
        // subscribed: true in the YAML becomes isSubscribed, and a channel given no image data
        // gets a null image.
        assertTrue(newsletters[0].isSubscribed)
        assertEquals(null, newsletters[0].image)
    }
}
