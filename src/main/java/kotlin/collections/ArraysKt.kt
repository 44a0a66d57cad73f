@file:JvmMultifileClass
@file:JvmName("ArraysKt")

package kotlin.collections

/**
 * Returns a [List] that wraps the original array.
 */
public fun IntArray.asList(): List<Int> {
    // The list reads through to the array, so later writes to the array show in the list.
    val array = this
    return object : AbstractList<Int>(), RandomAccess {
        override val size: Int get() = array.size
        override fun get(index: Int): Int = array[index]
    }
}
