// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: an IOMb measurement that keeps no event.
package de.daltalix.lib.iomb.measurements.iomb;

import de.daltalix.lib.iomb.events.IOLBaseEvent;
import de.daltalix.lib.iomb.measurements.Measurement;

import io.reactivex.rxjava3.core.Single;

public class IOMBMeasurement implements Measurement {

    @Override
    public void logEvent(IOLBaseEvent event) {
    }

    /**
     * Without the measurement service there is no identifier; the single never emits.
     */
    @Override
    public Single<MultiIdentifier> getMultiIdentifier() {
        return Single.never();
    }
}
