package de.eldelio.ntv.data.config;

public class StockRubric extends Rubric {
}
