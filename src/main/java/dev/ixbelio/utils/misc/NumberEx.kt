/*
 * Wraps any Number so that values of mixed types can be compared and combined by the operator
 * extensions, which unwrap internal before computing; every conversion delegates to that wrapped
 * value.
 */
package dev.ixbelio.utils.misc

import dev.ixbelio.utils.time.duration.getMilliseconds

open class NumberEx(internal val internal: Number) : Number(), Comparable<NumberEx> {

    constructor(value: Double) : this(value as Number)

    constructor(value: Float) : this(value as Number)

    constructor(value: Int) : this(value as Number)

    constructor(value: Long) : this(value as Number)

    constructor(value: Short) : this(value as Number)

    /**
     * A Char is stored as its code widened to Short, so 'A' becomes the Short 65.
     */
    constructor(value: Char) : this(value.code.toShort() as Number)

    constructor(value: Byte) : this(value as Number)

    constructor(value: NumberEx) : this(value.internal)

    /**
     * Ordering compares getMilliseconds applied to the wrapped value and to other, not the wrapped
     * values directly.
     */
    override fun compareTo(other: NumberEx): Int = internal.getMilliseconds().compareTo(other.getMilliseconds())

    override fun equals(other: Any?): Boolean {
        // Boxed equality is type-sensitive, so a wrapped Int 1 does not equal a Long 1 or a Double
        // 1.0.
        return (other as? NumberEx)?.internal == internal || other as? Number == internal
    }

    override fun hashCode() = internal.hashCode()

    override fun toByte() = internal.toByte()

    override fun toChar() = internal.toInt().toChar()

    override fun toDouble() = internal.toDouble()

    override fun toFloat() = internal.toFloat()

    override fun toInt() = internal.toInt()

    override fun toLong() = internal.toLong()

    override fun toShort() = internal.toShort()

}
