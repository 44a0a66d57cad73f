package de.syvovio.model.charts;

public class ChartValue {
}
