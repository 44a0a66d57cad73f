package de.syvovio.model.weather;

/**
 * The weather of a day in the header (the short overview) of a forecast.
 */
public class WeatherDetailFromHeader {
}
