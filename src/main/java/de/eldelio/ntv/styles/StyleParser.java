package de.eldelio.ntv.styles;

public class StyleParser {
}
