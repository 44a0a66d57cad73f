/*
 * Keeps one VoicePlaybackListener per WebView, each observing the same played-id LiveData tied to
 * the fragment's lifecycle. attach swaps out any earlier listener for that view, and detach,
 * removeListener and removeAll take listeners off the LiveData as well as out of the map.
 */
package de.eldelio.ntv.main.article

import android.webkit.WebView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

import de.eldelio.ntv.data.content.TextArticle

class VoicePlaybackManager(
    private val fragment: Fragment,
    private val sourceLiveData: LiveData<String?>) {

    /**
     * Keyed by WebView, so each page has at most one active listener.
     */
    private val observers = mutableMapOf<WebView, VoicePlaybackListener>()

    fun removeAll() {
        observers.values.forEach(sourceLiveData::removeObserver)
        observers.clear()
    }

    fun removeListener(webView: WebView) {
        observers.remove(webView)?.let(sourceLiveData::removeObserver)
    }

    fun detach(webView: WebView) {
        removeListener(webView)
    }

    fun attach(webView: WebView, textArticle: TextArticle) {
        val listener = VoicePlaybackListener(webView, textArticle)
        // put returns the previous listener for this view, which is unregistered so two listeners
        // never update the same page.
        observers.put(webView, listener)?.let(sourceLiveData::removeObserver)
        // LiveData passes its latest value to a new observer once the fragment is started, so the
        // hint is set right away.
        sourceLiveData.observe(fragment, listener)
    }
}
