package de.syvovio.model.weather;

import java.util.ArrayList;

/**
 * Holds a location's id and name, an entry for today and a list of day entries.
 */
public class WeatherHeader
{
	ArrayList<WeatherDetailFromHeader> forecastDays;

	String locationId;

	String locationName;

	WeatherDetailFromHeader today;

}
