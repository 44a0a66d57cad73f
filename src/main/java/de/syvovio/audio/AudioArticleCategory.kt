package de.syvovio.audio

import de.eldelio.ntv.data.content.AudioArticle

/**
 * trackingID is the event category attached to audio tracking events.
 */
enum class AudioArticleCategory(val trackingID: String) {
    VOICE("voice_player"),
    PODCAST("podcast_player"),
    NEWSBITES("news_player")
    ;

    companion object {
        /**
         * The checks run in order, so voice data wins even when media relations exist.
         */
        fun of(audioArticle: AudioArticle) = when {
            audioArticle.getVoiceData() != null -> VOICE
            audioArticle.mediaRelations.isNullOrEmpty() -> PODCAST
            else -> NEWSBITES
        }
    }
}
