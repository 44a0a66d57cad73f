package de.eldelio.ntv.data;

/**
 * Marker-Interface.
 */
public interface Special
{
}
