/*
 * Holds a list of alert entries and a date kept as text.
 */
package de.syvovio.model.weather;

import java.util.ArrayList;

public class WeatherAlert
{
	ArrayList<WeatherAlertInfo> alerts;
	String date;
}
