package de.eldelio.ntv.appframe;

import android.net.Uri;

import de.eldelio.ntv.data.config.MenuItemType;

import java.util.Map;

/**
 * A link in the app's own scheme ("ntv://host?..."): what it names (see {@link LinkTarget}) and
 * its parts.
 */
public class NtvUri {
    private final LinkTarget linkTarget;

    private NtvUri(LinkTarget linkTarget) {
        this.linkTarget = linkTarget;
    }

    /** Null for a link in another scheme. */
    public static NtvUri getInstance(Uri uri) {
        LinkTarget target = LinkTarget.fromUri(NtvApplication.getCurrentApplication(), uri);
        return target != null ? new NtvUri(target) : null;
    }

    public static NtvUri getInstance(String link) {
        return link != null ? getInstance(Uri.parse(link)) : null;
    }

    public static boolean isNtvUri(Uri uri) {
        return LinkTarget.isNtvUri(uri);
    }

    public static boolean isNtvUri(String link) {
        return LinkTarget.isNtvString(link);
    }

    public static boolean isNtvString(String link) {
        return LinkTarget.isNtvString(link);
    }

    public static String buildTypeUri(MenuItemType itemType) {
        return LinkTarget.buildTypeUri(itemType);
    }

    public static String buildStockDetailUrl(String instrumentId, String isin, String arbitrageId) {
        return LinkTarget.buildStockTickerUri(instrumentId, isin, arbitrageId);
    }

    public static String buildStockTickerUri(String instrumentId, String isin, String arbitrageId) {
        return LinkTarget.buildStockTickerUri(instrumentId, isin, arbitrageId);
    }

    /** What the link names: an article, a rubric, a command; null if nothing. */
    public Object getTarget() {
        return linkTarget.getTarget();
    }

    /** Whether it names a piece of content (article, video, audio, gallery, a push message). */
    public boolean isArticleTarget() {
        return linkTarget.hasMediaContent();
    }

    public String getRawType() {
        return linkTarget.getHost();
    }

    public String getHost() {
        return linkTarget.getHost();
    }

    public String getScheme() {
        return linkTarget.getUri().getScheme();
    }

    public MenuItemType getMenuItemType() {
        return linkTarget.getItemType();
    }

    public String getParameter(String name) {
        return linkTarget.getParam(name);
    }

    public Map getParams() {
        return linkTarget.getQueryParams();
    }

    public Uri getUri() {
        return linkTarget.getUri();
    }

    @Override
    public String toString() {
        return linkTarget.getUri().toString();
    }
}
