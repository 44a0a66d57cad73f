package de.eldelio.ntv.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import de.eldelio.ntv.data.tracking.agf.AgfPixel;

import org.json.JSONException;

import java.io.Serializable;

/**
 * Basisklasse der Einträge des Menüs aus der Konfiguration (Menüs und Rubriken). Im Parcel steht
 * das JSON des Eintrags.
 */
public abstract class MenuItem2 extends MenuItem implements Parcelable, Serializable {

    private static final long serialVersionUID = 2417658923001853318L;

    protected MenuItem2() {
    }

    protected MenuItem2(final MenuItemType type) {
        this.itemType = type;
    }

    protected MenuItem2(final String id, final MenuItemType type, final String name) {
        this.id = id;
        this.itemType = type;
        this.name = name;
    }

    /**
     * The AGF data for video measurement; a menu has none, rubrics derive it from their AGOF
     * pixel.
     */
    public AgfPixel getAgfData() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * If the item cannot be written as JSON, nothing is written.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        try {
            dest.writeString(toJSON().toString());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public MenuItem2 clone() {
        return (MenuItem2) super.clone();
    }
}
