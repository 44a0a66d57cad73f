package de.syvovio.model.weather;

public class WeatherAlertInfo {
}
