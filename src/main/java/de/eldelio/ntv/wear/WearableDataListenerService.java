/*
 * Receives Wearable data change events in a background service and passes them unchanged to the
 * base class.
 */
package de.eldelio.ntv.wear;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.WearableListenerService;

public class WearableDataListenerService extends WearableListenerService {
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
    }
}
