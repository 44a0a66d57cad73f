/*
 * Placement kinds as singleton codes 0 to 4, plus CUSTOM wrapping any other integer.
 */
package tv.zenvotor.smartclientandroid.lib.dto

sealed class SxPlacementType(var code: Int? = null) {
  object UNDEFINED: SxPlacementType(0)
  object INSIDE_FEED: SxPlacementType(1)
  object INSIDE_ATOMIC: SxPlacementType(2)
  object OUTSIDE_CORE: SxPlacementType(3)
  object RECOMMENDATION: SxPlacementType(4)
  class CUSTOM(customCode: Int): SxPlacementType(customCode)

  /**
   * Member extension, callable only with an SxPlacementType receiver in scope; unlisted codes
   * build a new CUSTOM each call.
   */
  fun Int.codeToPlacementType(): SxPlacementType {
    return when (this) {
      0 -> UNDEFINED
      1 -> INSIDE_FEED
      2 -> INSIDE_ATOMIC
      3 -> OUTSIDE_CORE
      4 -> RECOMMENDATION
      else -> CUSTOM(this)
    }
  }
}
