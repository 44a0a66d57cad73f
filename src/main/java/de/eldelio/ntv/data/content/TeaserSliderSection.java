package de.eldelio.ntv.data.content;

public class TeaserSliderSection extends Section {
}
