package app.util

/**
 * Adds an element to the collection if not null.
 */
public inline fun <T : Any> MutableCollection<in T>.addIfNotNull(element: T?) {
    if (element != null) add(element)
}

// Initial capacity for a hash container that is expected to hold [expectedSize] elements.
private fun hashCapacity(expectedSize: Int): Int = when {
    // Below 3 the minimum of 3 is used; otherwise n + n/3 + 1 keeps n below the default 0.75 load
    // factor. For example, 9 gives 13, and 9/13 ≈ 0.69, so 9 insertions never rehash.
    expectedSize < 3 -> 3
    else -> expectedSize + expectedSize / 3 + 1
}

/**
 * Returns an empty list for an empty ArrayList, a single-element list for one element,
 * and otherwise this list itself, trimmed to its size.
 */
public fun <T> ArrayList<T>.compactList(): List<T> {
    val result: List<T>
    val size = size
    when (size) {
        0 -> result = emptyList()
        // The single element is copied into a new list, so this result does not follow later
        // changes to this ArrayList.
        1 -> result = listOf(first())
        else -> {
            // Frees unused backing capacity. The result is this same ArrayList, so later changes
            // to it show through.
            trimToSize()
            result = this
        }
    }
    return result
}

/**
 * Returns a [Map] from each element of this [Iterable] to its index in iteration order.
 */
public inline fun <T> Iterable<T>.associateWithIndex(): Map<T, Int> {
    val m = LinkedHashMap<T, Int>()

    var index = 0
    for (e in this) {
        // A duplicate element gets its last index but keeps the position of its first occurrence.
        m[e] = index
        index++
    }
    return m
}

/**
 * Returns a new, empty mutable HashMap with enough capacity for the expected size.
 * The returned map will allow growth.
 */
public fun <K, V> newHashMap(expectedSize: Int): HashMap<K, V> = HashMap(hashCapacity(expectedSize))

/**
 * Returns a new, empty mutable HashSet with enough capacity for the expected size.
 * The returned set will allow growth.
 */
public fun <T> newHashSet(expectedSize: Int): HashSet<T> = HashSet(hashCapacity(expectedSize))

public fun <T> newLinkedHashSet(expectedSize: Int): LinkedHashSet<T> = LinkedHashSet(hashCapacity(expectedSize))
