/*
 * Classifies a clip's role; opener, closer and bumper count as separation clips.
 */
package tv.zenvotor.smartclientandroid.lib.dto

enum class SxVariant {
  OPENER,
  CLOSER,
  BUMPER,
  COMMERCIAL,
  UNKNOWN;

  fun isCommercial() = this == COMMERCIAL
  fun isSeparationClip() = listOf(OPENER, CLOSER, BUMPER).contains(this)
}
