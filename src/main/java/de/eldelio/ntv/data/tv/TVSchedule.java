package de.eldelio.ntv.data.tv;

public class TVSchedule {
}
