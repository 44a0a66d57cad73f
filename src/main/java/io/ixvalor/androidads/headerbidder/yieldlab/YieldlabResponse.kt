/*
 * Holds one Yieldlab bid parsed by Gson, with dotted JSON keys mapped by SerializedName. ylpb,
 * used and yieldlabPos are set by Yieldlab after parsing.
 */
package io.ixvalor.androidads.headerbidder.yieldlab

import com.google.gson.annotations.SerializedName

data class YieldlabResponse(
    val ylp: String = "",
    @SerializedName("c.ylid") val ylidc: String = "",
    @SerializedName("c.partner") val ylpac: String = "",
    var ylpb: String = "",
    @SerializedName("c.ad") val yladc: String = "",
    @SerializedName("adsize") val ylsz: String = "",
    @SerializedName("id") val ylyp: String = "",
    var used: Boolean = false,
    var yieldlabPos: String = ""
)
