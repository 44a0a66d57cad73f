/*
 * Parses ntv-scheme links into a host, a content type, a menu item type and a resolved target, and
 * builds such links from their parts. The static factories return null for any link whose scheme
 * is not ntv. Otherwise the constructor derives the content type and item type from the host and
 * then resolves the target. Media hosts look up an id in the application config, or fall back to a
 * url or target parameter. Other hosts try a PurCommand first and then the rubric provider.
 * Parameters are read from the query first and then from the path.
 */
package de.eldelio.ntv.appframe;

import android.net.Uri;

import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.syvovio.pur.PurCommand;
import de.eldelio.ntv.util.Utils;

import app.util2.CommonUtils;

import java.util.Map;

/**
 * Extracts information from a ntv Uri
 */
public class LinkTarget {
    private final String host;
    private final ContentTypeEnum contentType;
    private Object target = null;
    private Uri uri;
    private Map queryParams;
    private final MenuItemType itemType;

    private LinkTarget(NtvApplication app, Uri uri) {
        this.uri = Utils.normalize(uri);
        this.queryParams = Utils.getQueryParams(uri);
        this.host = uri.getHost();

        // The content type must be set before resolveTarget runs, because hasMediaContent reads it
        // to choose the lookup path.
        this.contentType = parseContentType(host);
        // The two start page links name their layout; they are start page links all the same.
        this.itemType = "startpagemodern".equals(host) || "startpageclassic".equals(host) ? MenuItemType.START_PAGE : MenuItemType.getByName(host);

        // Runs last, so the host, content type and item type are already set when the rubric
        // provider receives this object.
        resolveTarget(app, uri);
    }

    private void resolveTarget(NtvApplication app, Uri uri) {
        if (hasMediaContent()) {
            String contentId = getUriParam("id", uri, queryParams);
            if (CommonUtils.hasText(contentId)) {
                this.target = app.getApplicationConfig().findById(contentId);
            } else {
                // Without an id the target is one of the url and target parameters, picked by
                // orDefault, so it holds a parameter string rather than a config object.
                this.target = CommonUtils.orDefault(
                        getUriParam("url", uri, queryParams),
                        getUriParam("target", uri, queryParams)
                );
            }
        } else {
            this.target = PurCommand.getCommand(uri);
            // Only links that are not a PurCommand fall back to the rubric provider.
            if (target == null) {
                this.target = app.getRubricProvider().findTarget(this);
            }
        }
    }

    private static ContentTypeEnum parseContentType(String host) {
        if (host == null) {
            return ContentTypeEnum.UNSPECIFIED;
        } else if ("article".equals(host)) {
            return ContentTypeEnum.TEXT;
        } else {
            return ContentTypeEnum.getByName(host);
        }
    }

    public static LinkTarget fromUri(NtvApplication app, Uri uri) {
        if (isNtvUri(uri)) {
            return new LinkTarget(app, uri);
        }
        return null;
    }

    public static LinkTarget fromString(NtvApplication app, String link) {
        if (isNtvString(link)) {
            return new LinkTarget(app, Uri.parse(link));
        }
        return null;
    }

    public static String getUriParam(String param, Uri uri, Map queryParams) {
        String s = (String) queryParams.get(param);
        if (s == null) {
            boolean nextIsParam = false;
            for (String p : uri.getPathSegments()) {
                if (nextIsParam) {
                    s = p;
                    break;
                } else if (param.equals(p)) {
                    nextIsParam = true;
                }
            }
        }
        return s;
    }

    public static boolean isNtvUri(Uri uri) {
        return uri != null && "ntv".equals(uri.getScheme());
    }

    public static boolean isNtvString(String url) {
        return url != null && url.startsWith("ntv:");
    }

    public static String buildTypeUri(MenuItemType itemType) {
        return "ntv://" + itemType.getName();
    }

    public static String buildStockTickerUri(String instrumentId, String isin, String arbitrageId) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("ntv")
                .authority(MenuItemType.STOCK_TICKER.getName())
                .appendQueryParameter("instrumentId", instrumentId);
        // The instrument id is always appended; isin and arbitrageId are added only when they have
        // text.
        if (CommonUtils.hasText(isin)) {
            builder.appendQueryParameter("isin", isin);
        }
        if (CommonUtils.hasText(arbitrageId)) {
            builder.appendQueryParameter("arbitrageId", arbitrageId);
        }
        return builder.build().toString();
    }

    public static Uri buildArticleUri(String id) {
        return new Uri.Builder()
                .scheme("ntv")
                .authority("article")
                .appendQueryParameter("id", id)
                .build();
    }

    public MenuItemType getItemType() {
        return itemType;
    }

    public String getParam(String name) {
        return getUriParam(name, uri, queryParams);
    }

    public Map getQueryParams() {
        return queryParams;
    }

    public String getHost() {
        return host;
    }

    public Object getTarget() {
        return target;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Besides the listed content types, the notification.local host also counts as media, so its
     * target comes from the id, url or target parameter.
     */
    public boolean hasMediaContent() {
        return contentType == ContentTypeEnum.VIDEO || contentType == ContentTypeEnum.STREAM_VIDEO
                || contentType == ContentTypeEnum.VIDEO_360 || contentType == ContentTypeEnum.TEXT
                || contentType == ContentTypeEnum.AUDIO || contentType == ContentTypeEnum.STREAM_AUDIO
                || contentType == ContentTypeEnum.IMAGE_GALLERY
                || "notification.local".equals(host);
    }

}
