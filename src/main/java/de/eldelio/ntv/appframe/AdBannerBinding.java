package de.eldelio.ntv.appframe;

/**
 * The page of a swipe-start-page rubric that no screen shows (an advertising slot's place).
 */
public class AdBannerBinding extends EmptyFragment {
}
