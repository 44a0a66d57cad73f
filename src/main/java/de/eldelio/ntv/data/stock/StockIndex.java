package de.eldelio.ntv.data.stock;

public class StockIndex {
}
