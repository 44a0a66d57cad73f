package de.eldelio.ntv.appframe;

/**
 * Whether the swipe start page ("Momo") is showing; see {@link MomoState}.
 */
public interface MoMoState {
    boolean isActive();
}
