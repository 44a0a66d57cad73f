/*
 * Gson-mapped forecast for one location. The SerializedName annotations bind JSON keys to fields,
 * including separate lists for "forecasts_day" and "forecasts_detail". Coordinates are kept as
 * strings. Any key missing from the JSON leaves its field null. Getters return the stored lists
 * themselves, so changes made by a caller affect this object.
 */
package de.syvovio.model.weather;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WeatherForecast
{
	@SerializedName("alerts")
	ArrayList<WeatherAlert> alerts;

	@SerializedName("country")
	WeatherCountry country;

	@SerializedName("forecasts_day")
	ArrayList<WeatherDetailFromForecast> forecastDays;

	@SerializedName("forecasts_detail")
	ArrayList<WeatherDetailFromForecast> forecastDetails;

	@SerializedName("lat")
	String latitude;

	/**
	 * The location id is read from the JSON key "is", not "id".
	 */
	@SerializedName("is")
	String locationId;

	@SerializedName("name")
	String locationName;

	/**
	 * Longitude comes from the key "long", kept as text like latitude.
	 */
	@SerializedName("long")
	String longitude;

	public ArrayList<WeatherAlert> getAlerts()
	{
		return alerts;
	}

	public WeatherCountry getCountry()
	{
		return country;
	}

	public ArrayList<WeatherDetailFromForecast> getForecastDays()
	{
		return forecastDays;
	}

	public ArrayList<WeatherDetailFromForecast> getForecastDetails()
	{
		return forecastDetails;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public String getLocationId()
	{
		return locationId;
	}

	public String getLocationName()
	{
		return locationName;
	}

	public String getLongitude()
	{
		return longitude;
	}
}
