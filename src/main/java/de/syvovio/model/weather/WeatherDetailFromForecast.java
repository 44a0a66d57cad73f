/*
 * Maps one entry of the forecast JSON onto fields that Gson fills by matching each @SerializedName
 * key, and exposes them read-only through the WeatherDetail getters. There are no setters, so
 * outside this package only Gson sets these fields. Keys missing from the JSON leave the numbers
 * at 0 and the strings and the date at null.
 */
package de.syvovio.model.weather;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Das Wetter eines Tages oder einer Stunde in einer Vorhersage.
 */
public class WeatherDetailFromForecast implements WeatherDetail {

    @SerializedName("id")
    long id;

    /**
     * Gson turns the date string into a Date using the format set on the Gson that reads it, e.g.
     * WeatherParser's yyyy-MM-dd'T'HH:mm:ss. A string that does not match makes the parse fail.
     */
    @SerializedName("date")
    Date date;

    @SerializedName("temperature")
    int temperature;

    @SerializedName("temperature_max")
    int temperatureMax;

    @SerializedName("temperature_min")
    int temperatureMin;

    @SerializedName("average_temperature")
    int averageTemperature;

    @SerializedName("icon_weather")
    String iconWeather;

    @SerializedName("icon_weather_timed")
    String iconWeatherTimed;

    @SerializedName("rain_chance")
    int rainChance;

    /**
     * The only fractional number here. A JSON number with a fraction sent for one of the int
     * fields makes Gson throw instead.
     */
    @SerializedName("rain_amount")
    float rainAmount;

    /**
     * Kept as text alongside the two numeric forms below. This class does not derive any of the
     * three from the others.
     */
    @SerializedName("sun_duration")
    String sunDuration;

    @SerializedName("sun_duration_minutes")
    int sunDurationMinutes;

    @SerializedName("sun_duration_number")
    int sunDurationNumber;

    @SerializedName("sunrise")
    String sunrise;

    @SerializedName("sunset")
    String sunset;

    @SerializedName("wind_direction")
    String windDirection;

    @SerializedName("wind_speed_kmh")
    int windSpeedKmh;

    @SerializedName("moon_text")
    String moonText;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public Date getDate() {
        return date;
    }

    /**
     * The temperature at the time of an hourly detail.
     */
    public int getTemperature() {
        return temperature;
    }

    @Override
    public int getTemperatureMax() {
        return temperatureMax;
    }

    @Override
    public int getTemperatureMin() {
        return temperatureMin;
    }

    @Override
    public int getAverageTemperature() {
        return averageTemperature;
    }

    @Override
    public String getIconWeather() {
        return iconWeather;
    }

    @Override
    public String getIconWeatherTimed() {
        return iconWeatherTimed;
    }

    @Override
    public int getRainChance() {
        return rainChance;
    }

    @Override
    public float getRainAmount() {
        return rainAmount;
    }

    @Override
    public String getSunDuration() {
        return sunDuration;
    }

    @Override
    public int getSunDurationMinutes() {
        return sunDurationMinutes;
    }

    @Override
    public int getSunDurationNumber() {
        return sunDurationNumber;
    }

    @Override
    public String getSunrise() {
        return sunrise;
    }

    @Override
    public String getSunset() {
        return sunset;
    }

    @Override
    public String getWindDirection() {
        return windDirection;
    }

    @Override
    public int getWindSpeedKmh() {
        return windSpeedKmh;
    }

    @Override
    public String getMoonText() {
        return moonText;
    }
}
