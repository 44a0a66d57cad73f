/*
 * Checks how VoiceSearchParams classifies a voice query: empty text with empty extras plays
 * anything, text without extras is unstructured, and a genre focus whose extras name no genre
 * takes the query text as the genre.
 */
package de.syvovio.audio

import android.os.Bundle
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VoiceSearchParamsTest {

    @Test
    fun emptyQueryPlaysAnythingAndAGenreFocusFallsBackToTheQuery() {
        assertTrue(VoiceSearchParams("", Bundle()).isAny)
        assertTrue(VoiceSearchParams("Nachrichten", null).isUnstructured)

        val extras = Bundle().apply {
            putString(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Genres.ENTRY_CONTENT_TYPE)
        }
        val params = VoiceSearchParams("Politik am Abend", extras)
        assertTrue(params.isGenreFocus)
        assertEquals("Politik am Abend", params.genre)
    }
}
