package logtag

import de.eldelio.robotarms.util.Tag

/**
 * The log tag of a class or object, see [Tag.of].
 */
fun tagOf(any: Any): String = Tag.of(any)

/**
 * The log tag of the receiver, see [Tag.of].
 */
@JvmName("tagOfReceiver")
fun Any.tagOf(): String = Tag.of(this)
