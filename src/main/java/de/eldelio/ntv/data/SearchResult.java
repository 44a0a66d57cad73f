/*
 * Collects the articles found for one search query, together with the query text and the load
 * time.
 */
package de.eldelio.ntv.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import app.util2.CommonUtils;
import app.util2.LogUtil;

public class SearchResult implements Serializable {

    private static final String logTag = LogUtil.tagFor(SearchResult.class);

	private static final long serialVersionUID = -1036420727470013865L;
	public static String searchType = "search";
    private String query = null;
    private List<Article> searchResultItems = new ArrayList<Article>();
    private long timestamp;

    public void addSearchResultItem(Object obj) {
        // obj must be non-null, because its class name is logged first. Objects that are not
        // Article instances are dropped without notice.
        Logger.debug(logTag, "SearchResult.addSearchResultItem: "+obj.getClass().getName());
        if (obj instanceof Article) {
            this.searchResultItems.add((Article) obj);
        }
    }

    public String getQuery() {
        // Never null: an unset query yields an empty string.
        return CommonUtils.nullToEmpty(query);
    }

    public List getSearchResultItems() {
        return searchResultItems;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * When the result was loaded.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
