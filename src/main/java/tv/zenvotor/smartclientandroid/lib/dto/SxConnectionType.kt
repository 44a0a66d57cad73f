package tv.zenvotor.smartclientandroid.lib.dto

/**
 * The device's network. Sent to the core as its ordinal.
 */
enum class SxConnectionType {
    UNKNOWN,
    WIFI,
    WWAN,
}
