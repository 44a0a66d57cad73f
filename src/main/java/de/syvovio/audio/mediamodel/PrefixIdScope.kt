/*
 * Nests an id namespace inside a parent scope by prepending a prefix and a delimiter before the
 * parent decorates the id.
 */
package de.syvovio.audio.mediamodel

class PrefixIdScope(
  private val parentIdScope: IdScope,
  prefix: String,
  delimiter: String = "$DEFAULT_DELIMITER_CHAR"
) : IdScope() {
  private val prefix = prefix + delimiter

  override fun accepts(rawParentId: String): Boolean {
    return parentIdScope.accepts(rawParentId) && parentIdScope
      .undecorate(rawParentId)
      .startsWith(prefix)
  }

  /**
   * With prefix "news" and the default delimiter, id "42" becomes the parent's decoration of
   * "news/42", and undecorate reverses this.
   */
  override fun decorate(id: String): String {
    return parentIdScope.decorate(prefix + id)
  }

  override fun undecorate(rawParentId: String): String {
    return parentIdScope.undecorate(rawParentId).removePrefix(prefix)
  }

  companion object {
    const val DEFAULT_DELIMITER_CHAR = '/'
  }
}
