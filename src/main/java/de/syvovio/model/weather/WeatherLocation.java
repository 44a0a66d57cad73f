package de.syvovio.model.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Ein Ort, für den der Wetterdienst eine Vorhersage hat.
 */
public class WeatherLocation implements Serializable {

    private static final long serialVersionUID = 2980390453137218045L;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("category")
    private String category;

    @SerializedName("label")
    private String label;

    public WeatherLocation() {
    }

    public WeatherLocation(final String id, final String name, final String category, final String label) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * The group the place is listed under (country, state).
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    /**
     * The name with its region, as the search lists it.
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
