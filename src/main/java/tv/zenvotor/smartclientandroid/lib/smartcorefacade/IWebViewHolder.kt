/*
 * Releasable holder with an initialize step and suspending JavaScript evaluation that may return
 * null.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

internal interface IWebViewHolder : Releasable {

    fun initialize()

    suspend fun evaluateJavaScript(script: String) : String?

}
