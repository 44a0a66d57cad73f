/*
 * Command dispatcher that also exposes a JavaScript interface and receives ad-tag load results.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

internal interface JavaScriptProxy : CoreCommandDispatcher {

    val jsInterface: SmartCoreJsInterface

    fun onAdTagLoaded(loaded: Boolean)

}
