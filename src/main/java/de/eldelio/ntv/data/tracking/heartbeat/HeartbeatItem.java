package de.eldelio.ntv.data.tracking.heartbeat;

/**
 * A {@code HeartbeatItem} is a data object which knows about the HeartbeatParams.
 */
public interface HeartbeatItem {

    /**
     * Getter and setter for the heartbeat parameters attached to this item.
     */
    HeartbeatParams getHeartbeatParams();

    void setHeartbeatParams(HeartbeatParams heartbeatParams);
}
