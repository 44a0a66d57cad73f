package de.eldelio.ntv.data.content;

public class SportsSection extends Section {
}
