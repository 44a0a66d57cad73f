/*
 * Holds a team's or player's names, ids and country data, and turns logo URL templates into three
 * stored logo URLs. Each build*LogoUrl call runs the shared buildLogoUrl on its base and stores
 * the result. The ids and logoName must therefore be set before building, and the logo getters
 * return null for any size not yet built. getSmallLogoUrl(Resources) then picks between the stored
 * small and medium URLs by screen density.
 */
package de.eldelio.ntv.data.sport;

import android.content.res.Resources;

import app.util2.CommonUtils;

import java.io.Serializable;

/**
 * Eine Mannschaft (oder ein Spieler) eines Spiels, mit den URLs ihres Logos in drei Größen.
 */
public class Team implements Serializable {

    private static final long serialVersionUID = 4107853916280390815L;

    private String name;
    private String shortName;
    private String teamId;
    private String personId;
    private String countryId;
    private String countryCode;
    private String countryName;
    private String logoId;
    private String logoName;
    /**
     * Null until the matching build method has run.
     */
    private String smallLogoUrl;
    private String mediumLogoUrl;
    private String largeLogoUrl;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(final String shortName) {
        this.shortName = shortName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(final String teamId) {
        this.teamId = teamId;
    }

    /**
     * The player of a single sport such as tennis.
     */
    public String getPersonId() {
        return personId;
    }

    public void setPersonId(final String personId) {
        this.personId = personId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(final String countryId) {
        this.countryId = countryId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(final String countryName) {
        this.countryName = countryName;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(final String logoId) {
        this.logoId = logoId;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setLogoName(final String logoName) {
        this.logoName = logoName;
    }

    /**
     * "%team_id%" in the base becomes the team's (or player's) id, then the logo name is appended.
     */
    private String buildLogoUrl(final String urlBase) {
        // The id is the first of teamId, personId and logoId that CommonUtils.hasText accepts. For
        // example, with no text in teamId, personId "77", the base "logos/%team_id%/s/" and
        // logoName "a.png", the result is "logos/77/s/a.png".
        final String id = CommonUtils.hasText(teamId) ? teamId : CommonUtils.hasText(personId) ? personId : logoId;
        // String.replace swaps every occurrence of the marker; if no id has text, the base is kept
        // with the marker still in it.
        final String url = CommonUtils.hasText(id) ? urlBase.replace("%team_id%", id) : urlBase;
        // The name is appended without a separator, so the base has to end with one.
        return CommonUtils.hasText(logoName) ? url + logoName : url;
    }

    public void buildSmallLogoUrl(final String urlBase) {
        smallLogoUrl = buildLogoUrl(urlBase);
    }

    public void buildMediumLogoUrl(final String urlBase) {
        mediumLogoUrl = buildLogoUrl(urlBase);
    }

    public void buildLargeLogoUrl(final String urlBase) {
        largeLogoUrl = buildLogoUrl(urlBase);
    }

    public String getSmallLogoUrl() {
        return smallLogoUrl;
    }

    /**
     * On dense screens the medium logo, which shows sharp at the small size; else the small one.
     */
    public String getSmallLogoUrl(final Resources resources) {
        if (resources.getDisplayMetrics().density >= 2f && mediumLogoUrl != null) {
            return mediumLogoUrl;
        }
        // Below that density, or with no medium URL, the small URL is taken, falling back to the
        // medium one; null comes back only if neither was built.
        return smallLogoUrl != null ? smallLogoUrl : mediumLogoUrl;
    }

    public String getMediumLogoUrl() {
        return mediumLogoUrl;
    }

    public String getLargeLogoUrl() {
        return largeLogoUrl;
    }
}
