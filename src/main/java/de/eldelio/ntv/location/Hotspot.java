/*
 * Holds a named place with latitude, longitude and a radius, and lets it travel through a Parcel,
 * for example inside an Intent or Bundle. The CREATOR rebuilds an instance by reading the fields
 * back in the order writeToParcel wrote them.
 */
package de.eldelio.ntv.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place where the offline offer shows: its name, its position and the radius around it in
 * meters.
 */
public class Hotspot implements Parcelable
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

    public static final Creator<Hotspot> CREATOR = new Creator<Hotspot>()
    {
        @Override
        public Hotspot createFromParcel(Parcel in)
        {
            // Java evaluates arguments left to right, so the reads come in the written order:
            // name, latitude, longitude, size. Reordering only one side swaps values without any
            // error.
            return new Hotspot(in.readString(), in.readFloat(), in.readFloat(), in.readFloat());
        }

        @Override
        public Hotspot[] newArray(int size)
        {
            return new Hotspot[size];
        }
    };

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeFloat(size);
    }
}
