/*
 * Infix to overloads that turn a Pair and one more value into a Triple, appending or prepending
 * that value.
 */
package dev.ixbelio.utils.misc

infix fun <A, B, C> Pair<A, B>.to(third: C) = Triple(first, second, third)

infix fun <A, B, C> C.to(pair: Pair<A, B>) = Triple(this, pair.first, pair.second)
