package tv.zenvotor.smartclientandroid.lib.dto

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup

/**
 * The orientation an XML attribute value stands for: 0 horizontal, 1 vertical, else none.
 */
fun Int.toRatio(): SxLayoutConfiguration.SxOrientation? =
    SxLayoutConfiguration.SxOrientation.entries.getOrNull(this)

/**
 * A size written in XML: match_parent, wrap_content, or a number with the unit px, dp or sp (dp
 * when none is given); the result is in pixels. Null for text that is none of these.
 */
fun String.toSizeParameter(context: Context): Int? {
    val text = trim()
    when (text) {
        "match_parent", "fill_parent" -> return ViewGroup.LayoutParams.MATCH_PARENT
        "wrap_content" -> return ViewGroup.LayoutParams.WRAP_CONTENT
    }
    val unit = when {
        text.endsWith("px") -> TypedValue.COMPLEX_UNIT_PX
        text.endsWith("sp") -> TypedValue.COMPLEX_UNIT_SP
        else -> TypedValue.COMPLEX_UNIT_DIP
    }
    val number = text.removeSuffix("px").removeSuffix("sp").removeSuffix("dp").toFloatOrNull() ?: return null
    return TypedValue.applyDimension(unit, number, context.resources.displayMetrics).toInt()
}
