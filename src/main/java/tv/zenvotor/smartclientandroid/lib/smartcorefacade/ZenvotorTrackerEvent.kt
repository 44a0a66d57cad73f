package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import java.util.Locale

/**
 * The tracking events of an ad, told apart by the tracker URL the core requests.
 */
enum class ZenvotorTrackerEvent(private val marker: String?) {
    IMPRESSION("impression"),
    START("start"),
    FIRST_QUARTILE("firstquartile"),
    MIDPOINT("midpoint"),
    THIRD_QUARTILE("thirdquartile"),
    COMPLETE("complete"),
    CLICK("click"),
    ERROR("error"),
    UNKNOWN(null);

    companion object {
        /**
         * The event whose name the URL holds, e.g. ".../track?event=firstQuartile" gives
         * FIRST_QUARTILE; UNKNOWN when it holds none.
         */
        fun tagForUrl(url: String): ZenvotorTrackerEvent {
            val text = url.lowercase(Locale.ROOT)
            return entries.firstOrNull { it.marker != null && text.contains(it.marker) } ?: UNKNOWN
        }
    }
}
