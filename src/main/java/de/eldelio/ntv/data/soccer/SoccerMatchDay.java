/*
 * Describes one matchday: a display name, its fixtures URL, from and to values kept as strings,
 * and a flag marking the current matchday. It can be built from a game's matchday name and
 * fixtures URL, and it can be passed as a Parcelable or stored as Serializable. Identity is the
 * fixtures URL (null counts as empty) together with the current flag. The name and the from/to
 * range play no part in equals or hashCode.
 */
package de.eldelio.ntv.data.soccer;

import android.os.Parcel;
import android.os.Parcelable;

import de.eldelio.robotarms.util.StringUtil;

import java.io.Serializable;

public class SoccerMatchDay implements Parcelable,Serializable {
	
	public static Parcelable.Creator<SoccerMatchDay> CREATOR = new Parcelable.Creator<SoccerMatchDay>() {

		@Override
		public SoccerMatchDay createFromParcel(Parcel source) {
			return new SoccerMatchDay(source);
		}

		@Override
		public SoccerMatchDay[] newArray(int size) {
			return new SoccerMatchDay[size];
		}

	};

	private String name = null;
	private String fixturesUrl = null;
	private String from = null;
	private String to = null;
    private boolean currentMatchday = false;

    public SoccerMatchDay() {
    }
	
	/**
	 * Order must match writeToParcel: fixtures URL, from, to, the flag as one byte, then the name.
	 */
	private SoccerMatchDay(Parcel in) {
		this.fixturesUrl = in.readString();
		this.from = in.readString();
		this.to = in.readString();
		this.currentMatchday = (in.readByte() == 1);
		this.name = in.readString();
	} 

    /**
     * Copies only the name and fixtures URL. The from and to values stay null and the flag stays
     * false.
     */
    public SoccerMatchDay(SoccerGame game) {
        name = game.getMatchDayName();
        fixturesUrl = game.getFixturesUrl();
    }

    @Override
	public int describeContents() {
		return 0;
	}

    @Override
	public boolean equals(Object o)
	{
		if (o != this) {
			if (!(o instanceof SoccerMatchDay)) {
				return false;
			} else {
				SoccerMatchDay other = (SoccerMatchDay) o;
                // The same URL marked current and unmarked gives two unequal matchdays. A null URL
                // and an empty URL compare equal.
                return StringUtil.nullToEmpty(this.fixturesUrl).equals(
                        StringUtil.nullToEmpty(other.fixturesUrl)) && this.currentMatchday == other.currentMatchday;
			}
		} else {
			return true;
		}
	}

	@Override
	public int hashCode()
	{
		// Mirrors equals. For example, a null URL hashes as empty, giving 31 * 0, plus 1 when
		// current, for a result of 1.
		return 31 * StringUtil.nullToEmpty(this.fixturesUrl).hashCode() + (this.currentMatchday ? 1 : 0);
	}

	public String getFixturesUrl()
	{
		return fixturesUrl;
	}

	public String getFrom()
	{
		return from;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTo()
	{
		return to;
	}

    public boolean isCurrentMatchday() {
        return currentMatchday;
    }

    public void setCurrentMatchday(boolean currentMatchday) {
        this.currentMatchday = currentMatchday;
    }

    public void setFixturesUrl(String fixturesUrl)
	{
		this.fixturesUrl = fixturesUrl;
	}
	
	public void setFrom(String from)
	{
		this.from = from;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setTo(String to)
	{
		this.to = to;
	}
	
	@Override
	public String toString()
	{
		return "SoccerMatchDay{"+", name='"+name+"'}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.fixturesUrl);
		dest.writeString(this.from);
		dest.writeString(this.to);
        // The flag is written as one byte between to and the name, in the same order the Parcel
        // constructor reads it.
        dest.writeByte((byte) (currentMatchday ? 1 : 0));
		dest.writeString(this.name);
	}

}
