/*
 * Holds a gallery's images in display order and an optional ad shown between them. copyFrom merges
 * in another gallery but takes its image list and ad only when they are present, so an incoming
 * article with no images or no ad keeps the current ones.
 */
package de.eldelio.ntv.data.content;

import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.ads.Advertisement;

import java.util.ArrayList;
import java.util.List;

/**
 * Eine Bilderserie mit ihren Bildern und der Werbung, die zwischen den Bildern erscheint.
 */
public class ImageGalleryArticle extends Article {

    private static final long serialVersionUID = -6330356010223541011L;

    /**
     * Not final because copyFrom swaps in a new list. A list obtained earlier from getImages then
     * no longer reflects this article.
     */
    private List<Image> images = new ArrayList<Image>();
    private Advertisement breakerAd;

    public ImageGalleryArticle() {
        super(ContentTypeEnum.IMAGE_GALLERY);
    }

    /**
     * The images in order, the list itself.
     */
    public List<Image> getImages() {
        return images;
    }

    public void addImage(final Image image) {
        images.add(image);
    }

    /**
     * The ad shown between the images, null without one.
     */
    public Advertisement getBreakerAd() {
        return breakerAd;
    }

    public void setBreakerAd(final Advertisement breakerAd) {
        this.breakerAd = breakerAd;
    }

    public void setBreakerAdvertisement(final Advertisement breakerAd) {
        setBreakerAd(breakerAd);
    }

    @Override
    public void copyFrom(final Article other) {
        super.copyFrom(other);
        // The self check skips copying onto itself. For an article that is not a gallery, only the
        // base copy runs.
        if (other instanceof ImageGalleryArticle && other != this) {
            final ImageGalleryArticle gallery = (ImageGalleryArticle) other;
            if (!gallery.images.isEmpty()) {
                // The new list copies the references only, so later adds to either gallery's list
                // stay apart while the Image objects are shared.
                images = new ArrayList<Image>(gallery.images);
            }
            if (gallery.breakerAd != null) {
                breakerAd = gallery.breakerAd;
            }
        }
    }
}
