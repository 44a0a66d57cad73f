package de.eldelio.ntv.data.stock;

public enum Trend {
}
