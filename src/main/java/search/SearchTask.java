package search;

import de.eldelio.ntv.main.search.FetchSearchResult;

/**
 * Fetches and parses the search results for a query, under the name the search view model uses.
 */
public class SearchTask extends FetchSearchResult {

    public SearchTask(String query, String baseUrl) {
        super(query, baseUrl);
    }
}
