package de.eldelio.ntv.data.content;

public class TVScheduleSection extends Section {
}
