package tv.zenvotor.smartclientcore.interfaces;

import kotlinx.coroutines.Deferred;
import tv.zenvotor.smartclientcore.AdError;
import tv.zenvotor.smartclientcore.PublicAd;
import tv.zenvotor.smartclientcore.PublicAdSlot;

/**
 * What an ad slot reports; each answer comes from the core later. AdSlotAPIInterface adds the
 * calls.
 */
public interface AdSlotState {
    Deferred<PublicAd> getAd();

    Deferred<PublicAdSlot> getAdSlot();

    Deferred<AdError> getError();

    Deferred<String> getRawXML();
}
