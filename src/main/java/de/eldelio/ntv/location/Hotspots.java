/*
 * Supplies a fixed list of nine German airports, each with coordinates and a radius in meters; a
 * location within that radius counts as being at the airport.
 */
package de.eldelio.ntv.location;

import static java.util.Arrays.asList;

import java.util.List;

public class Hotspots
{
    /**
     * Each call builds a new fixed-size list through asList. LocationMonitorFragment adds the
     * accuracy of the location fix to these radii when it matches a location.
     */
    public List<Hotspot> createAirports()
    {
        // name, latitude, longitude, radius in meters
        return asList(
                new Hotspot("Berlin-Schönefeld", 52.376446f, 13.51698f     , 2000f)
              , new Hotspot("Berlin-Tegel",      52.556896f, 13.290167f    , 1000f)
              , new Hotspot("Düsseldorf",        51.284355f, 6.765377f     , 1000f)
              , new Hotspot("Frankfurt am Main", 50.042183f, 8.56262f      , 2200f)
              , new Hotspot("Hamburg",           53.6307f  , 9.997224f     , 1000f)
              , new Hotspot("Köln/Bonn",         50.871235f, 7.131653f     , 2000f)
              , new Hotspot("München",           48.354027f, 11.779017f    , 2400f)
              , new Hotspot("Nürnberg",          49.496017f, 11.078753f    , 1000f)
              , new Hotspot("Stuttgart",         48.688812f, 9.201844f     , 1300f)
        );
    }
}
