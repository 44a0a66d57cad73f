/*
 * Read-only view of one forecast entry: date, icons, temperatures, rain, sun, moon and wind
 * values. EmptyWeatherDetail implements it with fixed placeholder values.
 */
package de.syvovio.model.weather;

import java.util.Date;

public interface WeatherDetail
{
	int getAverageTemperature();

	Date getDate();

	String getIconWeather();

	String getIconWeatherTimed();

	long getId();

	String getMoonText();

	float getRainAmount();

	int getRainChance();

	String getSunDuration();

	int getSunDurationMinutes();

	int getSunDurationNumber();

	String getSunrise();

	String getSunset();

	int getTemperatureMax();

	int getTemperatureMin();

	String getWindDirection();

	int getWindSpeedKmh();
}
