package tv.zenvotor.smartclientandroid.lib.smartcorefacade

import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType

/**
 * Opens the advertiser's page when the viewer taps the ad, while the core's last event allows it.
 */
interface IClickThroughHandler : Releasable {
    val eventType: SxAdInfoEventType
}
