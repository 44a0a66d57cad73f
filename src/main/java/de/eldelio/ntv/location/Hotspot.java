package de.eldelio.ntv.location;

/**
 * A place where the offline offer shows: its name, its position and the radius around it in
 * meters.
 */
public class Hotspot
{
    public final String name;
    public final float latitude;
    public final float longitude;
    public final float size;

    public Hotspot(String name, float latitude, float longitude, float size)
    {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.size = size;
    }
}
