package de.syvovio.gear.provider;

import de.eldelio.ntv.accessories.db.TeaserInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * Operations a provider connection can ask of the phone side: teaser data, background URL calls,
 * opening URIs and tracking.
 */
public interface DataStore {

    /**
     * Requests a refresh of the teaser data.
     * @return  boolean value indicating whether the refresh was triggered
     */
    boolean refresh(int transactionId, int countToRetrieve);

    /**
     * @return the cached teaser data, loaded first if the cache is empty.
     */
    List<TeaserInfo> getData();

    /**
     * requests the given url in the background
     *
     * @param url the url to be requested
     */
    void callURL(String url);

    /**
     * opens the given uri using an intent of a view
     *
     * @param url the uri to be opened
     */
    void callURIwithActionView(String url);

    /**
     * provide the tracking
     * @param data tracking data
      */
    void callGATracker(JSONObject data);

}
