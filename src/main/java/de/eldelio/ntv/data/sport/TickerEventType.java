package de.eldelio.ntv.data.sport;

public enum TickerEventType {
}
