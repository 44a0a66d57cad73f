package de.syvovio.model.weather;

/**
 * No constructor or setter assigns these fields, so they stay null unless filled reflectively.
 */
public class WeatherCountry
{
	private String id;
	private String name;

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
