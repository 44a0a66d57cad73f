package ads;

import de.eldelio.ntv.ad.EmsBannerAdItemView;

/**
 * The banner ad item of the section lists.
 */
public class BannerAdItemView extends EmsBannerAdItemView {

    public BannerAdItemView(BannerLoadedListener listener) {
        super(listener);
    }
}
