package de.eldelio.ntv.data.tracking.agof;

import de.eldelio.ntv.data.tracking.Pixel;

import org.json.JSONObject;

/**
 * Reichweiten-Pixel (AGOF/IVW): der Wert ist der Kategorie-Code, der Kommentar der Kategoriepfad
 * (z.B. "/ntv/android/politik").
 */
public class AgofPixel extends Pixel {

    private static final long serialVersionUID = -1203664958357281457L;

    public AgofPixel(final String value, final String event, final String comment) {
        super("agof", value, event, comment);
    }

    public AgofPixel(final JSONObject json) {
        super(json);
    }

    public String getCategoryPath() {
        return getComment();
    }
}
