package de.eldelio.ntv.data.tracking.analytics;

public interface TrackableItem {
}
