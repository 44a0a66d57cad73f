/*
 * Holds one day's weather as display-ready strings (weekday names, symbol id, temperatures, sun
 * hours, sunrise and sunset), along with the day's date and a list of details for parts of the
 * day. Nothing here parses or checks the strings; a parser fills the fields through the setters
 * and adds the details in order, and the view reads them back unchanged.
 */
package de.eldelio.ntv.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Das Wetter eines Tages, als Texte für die Anzeige, mit den Werten zu einzelnen Tageszeiten.
 */
public class WeatherDay implements Serializable {

    /**
     * Serialized days carry this number; changing it makes them unreadable.
     */
    private static final long serialVersionUID = 6938402186155036016L;

    private Date date;
    private String weekDayLong;
    private String weekDayShort;
    /**
     * Stored as given; turning it into an icon is up to the reader.
     */
    private String symbolId;
    /**
     * Temperatures stay text, so any unit or sign the source includes is shown as it is.
     */
    private String tempMax;
    private String tempMin;
    private String sunhours;
    private String sunrise;
    private String sunset;
    /**
     * Final and only ever added to, so it keeps the order of addWeatherDayDetails calls;
     * getWeatherDayDetails hands out this list, and callers can change it.
     */
    private final List<WeatherDayDetails> weatherDayDetails = new ArrayList<WeatherDayDetails>();

    public Date getDate() {
        return date;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    public String getWeekDayLong() {
        return weekDayLong;
    }

    public void setWeekDayLong(final String weekDayLong) {
        this.weekDayLong = weekDayLong;
    }

    public String getWeekDayShort() {
        return weekDayShort;
    }

    public void setWeekDayShort(final String weekDayShort) {
        this.weekDayShort = weekDayShort;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(final String symbolId) {
        this.symbolId = symbolId;
    }

    public String getTempMax() {
        return tempMax;
    }

    public void setTempMax(final String tempMax) {
        this.tempMax = tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public void setTempMin(final String tempMin) {
        this.tempMin = tempMin;
    }

    public String getSunhours() {
        return sunhours;
    }

    public void setSunhours(final String sunhours) {
        this.sunhours = sunhours;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(final String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(final String sunset) {
        this.sunset = sunset;
    }

    /**
     * The times of the day in order, the list itself.
     */
    public List<WeatherDayDetails> getWeatherDayDetails() {
        return weatherDayDetails;
    }

    /**
     * No check for null or repeats: each call appends one entry.
     */
    public void addWeatherDayDetails(final WeatherDayDetails details) {
        weatherDayDetails.add(details);
    }
}
