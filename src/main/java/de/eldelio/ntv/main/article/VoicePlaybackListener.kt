/*
 * Observes the id of the article being played by voice and sets a hint in one WebView's page to
 * playing or idle to match. The page counts as playing only when this text article has a voice
 * article whose id equals the played id. The script returns the hint's new class name or the
 * caught error, and that result is logged.
 */
package de.eldelio.ntv.main.article

import android.webkit.WebView

import androidx.lifecycle.Observer

import de.eldelio.ntv.data.content.TextArticle

import logging.Logger

class VoicePlaybackListener(private val webView: WebView, private val textArticle: TextArticle):
    Observer<String?> {

    fun updatePlaybackState(playbackArticleId: String?) {
        // For example, voice id "a" and played id "a" gives true, while a missing voice article or
        // a null played id gives false.
        val state = getArticleId()?.let { it == playbackArticleId } ?: false
        logVoice("Voiceplayback $playbackArticleId for $webView -> $state")
        // Switches the voice playback hint in the page between playing and idle
        webView.evaluateJavascript("""(function(){
try {
var voicePlayback = document.getElementById("voice_playback_id");
voicePlayback.className = "${if (state) "voice_hint_playback playing" else "voice_hint_playback idle"}";
document.getElementById("voice_playback_label").innerHTML = "${if (state) "Wird angehört" else "Artikel anhören"}";
return voicePlayback.className;} catch (error) {
return error;
}})()""".trimIndent(), ::logVoice)
    }

    /**
     * Called by LiveData on each change of the played id.
     */
    override fun onChanged(playbackArticleId: String?) { updatePlaybackState(playbackArticleId) }

    private fun getArticleId() = textArticle.voiceArticle?.id
    private fun logVoice(message: String?) { Logger.log(javaClass.simpleName, message) }
}
