package de.syvovio.model.weather;

/**
 * A weather warning of a forecast.
 */
public class WeatherAlertInfo {
}
