// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: creates the measurement for a setup.
package de.daltalix.lib.iomb;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.iomb.IOMBMeasurement;
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup;

import io.reactivex.rxjava3.core.Single;

public final class IOMB {

    private IOMB() {
    }

    public static Single<Measurement> create(IOMBSetup setup) {
        return Single.just(new IOMBMeasurement());
    }
}
