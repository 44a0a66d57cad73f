/*
 * Holds one subscribed product read from JSON through its serialized field names, and ranks
 * products by their key alone. compareTo looks only at key, so the other fields never affect
 * ordering. In an ascending sort the top-ranked product comes last, and maxOrNull returns it.
 */
package de.syvovio.pur.dpv

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only key lacks a default; every other field is either nullable or defaults to an empty string.
 */
data class SubscriptionInfo(
    @c_2("product_name") val key: String,
    @c_2("product_title") val title: String = "",
    @c_2("product_description") val description: String? = null,
    @c_2("source") val source: String? = null,
    @c_2("subscription_number") val subscriptionNumber: String? = null,
    @c_2("comments") val comments: String? = null,
    @c_2("booked_from") val bookedFrom: String? = null,
    @c_2("version") val version: String = "",
    @c_2("object_number") val objectNumber: String? = null,
    @c_2("valid_from") val validFrom: String = "",
    @c_2("valid_to") val validTo: String? = null,
    @c_2("time_start") val startTime: String = "",
    @c_2("time_end") val endingTime: String? = null,
    @c_2("created_at") val createdAt: String = "",
) : Comparable<SubscriptionInfo> {
    // Ranks products by key: 1 if this one outranks the other, 0 for the same rank, otherwise -1.
    override fun compareTo(other: SubscriptionInfo): Int {
        // Equal keys give 0 even when the other fields differ, so this ordering disagrees with
        // data-class equals, and a TreeSet keeps just one entry per key.
        if (other.key == key) return 0
        // Highest first: kimba_bundle_ntv_sportde_pur_3, kimba_bundle_ntv_pur_2, kimba_ntv_pur,
        // zdb_freiausgabe_ntv_pur, kimba_sportde_pur, then zdb_freiausgabe_sportde_pur and unknown
        // keys, which all rank equal.
        return when (key) {
            "zdb_freiausgabe_ntv_pur" -> {
                // For example, against kimba_ntv_pur this returns -1, which matches the 1 that the
                // kimba_ntv_pur branch returns against this key.
                if (other.key == "kimba_bundle_ntv_sportde_pur_3" ||
                    other.key == "kimba_bundle_ntv_pur_2" ||
                    other.key == "kimba_ntv_pur") return -1
                // Reached for kimba_sportde_pur, zdb_freiausgabe_sportde_pur and unknown keys.
                return 1
            }
            "kimba_bundle_ntv_sportde_pur_3" -> 1
            "kimba_ntv_pur" -> {
                if (other.key == "kimba_bundle_ntv_sportde_pur_3" ||
                    other.key == "kimba_bundle_ntv_pur_2") return -1
                // Against zdb_freiausgabe_ntv_pur, kimba_sportde_pur or an unknown key, this
                // product ranks higher.
                return 1
            }
            "kimba_sportde_pur" -> {
                if (other.key == "kimba_bundle_ntv_sportde_pur_3" ||
                    other.key == "kimba_bundle_ntv_pur_2" ||
                    other.key == "kimba_ntv_pur" ||
                    other.key == "zdb_freiausgabe_ntv_pur") return -1
                return 1
            }
            "kimba_bundle_ntv_pur_2" -> {
                if (other.key == "kimba_bundle_ntv_sportde_pur_3") return -1
                // Every key except the three-part bundle ranks below this one.
                return 1
            }
            else -> if (other.key in setOf(
                    "kimba_bundle_ntv_sportde_pur_3", "kimba_bundle_ntv_pur_2", "kimba_ntv_pur",
                    "zdb_freiausgabe_ntv_pur", "kimba_sportde_pur")) -1 else 0
        }
    }
}
