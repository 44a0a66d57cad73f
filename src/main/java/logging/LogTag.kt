package logging

import de.eldelio.robotarms.util.Tag

/**
 * The log tag of a class or object, see [Tag.of].
 */
fun logTag(any: Any): String = Tag.of(any)
