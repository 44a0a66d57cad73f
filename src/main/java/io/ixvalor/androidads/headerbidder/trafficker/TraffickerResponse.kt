/*
 * Holds the two string lists that Gson maps from the fetched JSON's snake_case keys.
 */
package io.ixvalor.androidads.headerbidder.trafficker

import com.google.gson.annotations.SerializedName

class TraffickerResponse {

    @SerializedName("allowed_placements")
    lateinit var allowedPlacements: List<String>

    @SerializedName("allowed_separated_campaigns")
    lateinit var allowedSeparatedCampaigns: List<String>
}
