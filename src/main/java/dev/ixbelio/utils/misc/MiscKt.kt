/*
 * Helpers that fold pair values with a merger, group pairs into a map that merges values under
 * duplicate keys, read a class's simple name, and supply a fallback for null.
 */
package dev.ixbelio.utils.misc

import kotlin.reflect.KClass

/**
 * Keys are ignored, and empty input throws from first(); with + as merger, [(a,1),(b,2),(c,3)]
 * folds to 6.
 */
fun <K, V> Iterable<Pair<K, V>>.merge(merger: (V, V) -> V): V {
    var merged = first().second
    val list = toList()
    (1..list.lastIndex).forEach { merged = merger(merged, list[it].second) }
    return merged
}

fun <K, V> Iterable<Pair<K, V>>.toMap(merger: (V, V) -> V): Map<K, V> =
    groupBy {
        it.first
    }.entries.map {
        // Each groupBy bucket holds at least one pair, so merge never sees an empty list here.
        it.key to it.value.merge(merger)
    }.toMap()

val <T: Any> KClass<T>.name: String
    get() {
        return java.simpleName
    }

/**
 * this will replace a null value with given block result
 */
inline fun <R> R?.ifNull(block: () -> R): R {
    return if (this == null) block() else this
}
