package de.eldelio.ntv.appframe;

/**
 * Which variant of the start page is showing: the alternative one is the swipe start page
 * ("Momo"); see {@link MomoState}.
 */
public interface MomoVariant {
    boolean isAlternative();
}
