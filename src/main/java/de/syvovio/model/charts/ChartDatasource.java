package de.syvovio.model.charts;

public class ChartDatasource {
}
