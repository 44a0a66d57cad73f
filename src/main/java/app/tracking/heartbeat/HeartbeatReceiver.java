package app.tracking.heartbeat;

import de.eldelio.ntv.data.tracking.heartbeat.HeartbeatItem;

/**
 * A parsed item that takes the heartbeat parameters of its definition.
 */
public interface HeartbeatReceiver extends HeartbeatItem {
}
