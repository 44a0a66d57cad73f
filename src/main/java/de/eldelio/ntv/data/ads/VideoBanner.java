/*
 * Holds one video advertisement: its rendition URLs, click target, tracking pixels and autoplay
 * settings, and picks which video URL to play on the current network. Tracking pixels sit in one
 * list and are split by event name on each request. Every stored pixel is kept in EnforcedPixel
 * form. The object is Serializable so it can travel as an Intent extra, and its autoplay values
 * start from the application config read when the object is built.
 */
package de.eldelio.ntv.data.ads;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import bd.NetworkHelper;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.content.AbstractContent;
import de.eldelio.ntv.data.content.VideoAd;
import de.eldelio.ntv.data.tracking.EnforcedPixel;
import de.eldelio.ntv.data.tracking.Pixel;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import de.eldelio.robotarms.util.StringUtils;

public class VideoBanner extends AbstractContent implements Serializable {

    /**
     * Computed once from this instance's identity hash at construction, so two banners with
     * identical URLs still get different ids.
     */
    private String id = String.valueOf(hashCode());
    private String cachedVideoUrl = null;
    private String medResVideoUrl = null;
    private String lowResVideoUrl = null;
    private String highResVideoUrl = null;
    private String clickTargetUrl = null;
    private List<Pixel> trackingPixels = new LinkedList<Pixel>();
    private VideoAd videoAd = null;
    /**
     * Both autoplay defaults are read from the application config when the banner is built, so
     * NtvApplication must already be set up; the setters below override them per banner.
     */
    private double autoPlayMinimumVisibility = NtvApplication.getCurrentApplication().getApplicationConfig().getAutoPlayMinimumVisibility();
    private long autoPlayDelay = NtvApplication.getCurrentApplication().getApplicationConfig().getAutoPlayDelay();

    public void addTrackingPixel(Pixel pixel) {
        // Pixels that are not already EnforcedPixel instances are wrapped, so every entry in
        // trackingPixels is an EnforcedPixel; an EnforcedPixel passed in is stored as is, without
        // a second wrapper.
        if (!(pixel instanceof EnforcedPixel)) {
            pixel = new EnforcedPixel(pixel);
        }
        trackingPixels.add(pixel);
    }

    /**
     * Returns a new list of the pixels whose event is exactly "view", in insertion order; the
     * match is case-sensitive and a null event never matches. The click and clickthrough getters
     * follow the same pattern.
     */
    public List<Pixel> getViewPixels() {
        List<Pixel> viewPixels = new LinkedList<Pixel>();
        for (Pixel pixel : trackingPixels) {
            if ("view".equals(pixel.getEvent())) {
                viewPixels.add(pixel);
            }
        }
        return viewPixels;
    }

    public List<Pixel> getClickPixels() {
        List<Pixel> clickPixels = new LinkedList<Pixel>();
        for (Pixel pixel : trackingPixels) {
            if ("click".equals(pixel.getEvent())) {
                clickPixels.add(pixel);
            }
        }
        return clickPixels;
    }

    public List<Pixel> getClickThroughPixels() {
        List<Pixel> clickThroughPixels = new LinkedList<Pixel>();
        for (Pixel pixel : trackingPixels) {
            if ("clickthrough".equals(pixel.getEvent())) {
                clickThroughPixels.add(pixel);
            }
        }
        return clickThroughPixels;
    }

    /**
     * A non-empty cached URL wins on any network, and with no active network the result is null.
     * On Wi-Fi the order is high, medium, then low. For example, with only the low URL set, the
     * nested calls fall through high and medium and return low.
     */
    public String getPlaybackUrl() {
        NetworkInfo activeNetwork = NetworkHelper.getInstance().getActiveNetworkInfo();
        String videoUrl = null;
        if (StringUtils.isNotEmpty(getCachedVideoUrl())) {
            return getCachedVideoUrl();
        }
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                videoUrl = StringUtils.firstNonEmpty(getHighResVideoUrl(), StringUtils.firstNonEmpty(getMedResVideoUrl(), getLowResVideoUrl()));
            } else {
                // no video on slow mobile networks
                int subtype = activeNetwork.getSubtype();
                // GPRS, EDGE, CDMA and 1xRTT leave videoUrl null. Any other subtype, such as LTE,
                // never gets the high-resolution URL and prefers low over medium, so an empty low
                // URL with a set medium URL returns medium.
                if (subtype != TelephonyManager.NETWORK_TYPE_GPRS && subtype != TelephonyManager.NETWORK_TYPE_EDGE && subtype != TelephonyManager.NETWORK_TYPE_CDMA && subtype != TelephonyManager.NETWORK_TYPE_1xRTT) {
                    videoUrl = StringUtils.firstNonEmpty(getLowResVideoUrl(), getMedResVideoUrl());
                }
            }
        }
        return videoUrl;
    }

    public long getAutoPlayDelay() {
        return autoPlayDelay;
    }

    public double getAutoPlayMinimumVisibility() {
        return autoPlayMinimumVisibility;
    }

    public String getId() {
        return id;
    }

    public String getCachedVideoUrl() {
        return cachedVideoUrl;
    }

    public String getClickTargetUrl() {
        return clickTargetUrl;
    }

    public String getHighResVideoUrl() {
        return highResVideoUrl;
    }

    public String getLowResVideoUrl() {
        return lowResVideoUrl;
    }

    public String getMedResVideoUrl() {
        return medResVideoUrl;
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    public void setAutoPlayDelay(long autoPlayDelay) {
        this.autoPlayDelay = autoPlayDelay;
    }

    public void setAutoPlayMinimumVisibility(double autoPlayMinimumVisibility) {
        this.autoPlayMinimumVisibility = autoPlayMinimumVisibility;
    }

    public void setCachedVideoUrl(String cachedVideoUrl) {
        this.cachedVideoUrl = cachedVideoUrl;
    }

    public void setClickTargetUrl(String clickTargetUrl) {
        this.clickTargetUrl = clickTargetUrl;
    }

    public void setHighResVideoUrl(String highResVideoUrl) {
        this.highResVideoUrl = highResVideoUrl;
    }

    public void setLowResVideoUrl(String lowResVideoUrl) {
        this.lowResVideoUrl = lowResVideoUrl;
    }

    public void setMedResVideoUrl(String medResVideoUrl) {
        this.medResVideoUrl = medResVideoUrl;
    }

    public void setVideoAd(VideoAd videoAd) {
        this.videoAd = videoAd;
    }
}
