package dev.ixbelio.utils.misc

/**
 * Keeps the last [capacity] items put in; iterates from the oldest to the newest.
 */
class FiFo<T>(val capacity: Int) : Iterable<T> {

    private val items = ArrayDeque<T>()

    @Synchronized
    fun put(item: T) {
        items.addLast(item)
        while (items.size > capacity) items.removeFirst()
    }

    @Synchronized
    override fun iterator(): Iterator<T> = items.toList().iterator()
}
