package de.eldelio.ntv.data;

/**
 * Marker-Schnittstelle ohne Methoden.
 */
public interface DataMarker {
}
