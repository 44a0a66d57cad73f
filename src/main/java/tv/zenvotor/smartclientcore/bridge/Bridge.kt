/*
 * Connects native Kotlin code with JavaScript running in a web view. Outgoing calls are turned
 * into JSON, tagged with an increasing call id, and run as window.dispatchNativeCall(...) through
 * jsEvaluator. A callback registered under that id waits in callMap until JavaScript answers
 * through javascriptInterface.makeCallback. JavaScript also pushes named events through sendEvent,
 * which fan out to the listeners kept in listenerMap. Script evaluation, callback delivery and
 * event delivery all go through uiThread, and getJsInterface builds a dynamic proxy so a Kotlin
 * interface can be called as if it were local.
 */
package tv.zenvotor.smartclientcore.bridge

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tv.zenvotor.smartclientcore.LOG_LEVEL
import tv.zenvotor.smartclientcore.coreDebug
import tv.zenvotor.smartclientcore.interfaces.AdEvent

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class Bridge {

    companion object {
        const val BRIDGE_NAME = "SCCBridge"
    }

    /**
     * Describes one outgoing call; toString renders it as the JSON literal that is spliced into
     * the evaluated script.
     */
    private class CallInfo(val methodName: String, val args: String, val callId: Long) {
        override fun toString(): String {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("methodName", methodName)
                // args is already a JSON array string and is stored as a string, so it is encoded
                // twice: call("play", 1, "a") with id 5 gives an object like
                // {"methodName":"play","args":"[1,\"a\"]","callId":5}, and the JavaScript side
                // must parse args again.
                jsonObject.put("args", args)
                jsonObject.put("callId", callId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return jsonObject.toString()
        }
    }

    /**
     * The hash code keeps log lines from different bridge instances apart.
     */
    private val TAG = "SCCBridge@${hashCode()}"
    /**
     * getAndIncrement hands out ids 0, 1, 2 and so on, without repeats even across threads.
     */
    private val callId by lazy { AtomicLong() }
    /**
     * Pending callbacks by call id; an entry lives from call() until the matching reply, and calls
     * without a callback never get one.
     */
    private val callMap by lazy { mutableMapOf<Long, JsCallback<Any?>>() }
    /**
     * Listeners per event name, in the order they were added.
     */
    private val listenerMap by lazy { mutableMapOf<String, MutableList<EventListener<Any?>>>() }
    private val handler = Handler(Looper.getMainLooper())

    // Runs the given JavaScript; does nothing until it is set
    var jsEvaluator: (js: String) -> Unit = {}

    /**
     * Entry points that JavaScript invokes; the WebView calls them on its own background thread,
     * so both hand their work to uiThread.
     */
    val javascriptInterface = object : BridgeJSInterface {

        @JavascriptInterface
        override fun makeCallback(jsonStr: String?) {
            // A null payload is ignored silently.
            jsonStr?.apply {
                try {
                    val jsonObject = JSONObject(this)
                    // A reply without callId becomes -1, which matches no entry because ids start
                    // at 0.
                    val jsCallId = jsonObject.optLong("callId", -1)
                    // opt gives null when ret is missing, but an explicit JSON null arrives as
                    // JSONObject.NULL rather than Kotlin null.
                    val ret = jsonObject.opt("ret")
                    dispatchJsCallback(jsCallId, ret)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    logError("JSInterface makeCallback() with parameter: $jsonStr failed with: $e")
                }
            }
        }

        @JavascriptInterface
        override fun sendEvent(jsonStr: String?) {
            jsonStr?.apply {
                try {
                    val jsonObject = JSONObject(this)
                    // Missing fields do not throw here; only malformed JSON or a failing toObject
                    // conversion reaches the catch, which takes any Exception.
                    val event = jsonObject.optString("event")
                    val arg = jsonObject.optString("arg")
                    dispatchJsEvent(event, arg.toObject<AdEvent>())
                } catch (e: Exception) {
                    e.printStackTrace()
                    logError("JSInterface sendEvent() with parameter: $jsonStr failed with :$e")
                }
            }
        }

    }

    private fun callInner(callInfo: CallInfo) {
        // callInfo is interpolated through its toString, so the script receives an object literal
        // rather than a quoted string.
        val js = "window.dispatchNativeCall($callInfo)"
        uiThread { jsEvaluator.invoke(js) }
    }

    private fun dispatchJsCallback(jsCallId: Long, ret: Any?) {
        uiThread {
            // The entry is removed after delivery, so a second reply with the same id is dropped.
            callMap[jsCallId]?.onReceiveValue(ret)
            callMap.remove(jsCallId)
        }
    }

    private fun dispatchJsEvent(event: String, param: Any?) {
        uiThread {
            // Iterating over a copy lets a listener add or remove listeners during dispatch
            // without a ConcurrentModificationException on the live list.
            val copySet = mutableListOf<EventListener<Any?>>()
            listenerMap[event]?.also {
                copySet.addAll(it)
            }
            copySet.forEach {
                // A failure in one listener is swallowed so the remaining listeners still get the
                // event.
                runCatching {
                    it.onEvent(param)
                }
            }
        }
    }

    private fun logError(msg: String) {
        Log.e(TAG, msg)
    }

    private fun uiThread(action: () -> Unit) {
        // On the main looper the action runs at once, synchronously; from any other thread it is
        // posted and runs later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { action() }
        } else {
            action()
        }
    }

    // region Call APIs
    /**************************************************************************
     * =============================== Call APIs ============================
     **************************************************************************/
    fun <T> call(
        methodName: String,
        vararg arg: Any?,
        callback: (T?) -> Unit
    ) {
        // Adapts the plain lambda to JsCallback and delegates to the overload below.
        call(methodName, *arg, callback = JsCallback<T> { ret -> callback(ret) })
    }

    fun <T> call(
        methodName: String,
        vararg args: Any?,
        callback: JsCallback<in T>?
    ) {
        val level = LOG_LEVEL.LIBRARY
        val tag = Bridge::class.java.simpleName
        if (coreDebug && level == LOG_LEVEL.JS) {
            Log.d(tag, "call $methodName, with $args (as List ${args.toList()})")
        }
        val jsonArr = JSONArray().also { arr ->
            args.toList().forEach { item ->
                when {
                    // Objects implementing JSONConvertible supply their own JSON; everything else
                    // goes through JSONObject.wrap.
                    JSONConvertible::class.java.isInstance(item) -> arr.put((item as JSONConvertible).toJSON())
                    else -> arr.put(JSONObject.wrap(item))
                }
            }
        }
        val callInfo = CallInfo(methodName, jsonArr.toString(), callId.getAndIncrement())
        // The callback is stored before the script runs, so the entry exists by the time
        // JavaScript can reply; a null callback leaves no entry and the reply is discarded.
        callback?.run {
            callMap[callInfo.callId] = this as JsCallback<Any?>
        }
        callInner(callInfo)
    }

    /**
     * Suspends until JavaScript replies, then resumes with ret cast unchecked to T; without a
     * reply the coroutine stays suspended until cancelled.
     */
    suspend fun <T> call(
        methodName: String,
        vararg args: Any?
    ): T? = suspendCancellableCoroutine { cont ->
        call<T>(methodName, *args) { ret ->
            cont.resume(ret)
        }
    }

    /**************************************************************************
     * ============================= End Call APIs ==========================
     **************************************************************************/

    /**************************************************************************
     * ====================== Lambda Event Listener APIs ====================
     **************************************************************************/
    fun <T> addEventListener(event: String, call: (arg: T) -> Unit): EventListener<T> {
        // Wraps the lambda so an exception it throws is caught rather than reaching
        // dispatchJsEvent; the returned wrapper is the object to pass to removeEventListeners.
        return addEventListener(event, object : EventListener<T> {
            override fun onEvent(arg: T?) {
                runCatching {
                    call.invoke(arg as T)
                }.onFailure {
                    val level = LOG_LEVEL.LIBRARY
                    val tag = javaClass.simpleName
                    if (coreDebug && level == LOG_LEVEL.JS) {
                        Log.d(tag, "EventListener block threw ${it.message}")
                    }
                }
            }
        })
    }
    /**************************************************************************
     * ==================== End Lambda Event Listener APIs ==================
     **************************************************************************/

    /**************************************************************************
     * ======================= Event Listener Core APIs =====================
     **************************************************************************/

    fun <T> addEventListener(event: String, listener: EventListener<T>): EventListener<T> {
        // The list is created with the first listener for an event; add does not check for
        // duplicates, so adding the same listener twice delivers each event to it twice.
        if (listenerMap[event] == null) {
            listenerMap[event] = mutableListOf()
        }
        listenerMap[event]!!.add(listener as EventListener<Any?>)
        return listener
    }

    // A null listener removes every listener of every event
    fun <T> removeEventListeners(event: String?, listener: EventListener<T>?) {
        listener?.runCatching {
            // remove drops only the first matching occurrence, and an emptied list stays in the
            // map; a null event finds no list and removes nothing.
            listenerMap[event]?.remove(listener as EventListener<Any?>)
        }?.onFailure { _e ->
            val level = LOG_LEVEL.LIBRARY
            val tag = Bridge::class.java.simpleName
            if (coreDebug && level == LOG_LEVEL.JS) {
                Log.d(tag, "failed removing $event with $listener because $_e, the map is ${(listenerMap[event]).toString()}")
            }
        } ?: run {
            // Reached only when listener is null, because a non-null listener yields a non-null
            // Result; event is then ignored.
            listenerMap.clear()
        }
    }

    /**************************************************************************
     * ===================== End Event Listener Core APIs ===================
     **************************************************************************/

    /**************************************************************************
     * ========================= JSInterface Proxy Methods ==================
     **************************************************************************/

    // region Reified Api

    // Returns a proxy of T that forwards each method call to the JavaScript side
    inline fun <reified T> getJsInterface(): T {
        // Routes each proxied method call by its declared and actual last parameter, checking the
        // branches in the order written.
        val handler = object : InvocationHandler {
            override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
                // Decided from the declared parameter type, so a JsCallback parameter routes to
                // callWithCallback even when the caller passes null; a method without parameters
                // yields false.
                val paramIsLambda = method.parameterTypes.lastOrNull()?.let {
                    JsCallback::class.java.isAssignableFrom(method.parameterTypes.last())
                } ?: false

                val lastParam = args?.lastOrNull()
                // Holds every argument, or an empty list when args is null.
                val argsExcludingLastParam = args?.toList().orEmpty()

                // Apart from the suspend branch every branch evaluates to Unit, so results reach
                // the caller only through a callback, lambda or continuation.
                return when {
                    paramIsLambda -> callWithCallback(method, args)
                    // A suspend method receives its Continuation as the final argument;
                    // callSuspended returns COROUTINE_SUSPENDED so the caller waits for the reply.
                    lastParam is Continuation<*> -> callSuspended(method, args!!)
                    // A trailing Kotlin lambda is removed from the arguments sent to JavaScript
                    // and invoked with the result.
                    lastParam is Function1<*, *> -> (args?.dropLast(1)?.toTypedArray())?.let { _args ->
                        call<Any>(
                            methodName = method.name,
                            arg = *_args
                        ) { (lastParam as (Any?) -> Unit).invoke(it) }
                    }
                    else -> call<Any>(
                        methodName = method.name,
                        arg = *argsExcludingLastParam.toTypedArray()
                    ) { }
                }
            }
        }

        // The proxy implements only T and uses the handler's class loader.
        return Proxy.newProxyInstance(
            handler.javaClass.classLoader,
            arrayOf(T::class.java),
            handler
        ) as T
    }

    fun callSuspended(method: Method, args: Array<out Any?>): Any {
        // By the Kotlin suspend calling convention the Continuation is the last argument; only the
        // arguments before it are sent to JavaScript.
        val continuation = args.last() as Continuation<Any?>

        val _args =
            (args.dropLast(1)).toTypedArray()
        call<Any>(
            methodName = method.name,
            arg = *_args
        ) {
            continuation.resume(it)
        }
        // Tells the coroutine machinery that the result will arrive later through
        // continuation.resume.
        return COROUTINE_SUSPENDED
    }

    fun callWithCallback(method: Method, args: Array<out Any?>?) {
        val _args = when {
            // Null or empty arguments send nothing; otherwise the final slot holds the callback
            // and is excluded.
            args.isNullOrEmpty() -> emptyList()
            else -> args.dropLast(1)
        }

        // A null or non-JsCallback final argument gives a null callback, so the call is sent
        // without waiting for a reply.
        val callback: JsCallback<Any?>? = args?.lastOrNull() as? JsCallback<Any?>

        call<Any?>(
            methodName = method.name,
            args = *_args.toTypedArray(),
            callback = callback
        )
    }
    // end region

    /**************************************************************************
     * ======================= End JSInterface Proxy Methods ================
     **************************************************************************/
}
