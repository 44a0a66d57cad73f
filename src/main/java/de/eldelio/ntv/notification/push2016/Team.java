/*
 * Holds a team's three strings, carries them between components as a Parcelable, and treats two
 * teams as equal by push id alone.
 */
package de.eldelio.ntv.notification.push2016;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A team of a league's data as the sports push offers it: its id (for the logo), its push id
 * (part of the push topics) and its name.
 */
public class Team implements Parcelable
{
    public final String id;
    public final String pushId;
    public final String label;

    public Team( String id, String pushId, String label )
    {
        this.id = id;
        this.pushId = pushId;
        this.label = label;
    }

    protected Team( Parcel in )
    {
        // Reads the strings in the order writeToParcel writes them (id, pushId, label), so
        // changing only one of the two orders swaps fields.
        this( in.readString(), in.readString(), in.readString() );
    }

    public static final Creator<Team> CREATOR = new Creator<Team>()
    {
        @Override
        public Team createFromParcel( Parcel in )
        {
            return new Team( in );
        }

        @Override
        public Team[] newArray( int size )
        {
            return new Team[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( id );
        dest.writeString( pushId );
        dest.writeString( label );
    }

    @Override
    public boolean equals( Object o )
    {
        // Only pushId counts, so teams that differ in id or label but share a push id are equal,
        // and a null pushId matches only another null.
        return o instanceof Team && java.util.Objects.equals( pushId, ((Team) o).pushId );
    }

    @Override
    public int hashCode()
    {
        // Hashes pushId alone, with 0 for null, to stay consistent with equals.
        return pushId != null ? pushId.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
