package tv.zenvotor.smartclientandroid.lib.dto

/**
 * How a click on the ad leads to the advertiser's page. Sent to the core as its ordinal.
 */
enum class SxClickType {
    NOT_CLICKABLE,
    CLICKABLE_ON_FULL_AREA,
    CLICKABLE_WITH_CONFIRMATION_DIALOG,
}
