package de.eldelio.ntv.data.tracking;

public interface TrackingItem {
}
