/*
 * Arithmetic for mixed Number types that returns NumberEx, plus repeated neighbour differences and
 * a min/max midpoint. Each operator unwraps NumberEx operands, then computes in the first of
 * Double, Float, Long, Int, Short and Byte found on either side. derivation builds on minus, and
 * median builds on compareTo, plus and div.
 */
package dev.ixbelio.utils.misc

import kotlin.math.pow

val <T : Number> T.ex: NumberEx
    get() = NumberEx(this)

val <T : Number> Iterable<T>.ex: List<NumberEx>
    get() = map { NumberEx(it) }

/**
 * Each round replaces every element with itself minus its predecessor; index 0 has none, so it
 * subtracts itself and becomes 0, which keeps the length. [1, 4, 9] gives [0, 3, 5] at grade 1 and
 * [0, 3, 2] at grade 2. A grade below 1 leaves out null, so the !! throws.
 */
fun <T : Number> Iterable<T>.derivation(grade: Int = 1): List<NumberEx> {
    var out: List<NumberEx>? = null

    repeat(grade) {
        val list = (out ?: this).toList()
        val helper = list.toList()
        out = list
            .mapIndexed { index, current ->
                val pre = helper.getOrNull(index - 1) ?: current
                // Elements are never null here, so the safe call and filterNotNull drop nothing;
                // later rounds subtract NumberEx values, which minus unwraps before choosing a
                // type.
                current?.minus(pre)
            }
            .filterNotNull()
    }

    return out!!
}

fun <T> Iterable<T>.derivation(grade: Int = 1, selector: (T) -> Number): List<NumberEx> =
    map { selector(it) }.derivation(grade)

/**
 * Returns the midpoint of the smallest and largest value as ordered by NumberEx.compareTo, not the
 * middle element; dividing by 2.0 forces Double, so [1, 2] gives 1.5. Empty input gives 0.0.
 */
fun <T : NumberEx> Iterable<T>.median(): NumberEx = if (!iterator().hasNext()) 0.0.ex else {
    val left = minOrNull()!!
    val right = maxOrNull()!!
    (left + right) / 2.0
}

/**
 * The first listed type found on either side wins: Int 3 plus Long 4 takes the Long branch and
 * gives 7L. Short and Byte arithmetic yields Int in Kotlin, so those branches wrap an Int. When
 * neither side matches a listed type, for example two BigDecimal values, it throws.
 */
operator fun <TL : Number, TR : Number> TL.plus(o: TR): NumberEx {
    val left = if (this is NumberEx) this.internal else this
    val right = if (o is NumberEx) o.internal else o
    return if (left is Double || right is Double) {
        (left.toDouble() + right.toDouble()).ex
    } else if (left is Float || right is Float) {
        (left.toFloat() + right.toFloat()).ex
    } else if (left is Long || right is Long) {
        (left.toLong() + right.toLong()).ex
    } else if (left is Int || right is Int) {
        (left.toInt() + right.toInt()).ex
    } else if (left is Short || right is Short) {
        (left.toShort() + right.toShort()).ex
    } else if (left is Byte || right is Byte) {
        (left.toByte() + right.toByte()).ex
    } else {
        throw IllegalArgumentException("unsupported Number type $left")
    }
}

operator fun <TL : Number, TR : Number> TL.minus(o: TR): NumberEx {
    val left = if (this is NumberEx) this.internal else this
    val right = if (o is NumberEx) o.internal else o
    return if (left is Double || right is Double) {
        (left.toDouble() - right.toDouble()).ex
    } else if (left is Float || right is Float) {
        (left.toFloat() - right.toFloat()).ex
    } else if (left is Long || right is Long) {
        (left.toLong() - right.toLong()).ex
    } else if (left is Int || right is Int) {
        (left.toInt() - right.toInt()).ex
    } else if (left is Short || right is Short) {
        (left.toShort() - right.toShort()).ex
    } else if (left is Byte || right is Byte) {
        (left.toByte() - right.toByte()).ex
    } else {
        throw IllegalArgumentException("unsupported Number type $left")
    }
}

/**
 * Integer branches truncate toward zero, so 7 / 2 gives 3, and an integer zero divisor throws
 * ArithmeticException; 7.0 / 2 gives 3.5.
 */
operator fun <TL : Number, TR : Number> TL.div(o: TR): NumberEx {
    val left = if (this is NumberEx) this.internal else this
    val right = if (o is NumberEx) o.internal else o
    return if (left is Double || right is Double) {
        (left.toDouble() / right.toDouble()).ex
    } else if (left is Float || right is Float) {
        (left.toFloat() / right.toFloat()).ex
    } else if (left is Long || right is Long) {
        (left.toLong() / right.toLong()).ex
    } else if (left is Int || right is Int) {
        (left.toInt() / right.toInt()).ex
    } else if (left is Short || right is Short) {
        (left.toShort() / right.toShort()).ex
    } else if (left is Byte || right is Byte) {
        (left.toByte() / right.toByte()).ex
    } else {
        throw IllegalArgumentException("unsupported Number type $left")
    }
}

/**
 * Long and Int products that overflow wrap around without an error.
 */
operator fun <TL : Number, TR : Number> TL.times(o: TR): NumberEx {
    val left = if (this is NumberEx) this.internal else this
    val right = if (o is NumberEx) o.internal else o
    return if (left is Double || right is Double) {
        (left.toDouble() * right.toDouble()).ex
    } else if (left is Float || right is Float) {
        (left.toFloat() * right.toFloat()).ex
    } else if (left is Long || right is Long) {
        (left.toLong() * right.toLong()).ex
    } else if (left is Int || right is Int) {
        (left.toInt() * right.toInt()).ex
    } else if (left is Short || right is Short) {
        (left.toShort() * right.toShort()).ex
    } else if (left is Byte || right is Byte) {
        (left.toByte() * right.toByte()).ex
    } else {
        throw IllegalArgumentException("unsupported Number type $left")
    }
}

/**
 * The result takes the sign of the dividend, so -7 % 3 gives -1.
 */
operator fun <TL : Number, TR : Number> TL.rem(o: TR): NumberEx {
    val left = if (this is NumberEx) this.internal else this
    val right = if (o is NumberEx) o.internal else o
    return if (left is Double || right is Double) {
        (left.toDouble() % right.toDouble()).ex
    } else if (left is Float || right is Float) {
        (left.toFloat() % right.toFloat()).ex
    } else if (left is Long || right is Long) {
        (left.toLong() % right.toLong()).ex
    } else if (left is Int || right is Int) {
        (left.toInt() % right.toInt()).ex
    } else if (left is Short || right is Short) {
        (left.toShort() % right.toShort()).ex
    } else if (left is Byte || right is Byte) {
        (left.toByte() % right.toByte()).ex
    } else {
        throw IllegalArgumentException("unsupported Number type $left")
    }
}

/**
 * Always computed and returned as Double, whatever the operand types.
 */
fun <T : Number, P : Number> T.pow(exp: P): Double = toDouble().pow(exp.toDouble())
