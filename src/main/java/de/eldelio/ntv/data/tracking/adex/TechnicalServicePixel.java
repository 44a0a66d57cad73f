/*
 * An ADEX pixel that adds a page URL, an internal URL, an AGOF code and a contract number to the
 * base fields, and writes them into the same JSONObject as its base. pageUrl and push are set
 * after construction and toJSON writes neither, so a copy rebuilt from JSON has pageUrl null and
 * push false.
 */
package de.eldelio.ntv.data.tracking.adex;

import de.eldelio.ntv.data.tracking.Pixel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pixel des technischen Dienstleisters (ADEX): Vertragsnummer (vje), AGOF-Code der Seite, die
 * Seiten-URL und ob sie aus einem Push kommt.
 */
public class TechnicalServicePixel extends Pixel {

    private static final long serialVersionUID = 4093387215416563118L;

    private static final String JSON_URL = "url";
    private static final String JSON_INTERNAL_URL = "internalUrl";
    private static final String JSON_AGOF = "agof";
    /**
     * The contract number is stored under the key "vje", not under its field name.
     */
    private static final String JSON_CONTRACT_NR = "vje";

    private final String url;
    private final String internalUrl;
    private final String agof;
    private final String contractNr;
    private String pageUrl;
    private boolean push;

    public TechnicalServicePixel(final String url, final String internalUrl, final String agof, final String contractNr, final String value, final String event, final String comment) {
        // This constructor fixes the name to "adex"; the JSON constructor instead takes whatever
        // name the object holds.
        super("adex", value, event, comment);
        this.url = url;
        this.internalUrl = internalUrl;
        this.agof = agof;
        this.contractNr = contractNr;
    }

    public TechnicalServicePixel(final JSONObject json) {
        // The base reads name, value, event and comment first; the four extra keys follow, each
        // null when absent.
        super(json);
        url = json.optString(JSON_URL, null);
        internalUrl = json.optString(JSON_INTERNAL_URL, null);
        agof = json.optString(JSON_AGOF, null);
        contractNr = json.optString(JSON_CONTRACT_NR, null);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Adds to the object the base filled, so one object holds up to eight keys; putOpt skips
        // nulls.
        final JSONObject json = super.toJSON();
        json.putOpt(JSON_URL, url);
        json.putOpt(JSON_INTERNAL_URL, internalUrl);
        json.putOpt(JSON_AGOF, agof);
        json.putOpt(JSON_CONTRACT_NR, contractNr);
        return json;
    }

    public String getUrl() {
        return url;
    }

    public String getInternalUrl() {
        return internalUrl;
    }

    public String getAgof() {
        return agof;
    }

    public String getContractNr() {
        return contractNr;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(final String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(final boolean push) {
        this.push = push;
    }
}
