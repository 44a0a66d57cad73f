package dev.ixbelio.utils.json

/**
 * Converts objects of type [T], and lists of them, to and from text; null where that fails.
 */
interface ISerializer<T : Any> {

    fun T.serialize(): String?

    fun List<T>.serialize(): String?

    fun String.deserialize(): T?

    fun String.deserializeList(): List<T>?
}
