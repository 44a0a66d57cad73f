/*
 * Holds the names used for teaser data: a database name and version, a content URI builder, and
 * the teaser info table and column names. SyncWearDataTask uses the table name as the data item
 * path prefix and the column names as keys in each item's data map.
 */
package de.syvovio.wear;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Constants for use in ProviderContract database.
 */
public final class ProviderContract {
    public static final String DATABASE_NAME = "ntvTeaserInfo.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TEASER_INFO_PATH = "teaserinfo";

    public static Uri buildContentUri(String authority) {
        return Uri.parse("content://" + authority + "/");
    }

    /**
     * Table and column names of the teaser info table.
     */
    public static abstract class TeaserInfo implements BaseColumns {
        public static final String TABLE_NAME = "teaser_info";

        // Column names
        public static final String HEADLINE = "headline";
        public static final String SUBHEADLINE = "subheadline";
        public static final String SHORT_COPY = "shortCopy";
        public static final String APP_URL = "appUrl";
        public static final String WEB_URL = "webUrl";
        public static final String PUBLISHING_DATE = "pubDate";
        public static final String IMAGE = "image";
        public static final String IMAGE_URL = "image_url";
    }
}
