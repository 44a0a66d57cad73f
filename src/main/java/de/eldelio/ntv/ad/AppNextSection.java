package de.eldelio.ntv.ad;

import de.eldelio.ntv.data.content.Section;

/**
 * The place in a feed where the Appnext native ads go. It holds no feed items; the ad SDK fills
 * it.
 */
public class AppNextSection extends Section {

    @Override
    public boolean isAdvertisement() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
