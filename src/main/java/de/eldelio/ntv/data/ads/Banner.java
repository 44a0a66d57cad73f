/*
 * Ad placement entry built on Special, with zone, unit code, site and zone IDs, format, targeting
 * position, back-fill and geolocation flags, plus an optional BannerAd. It can pass between
 * Android components as a Parcel. The parcel constructor and writeToParcel must handle the fields
 * in the same order, after the Special part. Geolocation counts only while a location permission
 * is held, and getUrl adds the current user's id each time it is read.
 */
package de.eldelio.ntv.data.ads;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Special;
import de.eldelio.ntv.data.content.AdItem;
import de.eldelio.robotarms.util.StringUtils;

import java.io.Serializable;

public class Banner extends Special implements Parcelable, AdItem, Serializable {

    /**
     * Reads in exactly the order writeToParcel writes: the Special part first, then these fields,
     * with each boolean arriving as a byte where 1 means true.
     */
    protected Banner(Parcel parcel) {
        super(parcel);
        format = parcel.readString();
        url = parcel.readString();
        type = parcel.readString();
        provider = parcel.readString();
        zone = parcel.readString();
        geoLocate = parcel.readByte() == 1;
        zoneID = parcel.readString();
        siteID = parcel.readString();
        useBackFill = parcel.readByte() == 1;
        unitCode = parcel.readString();
        targettingPosition = parcel.readInt();
    }

    /**
     * Android rebuilds Parcelable objects through this static CREATOR, which uses the parcel
     * constructor.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
    /**
     * Filled only through setBannerAd; it is neither written to nor read from the parcel.
     */
    private BannerAd bannerAd;

    private String format;
    private String type;
    private String provider;
    private String zone;

    private boolean geoLocate = false;
    private String zoneID;
    private String siteID;
    private String url;
    private String unitCode;
    private boolean useBackFill = false;
    private int targettingPosition = 0;

    public Banner() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Either fine or coarse location is enough; 0 is the value Android returns for a granted
     * permission.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(NtvApplication.getInstance(), "android.permission.ACCESS_FINE_LOCATION") == 0
                || ContextCompat.checkSelfPermission(NtvApplication.getInstance(), "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    public BannerAd getBannerAd() {
        return this.bannerAd;
    }

    public String getFormat() {
        return this.format;
    }

    @Override
    public Layout getLayout() {
        return this.layout;
    }

    public String getSiteID() {
        return this.siteID;
    }

    public int getTargettingPosition() {
        return this.targettingPosition;
    }

    public String getUnitCode() {
        return this.unitCode;
    }

    /**
     * Only "&userId=" is appended, so the stored url should already carry a query part; a stored
     * value ending in ?a=1 becomes ...?a=1&userId= followed by the id.
     */
    public String getUrl() {
        return this.url + "&userId=" + getUniqueIdentifier();
    }

    public String getZone() {
        return this.zone;
    }

    public String getZoneID() {
        return this.zoneID;
    }

    @Override
    public int hashCode() {
        return (StringUtils.nullToEmpty(getZone()) + StringUtils.nullToEmpty(this.unitCode) + this.targettingPosition).hashCode();
    }

    public boolean isGeoLocate() {
        // True only when the flag is set and a location permission is granted at call time.
        return this.geoLocate && checkPermission();
    }

    public boolean isUseBackFill() {
        return this.useBackFill;
    }

    public void setBannerAd(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setGeoLocate(boolean geoLocate) {
        this.geoLocate = geoLocate;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public void setTargettingPosition(int targettingPosition) {
        this.targettingPosition = targettingPosition;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnitCode(String unitcode) {
        this.unitCode = unitcode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseBackFill(boolean useBackFill) {
        this.useBackFill = useBackFill;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(format);
        out.writeString(url);
        out.writeString(type);
        out.writeString(provider);
        out.writeString(zone);
        out.writeByte((byte)(geoLocate ? 1 : 0));
        out.writeString(zoneID);
        out.writeString(siteID);
        out.writeByte((byte)(useBackFill ? 1 : 0));
        out.writeString(unitCode);
        out.writeInt(targettingPosition);
    }

    private String getUniqueIdentifier() {
        // Read from the application's user identity on each call.
        return NtvApplication.getInstance().getUserIdentity().getId();
    }
}
