package de.eldelio.ntv.data;

public class WeatherReport {
}
