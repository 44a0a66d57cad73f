/*
 * Gson fills both fields by name from the service's answer. A missing success reads as false, and
 * a missing forecast reads as null.
 */
package de.syvovio.parser.weather;

import com.google.gson.annotations.SerializedName;

import de.syvovio.model.weather.WeatherForecast;

/**
 * Answer of the forecast service: {"success": true, "forecast": {...}}.
 */
public class WeatherForecastResponse {

    @SerializedName("success")
    boolean success;

    @SerializedName("forecast")
    WeatherForecast forecast;

    public boolean isSuccess() {
        return success;
    }

    public WeatherForecast getForecast() {
        return forecast;
    }
}
