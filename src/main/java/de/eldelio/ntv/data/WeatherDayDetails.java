/*
 * Holds the weather for one time slot of a day as seven display strings, each with a plain getter
 * and setter. The class does no parsing or formatting, so units and formats are whatever the
 * caller stored. It is Serializable, so instances can be passed on or stored in serialized form.
 */
package de.eldelio.ntv.data;

import java.io.Serializable;

/**
 * Das Wetter zu einer Tageszeit (alle sechs Stunden), als Texte für die Anzeige.
 */
public class WeatherDayDetails implements Serializable {

    /**
     * Serialized instances carry this value, so changing it makes earlier serialized copies
     * unreadable.
     */
    private static final long serialVersionUID = -6431980126356232036L;

    private String dayTime;
    private String symbolId;
    /**
     * A string like every field here, so no numeric checks or conversions happen on it.
     */
    private String temp;
    private String possibilityOfRain;
    private String rainAmount;
    private String wind;
    private String windDirection;

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(final String dayTime) {
        this.dayTime = dayTime;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(final String symbolId) {
        this.symbolId = symbolId;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(final String temp) {
        this.temp = temp;
    }

    public String getPossibilityOfRain() {
        return possibilityOfRain;
    }

    public void setPossibilityOfRain(final String possibilityOfRain) {
        this.possibilityOfRain = possibilityOfRain;
    }

    public String getRainAmount() {
        return rainAmount;
    }

    public void setRainAmount(final String rainAmount) {
        this.rainAmount = rainAmount;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(final String wind) {
        this.wind = wind;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(final String windDirection) {
        this.windDirection = windDirection;
    }
}
