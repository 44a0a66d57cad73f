/*
 * A WeatherDetail that returns fixed placeholder values: the epoch instant as the date, the
 * four-letter text "null" for each string, and zero for each number. Callers therefore receive
 * non-null strings and can format them without null checks.
 */
package de.syvovio.model.weather;

import java.util.Date;

public class EmptyWeatherDetail implements WeatherDetail
{
	@Override
	public Date getDate()
	{
		// Zero milliseconds since the epoch, a fresh Date on every call.
		return new Date( 0 );
	}

	@Override
	public String getIconWeather()
	{
		// The text "null", not a null reference, so string operations on it do not throw.
		return "null";
	}

	@Override
	public String getIconWeatherTimed()
	{
		return "null";
	}

	@Override
	public String getMoonText()
	{
		return "null";
	}

	@Override
	public String getSunDuration()
	{
		return "null";
	}

	@Override
	public String getSunrise()
	{
		return "null";
	}

	@Override
	public String getSunset()
	{
		return "null";
	}

	@Override
	public String getWindDirection()
	{
		return "null";
	}

	@Override
	public int getAverageTemperature()
	{
		return 0;
	}

	@Override
	public long getId()
	{
		return 0;
	}

	@Override
	public float getRainAmount()
	{
		return 0;
	}

	@Override
	public int getRainChance()
	{
		return 0;
	}

	@Override
	public int getSunDurationMinutes()
	{
		return 0;
	}

	@Override
	public int getSunDurationNumber()
	{
		return 0;
	}

	@Override
	public int getTemperatureMax()
	{
		return 0;
	}

	@Override
	public int getTemperatureMin()
	{
		return 0;
	}

	@Override
	public int getWindSpeedKmh()
	{
		return 0;
	}
}
