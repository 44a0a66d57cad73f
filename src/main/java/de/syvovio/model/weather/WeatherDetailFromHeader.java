package de.syvovio.model.weather;

public class WeatherDetailFromHeader {
}
