/*
 * A rubric whose type is fixed to REGIONAL_NEWS and which carries a list of regions the user can
 * choose from. readFromJSON and toJSON first run the base rubric's JSON handling and then add a
 * "regions" array, so base fields and regions travel together. Each region is an immutable value
 * made of name, service region and optional info.
 */
package de.eldelio.ntv.data.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Die Rubrik der Regionalnachrichten mit den Regionen, die der Nutzer wählen kann.
 */
public class DpaRegioRubric extends Rubric {

    private static final long serialVersionUID = 3011934751606917140L;

    /**
     * A region: the name shown, the region of the news service it belongs to, and a hint such as
     * "(und Brandenburg)".
     */
    public static class Region implements Serializable {

        private static final long serialVersionUID = -2526530981284096036L;

        /**
         * All fields are final and set only in the constructors, so a region does not change once
         * it is made.
         */
        private final String name;
        private final String region;
        private final String info;

        public Region(final String name, final String region) {
            this(name, region, null);
        }

        public Region(final String name, final String region, final String info) {
            this.name = name;
            this.region = region;
            this.info = info;
        }

        public String getName() {
            return name;
        }

        /**
         * The region of the news service.
         */
        public String getDpaRegion() {
            return region;
        }

        public String getInfo() {
            return info;
        }
    }

    /**
     * Starts empty rather than null, so toJSON works on a rubric that was never read from JSON.
     */
    private List<Region> availableRegions = new ArrayList<Region>();

    public DpaRegioRubric() {
        // Fixes the type when the rubric is made.
        super(MenuItemType.REGIONAL_NEWS);
    }

    @Override
    public void readFromJSON(final JSONObject obj) throws JSONException {
        // The base fields are read first, then the regions.
        super.readFromJSON(obj);
        // Replaces the list rather than adding to it, so reading twice does not duplicate regions
        // and any list set earlier is dropped.
        availableRegions = new ArrayList<Region>();
        final JSONArray regions = obj.optJSONArray("regions");
        if (regions != null) {
            for (int i = 0; i < regions.length(); i++) {
                final JSONObject region = regions.getJSONObject(i);
                // A missing name or region is read as an empty string, and a missing info as null.
                availableRegions.add(new Region(region.optString("name"), region.optString("region"), region.optString("info", null)));
            }
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject ret = super.toJSON();
        final JSONArray regions = new JSONArray();
        for (final Region region : availableRegions) {
            // putOpt leaves out a null info, which readFromJSON then reads back as null.
            regions.put(new JSONObject().put("name", region.getName()).put("region", region.getDpaRegion()).putOpt("info", region.getInfo()));
        }
        // Always written, as an empty array when there are no regions.
        ret.put("regions", regions);
        return ret;
    }

    public List<Region> getAvailableRegions() {
        // The list itself, so changes by the caller show up in toJSON.
        return availableRegions;
    }

    public void setAvailableRegions(final List<Region> availableRegions) {
        // Kept as given; toJSON loops over it, so it must not be null.
        this.availableRegions = availableRegions;
    }
}
