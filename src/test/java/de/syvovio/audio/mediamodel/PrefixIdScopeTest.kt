package de.syvovio.audio.mediamodel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Media ids of the car browser: each sub-browser's ids carry its prefixes, so a selection finds
 * its way back to the browser that made it.
 */
class PrefixIdScopeTest {

    private val podcasts = PrefixIdScope(IdScope.NONE, "relations")
    private val thirdSection = PrefixIdScope(podcasts, "3")

    @Test
    fun nestedScopesDecorateAndPeelFromTheOutside() {
        val id = thirdSection.decorate("a1")

        assertEquals("relations/3/a1", id)
        assertTrue(podcasts.accepts(id))
        assertTrue(thirdSection.accepts(id))
        assertEquals("3/a1", podcasts.undecorate(id))
        assertEquals("a1", thirdSection.undecorate(id))
    }

    @Test
    fun idsOfASiblingScopeAreNotAccepted() {
        val latest = PrefixIdScope(IdScope.NONE, "start")

        assertFalse(latest.accepts(podcasts.decorate("a1")))
        assertFalse(thirdSection.accepts(PrefixIdScope(podcasts, "4").decorate("a1")))
        // The delimiter keeps "3" from matching section "30".
        assertFalse(thirdSection.accepts(PrefixIdScope(podcasts, "30").decorate("a1")))
    }
}
