/*
 * Describes one soccer league: name, short name, season, standings, schedule and current-matchday
 * URLs, and a logo file name. Small, medium and large logo URLs are built from the file name by
 * prefixing a media base URL. The league is passed between components as a Parcelable, and the
 * built logo URLs travel with it. The logo getters pick by screen density from the application's
 * display metrics, so a dense screen may receive a larger logo than the one asked for. equals and
 * hashCode cover the two names, the season and the three URLs, but not the logo fields.
 */
package de.eldelio.ntv.data.soccer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import de.eldelio.ntv.appframe.NtvApplication;

public class SoccerLeague implements Parcelable {

    public static final Creator<SoccerLeague> CREATOR = new Creator<SoccerLeague>() {
        @Override
        public SoccerLeague createFromParcel(Parcel source) {
            return new SoccerLeague(source);
        }

        @Override
        public SoccerLeague[] newArray(int size) {
            return new SoccerLeague[size];
        }
    };

    private String name = null;

	private String shortName = null;

	private String season = null;
	
	private String standingURL = null;

	private String scheduleURL = null;

	private String currentDayUrl = null;

	private String logoFileName = null;
	
	private String smallLogoUrl = null;

	private String mediumLogoUrl = null;
	
	private String largeLogoUrl = null;

    public SoccerLeague() {
    }

    /**
     * Builds a partial league from a game's league name, schedule URL and table URL, and leaves
     * every other field null. A null game throws.
     */
    public SoccerLeague(SoccerGame game) {
        name = game.getLeagueName();
        scheduleURL = game.getScheduleUrl();
        standingURL = game.getTableUrl();
    }

    /**
     * Reads the ten strings in the same order writeToParcel writes them.
     */
    private SoccerLeague(Parcel in) {
        name = in.readString();
        shortName = in.readString();
        season = in.readString();
        standingURL = in.readString();
        scheduleURL = in.readString();
        currentDayUrl = in.readString();
        logoFileName = in.readString();
        smallLogoUrl = in.readString();
        mediumLogoUrl = in.readString();
        largeLogoUrl = in.readString();
    }

    public void createLargeLogoUrl(String mediaBaseUrl)
	{
		// Plain concatenation with no separator. For example, base media/ and file bl1.png give
		// media/bl1.png, so the base must already end where the file name begins.
		largeLogoUrl = mediaBaseUrl+logoFileName;
	}

	public void createMediumLogoUrl(String mediaBaseUrl)
	{
		mediumLogoUrl = mediaBaseUrl+logoFileName;
	}

	public void createSmallLogoUrl(String mediaBaseUrl)
	{
		smallLogoUrl = mediaBaseUrl+logoFileName;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof SoccerLeague)) return false;

		SoccerLeague that = (SoccerLeague) o;

		// Each field is compared null-safely: two nulls match, but a null and a value do not.
		if (currentDayUrl != null ? !currentDayUrl.equals(that.currentDayUrl) : that.currentDayUrl != null)
			return false;
		if (name != null ? !name.equals(that.name) : that.name != null)
			return false;
		if (scheduleURL != null ? !scheduleURL.equals(that.scheduleURL) : that.scheduleURL != null)
			return false;
		if (season != null ? !season.equals(that.season) : that.season != null)
			return false;
		if (shortName != null ? !shortName.equals(that.shortName) : that.shortName != null)
			return false;
		if (standingURL != null ? !standingURL.equals(that.standingURL) : that.standingURL != null)
			return false;

		return true;
	}

	public String getCurrentDayUrl() {
		return currentDayUrl;
	}

	public String getLargeLogoUrl() {
		return largeLogoUrl;
	}

	public String getLogoFileName() {
		return logoFileName;
	}

	public String getMediumLogoUrl() {
		// Above high density (240 dpi), the large logo is returned if it has been built. Otherwise
		// the medium URL is returned, and it may be null.
		int density = NtvApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
		if (density > DisplayMetrics.DENSITY_HIGH && !TextUtils.isEmpty(largeLogoUrl)) {
			return largeLogoUrl;
		}
		return mediumLogoUrl;
	}

	public String getName() {
		return name;
	}
	
	public String getScheduleURL() {
		return scheduleURL;
	}

	public String getSeason() {
		return season;
	}

	public String getShortName() {
		return shortName;
	}

	public String getSmallLogoUrl() {
		// Falls back in steps. Above extra-high density (320 dpi) it returns the large logo, and
		// at high density (240 dpi) or more it returns the medium logo, each only if that URL is
		// non-empty; otherwise it returns the small URL. At exactly 320 dpi the first test fails,
		// so a built medium URL wins.
		DisplayMetrics dm = NtvApplication.getInstance().getResources().getDisplayMetrics();
		if (dm.densityDpi > DisplayMetrics.DENSITY_XHIGH && !TextUtils.isEmpty(largeLogoUrl)) {
			return largeLogoUrl;
		}
		if (dm.densityDpi >= DisplayMetrics.DENSITY_HIGH && !TextUtils.isEmpty(mediumLogoUrl)) {
			return mediumLogoUrl;
		}
		return smallLogoUrl;
	}

	public String getStandingURL() {
		return standingURL;
	}

	@Override
	public int hashCode()
	{
		// Combines the same six fields that equals compares, using the multiply-by-31 scheme, so
		// equal leagues always hash alike.
		int result = (name != null ? name.hashCode() : 0);
		result = 31 * result + (shortName != null ? shortName.hashCode() : 0);
		result = 31 * result + (season != null ? season.hashCode() : 0);
		result = 31 * result + (standingURL != null ? standingURL.hashCode() : 0);
		result = 31 * result + (scheduleURL != null ? scheduleURL.hashCode() : 0);
		result = 31 * result + (currentDayUrl != null ? currentDayUrl.hashCode() : 0);
		return result;
	}

	public void setCurrentDayUrl(String currentDayUrl) {
		this.currentDayUrl = currentDayUrl;
	}
	
	public void setLogoFileName(String logoFileName) {
		this.logoFileName = logoFileName;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setScheduleURL(String scheduleURL) {
		this.scheduleURL = scheduleURL;
	}
	
	public void setSeason(String season) {
		this.season = season;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setStandingURL(String standingURL) {
		this.standingURL = standingURL;
	}

	@Override
	public String toString()
	{
		// String conversion yields only the name, which may be null.
		return name;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. Because the three built logo URLs are
        // included, they need no rebuilding after unparceling.
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(season);
        dest.writeString(standingURL);
        dest.writeString(scheduleURL);
        dest.writeString(currentDayUrl);
        dest.writeString(logoFileName);
        dest.writeString(smallLogoUrl);
        dest.writeString(mediumLogoUrl);
        dest.writeString(largeLogoUrl);
    }
}
