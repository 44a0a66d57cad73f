/*
 * Overloads of whenNotNull for two to nine nullable arguments. Each one calls block with the
 * values as non-null types only when all of them are non-null, and otherwise returns null without
 * calling it. A contract on each tells the compiler that a non-null result implies every argument
 * was non-null. Because the bodies are inline, block may use non-local returns.
 */
package dev.ixbelio.utils.misc

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * invoke [block] if all given vars are not null
 */
@OptIn(ExperimentalContracts::class)
inline fun <T : Any, U : Any, V : Any> whenNotNull(
    val0: T?, val1: U?,
    block: (T, U) -> V
): V? {
    // After a non-null result, the compiler smart-casts stable variables passed as val0 and val1
    // to non-null at the call site.
    contract {
        returnsNotNull() implies (val0 != null && val1 != null)
    }
    // block's result type is bounded by Any and cannot be null, so a null return always means some
    // argument was null.
    return if (val0 != null && val1 != null) {
        block(val0, val1)
    } else {
        null
    }
}

/**
 * invoke [block] if all given vars are not null
 */
@OptIn(ExperimentalContracts::class)
inline fun <T : Any, U : Any, V : Any, W : Any> whenNotNull(
    val0: T?, val1: U?, val2: V?,
    block: (T, U, V) -> W
): W? {
    contract {
        returnsNotNull() implies (val0 != null && val1 != null && val2 != null)
    }
    // && checks left to right and stops at the first null, though all argument expressions were
    // already evaluated at the call.
    return if (val0 != null && val1 != null && val2 != null) {
        block(val0, val1, val2)
    } else {
        null
    }
}

/**
 * invoke [block] if all given vars are not null
 */
@OptIn(ExperimentalContracts::class)
inline fun <T : Any, U : Any, V : Any, W : Any, X : Any> whenNotNull(
    val0: T?, val1: U?, val2: V?, val3: W?,
    block: (T, U, V, W) -> X
): X? {
    contract {
        returnsNotNull() implies (val0 != null && val1 != null && val2 != null && val3 != null)
    }
    // For example, whenNotNull(1, "a", 2.0, 'c') { a, b, c, d -> ... } runs block with those
    // values in order, while passing null for val3 returns null without calling it.
    return if (val0 != null && val1 != null && val2 != null && val3 != null) {
        block(val0, val1, val2, val3)
    } else {
        null
    }
}

/**
 * invoke [block] if all given vars are not null
 */
@OptIn(ExperimentalContracts::class)
inline fun <A : Any, B : Any, C : Any, D : Any, E : Any, Z : Any> whenNotNull(
    val0: A?, val1: B?, val2: C?, val3: D?, val4: E?,
    block: (A, B, C, D, E) -> Z
): Z? {
    // The contract and the check both list every parameter, so changing an overload's arity means
    // updating both together.
    contract {
        returnsNotNull() implies (val0 != null && val1 != null && val2 != null && val3 != null && val4 != null)
    }
    return if (val0 != null && val1 != null && val2 != null && val3 != null && val4 != null) {
        block(val0, val1, val2, val3, val4)
    } else {
        null
    }
}

/**
 * invoke [block] if all given vars are not null
 */
@OptIn(ExperimentalContracts::class)
inline fun <A : Any, B : Any, C : Any, D : Any, E : Any, F : Any, Z : Any> whenNotNull(
    val0: A?, val1: B?, val2: C?, val3: D?, val4: E?, val5: F?,
    block: (A, B, C, D, E, F) -> Z
): Z? {
    contract {
        returnsNotNull() implies (val0 != null && val1 != null && val2 != null && val3 != null && val4 != null && val5 != null)
    }
    return if (val0 != null && val1 != null && val2 != null && val3 != null && val4 != null && val5 != null) {
        // block is inlined, so a bare return inside it exits the caller's function rather than
        // just block.
        block(val0, val1, val2, val3, val4, val5)
    } else {
        null
    }
}

/**
 * invoke [block] if all given vars are not null
 */
@OptIn(ExperimentalContracts::class)
inline fun <A : Any, B : Any, C : Any, D : Any, E : Any, F : Any, G : Any, Z : Any> whenNotNull(
    val0: A?, val1: B?, val2: C?, val3: D?, val4: E?, val5: F?, val6: G?,
    block: (A, B, C, D, E, F, G) -> Z
): Z? {
    contract {
        returnsNotNull() implies (val0 != null && val1 != null && val2 != null && val3 != null && val4 != null && val5 != null && val6 != null)
    }
    return if (val0 != null && val1 != null && val2 != null && val3 != null && val4 != null && val5 != null && val6 != null) {
        block(val0, val1, val2, val3, val4, val5, val6)
    } else {
        null
    }
}

/**
 * invoke [block] if all given vars are not null
 */
@OptIn(ExperimentalContracts::class)
inline fun <A : Any, B : Any, C : Any, D : Any, E : Any, F : Any, G : Any, H : Any, Z : Any> whenNotNull(
    val0: A?, val1: B?, val2: C?, val3: D?, val4: E?, val5: F?, val6: G?, val7: H?,
    block: (A, B, C, D, E, F, G, H) -> Z
): Z? {
    contract {
        returnsNotNull() implies (val0 != null && val1 != null && val2 != null && val3 != null && val4 != null && val5 != null && val6 != null && val7 != null)
    }
    return if (val0 != null && val1 != null && val2 != null && val3 != null && val4 != null && val5 != null && val6 != null && val7 != null) {
        block(val0, val1, val2, val3, val4, val5, val6, val7)
    } else {
        null
    }
}

/**
 * invoke [block] if all given vars are not null
 */
@OptIn(ExperimentalContracts::class)
inline fun <A : Any, B : Any, C : Any, D : Any, E : Any, F : Any, G : Any, H : Any, I : Any, Z : Any> whenNotNull(
    val0: A?, val1: B?, val2: C?, val3: D?, val4: E?, val5: F?, val6: G?, val7: H?, val8: I?,
    block: (A, B, C, D, E, F, G, H, I) -> Z
): Z? {
    contract {
        returnsNotNull() implies (val0 != null && val1 != null && val2 != null && val3 != null && val4 != null && val5 != null && val6 != null && val7 != null && val8 != null)
    }
    return if (val0 != null && val1 != null && val2 != null && val3 != null && val4 != null && val5 != null && val6 != null && val7 != null && val8 != null) {
        block(val0, val1, val2, val3, val4, val5, val6, val7, val8)
    } else {
        null
    }
}
