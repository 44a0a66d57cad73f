/*
 * A mutable ad slot that content lists and sections can hold like their other items. fromJSON and
 * toJSON turn it into JSON and back. String fields left unset are absent from the JSON and come
 * back as null, and positions left unset come back as -1. The parent section is left out of both
 * JSON and Java serialization, so its owner must set it again after either.
 */
package de.eldelio.ntv.data.ads;

import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ein Werbeplatz aus Feed oder Konfiguration: Art, Zone, Ad-Unit, Schlüsselwörter und die
 * Position, an der er gezeigt wird.
 */
public class Advertisement implements ContentItem, SectionItem, Serializable {

    private static final long serialVersionUID = 7418830524213860671L;

    /**
     * Art des Werbeplatzes.
     */
    public enum Type {
        BANNER,
        ARTICLE_AD,
        NATIVE_AD,
        INTERSTITIAL,
        BREAKER
    }

    /**
     * A new ad is a banner until set otherwise, and fromJSON also falls back to BANNER when
     * "adType" is missing.
     */
    private Type adType = Type.BANNER;
    private String bannerId;
    private String zone;
    private String slotName;
    private String unitCode;
    /**
     * Final and handed out by getKeywords, so callers change this very list; addKeywords only
     * appends, never clears, and keeps duplicates.
     */
    private final ArrayList<String> keywords = new ArrayList<String>();
    private boolean geoLocate;
    /**
     * -1 marks "not given", the same default fromJSON uses, so a round trip keeps it.
     */
    private int targettingPosition = -1;
    private int listPosition = -1;
    private int displayRate;
    private int tileNumber;
    private boolean blocked;

    public Type getAdType() {
        return adType;
    }

    public void setAdType(final Type adType) {
        this.adType = adType;
    }

    public boolean isNativeAd() {
        return adType == Type.NATIVE_AD;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(final String bannerId) {
        this.bannerId = bannerId;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(final String zone) {
        this.zone = zone;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(final String slotName) {
        this.slotName = slotName;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(final String unitCode) {
        this.unitCode = unitCode;
    }

    /**
     * The keywords, the list itself.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * Adds each of the comma separated keywords, trimmed; empty ones are skipped.
     */
    public void addKeywords(final String commaSeparated) {
        // A null string adds nothing.
        if (commaSeparated != null) {
            // Example: " news , ,sport" splits into " news ", " ", "sport" and adds "news" and
            // "sport"; the blank part is skipped.
            for (final String keyword : commaSeparated.split(",")) {
                if (!keyword.trim().isEmpty()) {
                    keywords.add(keyword.trim());
                }
            }
        }
    }

    public boolean isGeoLocate() {
        return geoLocate;
    }

    public void setGeoLocate(final boolean geoLocate) {
        this.geoLocate = geoLocate;
    }

    /**
     * The position (slot number) the ad is targeted at; -1 when not given.
     */
    public int getTargettingPosition() {
        return targettingPosition;
    }

    public void setTargettingPosition(final int targettingPosition) {
        this.targettingPosition = targettingPosition;
    }

    /**
     * The index in a list (e.g. after which weather day) the ad is shown at; -1 when not given.
     */
    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(final int listPosition) {
        this.listPosition = listPosition;
    }

    /**
     * For breakers: every how many items one is shown.
     */
    public int getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(final int displayRate) {
        this.displayRate = displayRate;
    }

    public int getTileNumber() {
        return tileNumber;
    }

    public void setTileNumber(final int tileNumber) {
        this.tileNumber = tileNumber;
    }

    /**
     * An ad that must not be shown together with other third-party content.
     */
    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(final boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * Reads what toJSON wrote.
     */
    public static Advertisement fromJSON(final JSONObject json) throws JSONException {
        final Advertisement ad = new Advertisement();
        // Enum.valueOf needs the exact constant name as toJSON writes it, and an unknown name
        // throws IllegalArgumentException rather than JSONException.
        ad.adType = Type.valueOf(json.optString("adType", Type.BANNER.name()));
        // The null default leaves the field null when the key is missing, which matches toJSON
        // leaving null fields out.
        ad.bannerId = json.optString("bannerId", null);
        ad.zone = json.optString("zone", null);
        ad.slotName = json.optString("slotName", null);
        ad.unitCode = json.optString("unitCode", null);
        final JSONArray keywords = json.optJSONArray("keywords");
        // Without a "keywords" array the list stays empty.
        if (keywords != null) {
            for (int i = 0; i < keywords.length(); i++) {
                ad.keywords.add(keywords.getString(i));
            }
        }
        ad.geoLocate = json.optBoolean("geoLocate");
        ad.targettingPosition = json.optInt("targettingPosition", -1);
        ad.listPosition = json.optInt("listPosition", -1);
        // displayRate and tileNumber fall back to 0, the same as their field defaults.
        ad.displayRate = json.optInt("displayRate");
        ad.tileNumber = json.optInt("tileNumber");
        ad.blocked = json.optBoolean("blocked");
        return ad;
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("adType", adType.name());
        // putOpt leaves out null values, so a null field gets no key at all.
        json.putOpt("bannerId", bannerId);
        json.putOpt("zone", zone);
        json.putOpt("slotName", slotName);
        json.putOpt("unitCode", unitCode);
        // Always written, as an empty array when there are no keywords.
        json.put("keywords", new JSONArray(keywords));
        json.put("geoLocate", geoLocate);
        json.put("targettingPosition", targettingPosition);
        json.put("listPosition", listPosition);
        json.put("displayRate", displayRate);
        json.put("tileNumber", tileNumber);
        json.put("blocked", blocked);
        return json;
    }

    /**
     * Transient and not in the JSON, so it is null after deserializing or fromJSON until the
     * owning section sets it again.
     */
    private transient Section parentSection;

    @Override
    public Section getParentSection() {
        return parentSection;
    }

    @Override
    public void setParentSection(final Section parentSection) {
        this.parentSection = parentSection;
    }

    @Override
    public String toString() {
        // Shows only type, zone, slot and targeting position.
        return "Advertisement{type=" + adType + ", zone='" + zone + "', slot='" + slotName + "', position=" + targettingPosition + "}";
    }
}
