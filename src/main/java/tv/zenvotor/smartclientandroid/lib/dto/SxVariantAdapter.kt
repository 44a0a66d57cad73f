/*
 * Moshi adapter reading SxVariant case-insensitively, mapping any unmatched string to UNKNOWN, and
 * writing the lowercase name.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class SxVariantAdapter {
  @FromJson
  fun fromJson(json: String): SxVariant {
    return try {
      SxVariant.valueOf(json.toUpperCase())
    } catch (e: Throwable) {
      SxVariant.UNKNOWN
    }
  }

  @ToJson
  fun toJson(variant: SxVariant): String {
    return variant.name.toLowerCase()
  }
}
