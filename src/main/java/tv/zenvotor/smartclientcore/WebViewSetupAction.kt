/*
 * Builds a WebView for a non-linear resource, loads inline HTML or a URL into it, and stores it in
 * the shared reference that the layout and add actions read. Those actions do nothing while the
 * reference is empty, so this one has to run first.
 */
package tv.zenvotor.smartclientcore

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

internal class WebViewSetupAction(
    private val adView: Ref.ObjectRef<View>,
    private val adContainer: ViewGroup,
    private val nonLinearResource: NonLinearResource
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val webView = WebView(adContainer.context)
        webView.settings.javaScriptEnabled = true
        webView.settings.allowContentAccess = false
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.loadWithOverviewMode = true
        webView.isVerticalScrollBarEnabled=false
        webView.isHorizontalScrollBarEnabled=false

        // HTML resources are wrapped in a zero-margin body so content sits flush with the
        // container edges; every other type is loaded as a URL.
        when (nonLinearResource.type) {
            NonLinearResourceType.HTMLResource -> {
                val webData =
                    "<body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">" +
                            nonLinearResource.resource +
                            "</body>"
                webView.loadData(webData, "text/html", null)
            }
            else -> {
                webView.loadUrl(nonLinearResource.resource)
            }
        }
        adView.element = webView
        if (coreDebug) {
            // This setting is process-wide, so it applies to every WebView, not just this one.
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }
}
