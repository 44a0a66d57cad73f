package de.eldelio.ntv.appframe;

/**
 * The text sizes a reader can choose, smallest first (code that picks "the first size at least as
 * big" relies on the order).
 */
public enum FontSize {
    SMALL,
    NORMAL,
    LARGE,
    LARGER,
    XLARGE
}
