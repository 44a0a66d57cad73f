/*
 * Extension helpers for Android contexts and views: unit conversion, finding the activity behind a
 * context, display size, visibility toggles, asset reading, network transport checks and small
 * null-handling utilities. The network checks use NetworkCapabilities on API 23 and later and
 * NetworkInfo below that, and both reach the system through getConnectivityManager. keepScreenOn
 * needs getActivity to find a window. screenHeight and screenWidth each query the display again
 * through getDisplaySize.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

import kotlin.reflect.KClass

/**
 * applyDimension scales by screen density; for example, 10 dp at density 2.0 gives 20 px.
 */
fun Context.dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
/**
 * The argument is treated as sp, so the result also follows the user's font size setting.
 */
fun Context.spToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, resources.displayMetrics)

/**
 * Unwraps ContextWrapper layers until it finds an Activity. It returns null for a null context or
 * when the chain ends at a context that is not an activity.
 */
tailrec fun Context?.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

/**
 * Fills a new Point on every call with the display width (x) and height (y) in pixels.
 */
@Suppress("DEPRECATION")
fun Context.getDisplaySize(): Point = getWindowManager().let {
    val display = it.defaultDisplay
    val metrics = Point()
    display.getSize(metrics)
    return@let metrics
}

fun Context.screenHeight() = getDisplaySize().y
fun Context.screenWidth() = getDisplaySize().x

fun Context.getConnectivityManager() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
fun Context.getWindowManager() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun View?.toVisible() {
    this?.visibility = View.VISIBLE
}

fun View?.isVisible() = this != null && visibility == View.VISIBLE

fun View?.toGone() {
    this?.visibility = View.GONE
}

fun View?.isGone() = this != null && visibility == View.GONE

fun View?.toInvisible() {
    this?.visibility = View.INVISIBLE
}



/**
 * False uses INVISIBLE, so the view keeps its layout space, unlike setGone.
 */
fun View?.setVisible(value: Boolean) {
    if(value) toVisible()
    else toInvisible()
}

fun View?.setGone(value: Boolean) {
    if(value) toGone()
    else if(!value) toVisible()
}

/**
 * Makes a buffer of the stream's available() byte count, fills it with one read call and decodes
 * it as UTF-8.
 */
fun Context.readAsset(filename: String): String {
    val `is` = assets.open(filename)

    val size = `is`.available()

    val buffer = ByteArray(size)
    `is`.read(buffer)
    `is`.close()

    return String(buffer, Charsets.UTF_8)
}

/**
 * The listener passes the clicked view to block as its receiver. When the view is null, no
 * listener is set and the result is null.
 */
infix fun <T : View> T?.onClick(block: T.()->Unit) = this?.setOnClickListener { block(this) }

/**
 * Runs block, with v0 as receiver and v1 as argument, only when both are non-null.
 */
fun <T0 : Any, T1 : Any, R> notNull(v0: T0?, v1: T1?, block: T0.(T1)-> R?) : R? {
    if(v0 == null || v1 == null) return null
    return block(v0, v1)
}



/**
 * True only when the active network has a cellular transport (before API 23, a connected
 * TYPE_MOBILE network). A null context or no active network gives false.
 */
fun Context?.isConnectedToWan() = run isWan@{
    if(this == null) return@isWan false

    return@isWan if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val cap = getNetworkCapabilities()
        cap?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
    } else {
        val info = getNetworkInfo()
        info?.isConnected == true && info.type == ConnectivityManager.TYPE_MOBILE
    }
}

fun Context?.isConnectedToWifi() = run isWifi@{
    if(this == null) return@isWifi false

    return@isWifi if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val cap = getNetworkCapabilities()
        cap?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
    } else {
        val info = getNetworkInfo()
        info?.isConnected == true && info.type == ConnectivityManager.TYPE_WIFI
    }
}

/**
 * Returns the window it changed, or null when the context leads to no activity.
 */
fun Context?.keepScreenOn(on: Boolean) = getActivity()?.window?.let {
    if(on) it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    return@let it
}

fun Context.getNetworkCapabilities() = getConnectivityManager().let { connectivityManager ->
    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
}

fun Context.getNetworkInfo() = getConnectivityManager().activeNetworkInfo

fun <T> T.ifN(block: () -> Unit) {
    if(this == null) block()
}

fun String?.nullIfBlank(): String? {
    return if(this.isNullOrBlank()) null else this
}

/**
 * Null results count as zero; for example, results 3, null and 5 sum to 8.
 */
fun <T> Iterable<T>.sumByLong(block: T.() -> Long?): Long {
    var sum = 0L
    for (element in this) {
        sum += block(element) ?: 0L
    }
    return sum
}

/**
 * Compares with equals, so with no arguments the result is always false.
 */
fun <T : Any> T.oneOf(vararg others: T) = others.contains(this)

val <T : Any> KClass<T>.name: String get() = java.simpleName

fun <A, B, C, Z> whenNotNull(a: A?, b: B?, c: C?, block: (A, B, C) -> Z): Z? {
    return when {
        a != null && b != null && c != null -> block(a, b, c)
        else -> null
    }
}

/**
 * Discards the receiver and returns Unit, so any expression can end a Unit-returning body.
 */
fun <T> T.asUnit() {}
