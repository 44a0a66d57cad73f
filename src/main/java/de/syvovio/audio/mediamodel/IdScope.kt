package de.syvovio.audio.mediamodel

/**
 * Maps a feed browser's own media ids into the id space of the whole browse tree and back, so
 * nested browsers keep their ids apart. [NONE] is the root scope: it accepts every id and leaves
 * it as it is.
 */
abstract class IdScope {
  abstract fun accepts(rawParentId: String): Boolean

  abstract fun decorate(id: String): String

  abstract fun undecorate(rawParentId: String): String

  companion object {
    @JvmField
    val NONE: IdScope = object : IdScope() {
      override fun accepts(rawParentId: String): Boolean = true
      override fun decorate(id: String): String = id
      override fun undecorate(rawParentId: String): String = rawParentId
    }
  }
}
