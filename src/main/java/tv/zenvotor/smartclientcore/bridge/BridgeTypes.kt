package tv.zenvotor.smartclientcore.bridge

import com.google.gson.Gson

/**
 * What the page calls on the native side: replies to calls and events.
 */
interface BridgeJSInterface {
    fun makeCallback(jsonStr: String?)
    fun sendEvent(jsonStr: String?)
}

/**
 * Receives the page's reply to one call.
 */
fun interface JsCallback<T> {
    fun onReceiveValue(value: T?)
}

/**
 * Receives one event from the page.
 */
interface EventListener<T> {
    fun onEvent(arg: T?)
}

/**
 * Values that are sent to the page as their own JSON text.
 */
interface JSONConvertible {
    fun toJSON(): String
}

/**
 * Reads this JSON text as a T.
 */
inline fun <reified T> String.toObject(): T = Gson().fromJson(this, T::class.java)
