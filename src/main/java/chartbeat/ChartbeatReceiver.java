package chartbeat;

import de.eldelio.ntv.data.tracking.chartbeat.ChartbeatItem;

/**
 * A parsed item that takes the Chartbeat pixel of its definition.
 */
public interface ChartbeatReceiver extends ChartbeatItem {
}
