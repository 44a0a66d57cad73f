// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: a running measurement.
package de.daltalix.lib.iomb.measurements;

import de.daltalix.lib.iomb.events.IOLBaseEvent;

import io.reactivex.rxjava3.core.Single;

public interface Measurement {

    interface MultiIdentifier {
        String getJavaScriptString();
    }

    void logEvent(IOLBaseEvent event);

    Single<MultiIdentifier> getMultiIdentifier();
}
