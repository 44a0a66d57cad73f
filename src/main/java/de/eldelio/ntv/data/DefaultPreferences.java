/*
 * Supplies Berlin fallback values. The City is built on the first getDefaultCity call; the
 * WeatherLocation is built once, when its holder class loads. Both use the same key, and each call
 * returns the same object, so a caller that changes it changes it for all later callers.
 */
package de.eldelio.ntv.data;

import de.syvovio.model.weather.WeatherLocation;

public final class DefaultPreferences
{
	private static City DEFAULT_CITY;
	
	private static void initDefaultCity()
	{
		DEFAULT_CITY = new City();
		DEFAULT_CITY.setCity("Berlin");
		DEFAULT_CITY.setState("Berlin");
		DEFAULT_CITY.setKey("u33db8");
		DEFAULT_CITY.setZipcode("10551");
	}
	
	public static City getDefaultCity()
	{
		// Built only on the first call; later calls reuse the stored instance.
		if (DEFAULT_CITY==null)
			initDefaultCity();
		return DEFAULT_CITY;
	}

	public static WeatherLocation getDefaultWeatherLocation()
	{
		return DefaultWeatherLocationHolder.DEFAULT_WEATHER_LOCATION;
	}

	/**
	 * Holder idiom: the JVM loads this class and runs its static block only when
	 * getDefaultWeatherLocation first reads the field.
	 */
	private static class DefaultWeatherLocationHolder
	{
		private static final WeatherLocation DEFAULT_WEATHER_LOCATION = new WeatherLocation();
		static
		{
			DEFAULT_WEATHER_LOCATION.setId("u33db8");
			DEFAULT_WEATHER_LOCATION.setLabel("Berlin");
			DEFAULT_WEATHER_LOCATION.setName("Berlin");
			DEFAULT_WEATHER_LOCATION.setCategory("Deutschland");
		}
	}
}
