package de.eldelio.ntv.data.config;

public class WeatherRubric extends Rubric {
}
