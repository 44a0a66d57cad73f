package ads;

/**
 * The native ad item of the section lists.
 */
public class NativeAdItemView extends de.eldelio.ntv.ad.NativeAdItemView {
}
