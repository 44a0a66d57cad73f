/*
 * Loads a weather forecast for a location id, and searches weather locations either by coordinates
 * or by a free-text query, each as an asynchronous request. Every public method creates a
 * MutableResource, returns it at once and runs the fetch on the application's scheduled thread
 * pool. The background task looks up the weather rubric and asks it for a URL. It then fetches the
 * XML stream through HttpClient and parses it with WeatherParser into a response type. Each
 * outcome ends through postResult or one of the two postError overloads, which first set the
 * status back to IDLE and then publish data or an error.
 */
package de.syvovio.repository;

import androidx.annotation.NonNull;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.WeatherRubric;
import de.eldelio.ntv.exception.ApplicationException;
import de.syvovio.model.weather.WeatherForecast;
import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.parser.weather.WeatherForecastResponse;
import de.syvovio.parser.weather.WeatherLocationResponse;
import de.syvovio.parser.weather.WeatherParser;
import de.syvovio.parser.weather.WeatherSearchResponse;

import java.io.InputStream;
import java.util.List;

import network.HttpClient;

import logging.Logger;

import app.util2.CommonUtils;
import app.util2.LogUtil;

/**
 * All members are static, so callers get their result by observing the returned Resource rather
 * than from a return value.
 */
public class WeatherRepository {

    private static final String TAG = LogUtil.tagOf(WeatherRepository.class);

    /**
     * An empty locationId fails at once on the calling thread. Otherwise the status is LOADING
     * until the background task posts either a forecast or an error.
     */
    @NonNull
    public static Resource<WeatherForecast> loadWeatherForecast(@NonNull String locationId, @NonNull NtvApplication application) {
        MutableResource<WeatherForecast> responseResource = new MutableResource<>();
        // The empty case posts only the error and returns, with no loading status posted. So no
        // IDLE follows, and nothing is scheduled on the executor.
        if (CommonUtils.isEmpty(locationId)) {
            responseResource.postError(new IllegalArgumentException("locationId must reference a valid location but was '" + locationId + "'"));
            return responseResource;
        } else {
            responseResource.postLoadingStatus(LoadingStatus.LOADING);
        }
        // The lambda captures locationId and the resource, so the caller holds the resource before
        // the fetch has started or finished.
        application.getScheduledThreadPoolExecutor().execute(() -> {
            try {
                // The rubric is looked up again on every call, with a null second argument. Any
                // result that is not a WeatherRubric, including null, goes to the "weather rubric
                // not found" branch, because instanceof is false for null.
                Rubric rubric = application.getRubricProvider().getRubric(MenuItemType.WEATHER, null);
                if (rubric instanceof WeatherRubric) {
                    String forecastUrl = ((WeatherRubric) rubric).getForecastUrl(locationId);
                    if (forecastUrl != null) {
                        // This inner catch handles fetch and parse failures. The outer catch still
                        // covers the rubric lookup and the building of the URL.
                        try {

                            InputStream xmlInputStream = HttpClient.getInstance().fetchStream(forecastUrl);
                            // A null stream is treated as a missing body and becomes an
                            // ApplicationException instead of being passed to the parser.
                            if (xmlInputStream != null) {
                                WeatherForecastResponse parsedForecastResponse = WeatherParser.parse(xmlInputStream, WeatherForecastResponse.class);
                                // The response needs both the success flag and a non-null
                                // forecast. A successful response without a forecast is reported
                                // as "no forecast found for location".
                                if (parsedForecastResponse.isSuccess() && parsedForecastResponse.getForecast() != null) {
                                    postResult(responseResource, parsedForecastResponse.getForecast());
                                } else {
                                    postError(responseResource, "no forecast found for location '" + locationId + "'");
                                }

                            } else {
                                ApplicationException error = new ApplicationException("received empty response");
                                Logger.d(TAG, "could not fetch weather", error);
                                postError(responseResource, error);
                            }
                        } catch (Exception error) {
                            Logger.d(TAG, "could not fetch weather", error);
                            postError(responseResource, error);
                        }
                    } else {
                        ApplicationException error = new ApplicationException("weather rubric does not contain a forecast url");
                        Logger.d(TAG, "could not fetch weather", error);
                        postError(responseResource, error);
                    }
                } else {
                    ApplicationException error = new ApplicationException("weather rubric not found");
                    Logger.d(TAG, "could not fetch weather", error);
                    postError(responseResource, error);
                }
            } catch (Exception e) {
                // This is the last resort for anything thrown outside the inner try, such as by
                // getRubricProvider or getForecastUrl. It is logged at debug level and posted like
                // any other failure.
                Logger.d(TAG, "failed to load weather forecast", e);
                postError(responseResource, e);
            }
        });
        return responseResource;
    }

    /**
     * Posts IDLE first and then the error, in that order, on the same resource. Every failure path
     * on the background thread goes through this method or its String overload.
     */
    private static <T> void postError(@NonNull MutableResource<T> resource, @NonNull Exception error) {
        resource.postLoadingStatus(LoadingStatus.IDLE);
        resource.postError(error);
    }

    /**
     * Uses the same order as postError: IDLE is posted first, then the data.
     */
    private static <T> void postResult(@NonNull MutableResource<T> resource, @NonNull T result) {
        resource.postLoadingStatus(LoadingStatus.IDLE);
        resource.postData(result);
    }

    /**
     * Unlike the other two public methods, this one does not check its input. Any pair, for
     * example latitude 52.5 and longitude 13.4, is passed straight to getLocationUrl.
     */
    @NonNull
    public static Resource<List<WeatherLocation>> searchLocation(double latitude, double longitude, @NonNull NtvApplication application) {
        MutableResource<List<WeatherLocation>> searchResultResource = new MutableResource<>();
        searchResultResource.postLoadingStatus(LoadingStatus.LOADING);
        application.getScheduledThreadPoolExecutor().execute(() -> {
            try {
                Rubric rubric = application.getRubricProvider().getRubric(MenuItemType.WEATHER, null);
                if (rubric instanceof WeatherRubric) {
                    String locationSearchUrl = ((WeatherRubric) rubric).getLocationUrl(latitude, longitude);
                    if (locationSearchUrl != null) {
                        // There is no inner try here, unlike loadWeatherForecast. Exceptions from
                        // the fetch or the parse reach the outer catch, which logs them and posts
                        // them the same way.
                        InputStream xmlInputStream = HttpClient.getInstance().fetchStream(locationSearchUrl);
                        if (xmlInputStream != null) {
                            WeatherLocationResponse parsedLocation = WeatherParser.parse(xmlInputStream, WeatherLocationResponse.class);
                            // Only the success flag is checked. The search result list is handed
                            // to postResult exactly as the parser returned it.
                            if (parsedLocation.isSuccess()) {
                                postResult(searchResultResource, parsedLocation.getSearchResult());
                            } else {
                                postError(searchResultResource, "could not resolve location for lat:" + latitude + ", lon:" + longitude);
                            }
                        } else {
                            ApplicationException error = new ApplicationException("received empty response");
                            Logger.d(TAG, "could not resolve location for lat:" + latitude + ", lon:" + longitude, error);
                            postError(searchResultResource, error);
                        }
                    } else {
                        ApplicationException error = new ApplicationException("weather rubric does not contain a forecast url");
                        Logger.d(TAG, "could not resolve location for lat:" + latitude + ", lon:" + longitude, error);
                        postError(searchResultResource, error);
                    }
                } else {
                    ApplicationException error = new ApplicationException("weather rubric not found");
                    Logger.d(TAG, "could not resolve location for lat:" + latitude + ", lon:" + longitude, error);
                    postError(searchResultResource, error);
                }
            } catch (Exception e) {
                Logger.d(TAG, "could not resolve location for lat:" + latitude + ", lon:" + longitude, e);
                postError(searchResultResource, e);
            }
        });
        return searchResultResource;
    }

    /**
     * This overload handles failures that carry no exception. It wraps the message in an
     * ApplicationException, for example "no search result for 'Berlin'" when the query was Berlin.
     */
    private static <T> void postError(@NonNull MutableResource<T> resource, @NonNull String message) {
        resource.postLoadingStatus(LoadingStatus.IDLE);
        resource.postError(new ApplicationException(message));
    }

    /**
     * An empty query fails synchronously with an IllegalArgumentException and posts no loading
     * status. Any non-empty query is passed unchanged to getSearchUrl.
     */
    @NonNull
    public static Resource<List<WeatherLocation>> searchLocation(@NonNull String query, @NonNull NtvApplication application) {
        MutableResource<List<WeatherLocation>> searchResultResource = new MutableResource<>();
        if (CommonUtils.isEmpty(query)) {
            searchResultResource.postError(new IllegalArgumentException("search query must not be empty"));
            return searchResultResource;
        } else {
            searchResultResource.postLoadingStatus(LoadingStatus.LOADING);
        }
        application.getScheduledThreadPoolExecutor().execute(() -> {
            try {
                Rubric rubric = application.getRubricProvider().getRubric(MenuItemType.WEATHER, null);
                if (rubric instanceof WeatherRubric) {
                    String locationSearchUrl = ((WeatherRubric) rubric).getSearchUrl(query);
                    if (locationSearchUrl != null) {
                        InputStream xmlInputStream = HttpClient.getInstance().fetchStream(locationSearchUrl);
                        if (xmlInputStream != null) {
                            WeatherSearchResponse parsedSearchResult = WeatherParser.parse(xmlInputStream, WeatherSearchResponse.class);
                            // As with the coordinate search, only the success flag decides the
                            // result. An unsuccessful parse becomes an ApplicationException that
                            // names the query.
                            if (parsedSearchResult.isSuccess()) {
                                postResult(searchResultResource, parsedSearchResult.getSearchResult());
                            } else {
                                postError(searchResultResource, "no search result for '" + query + "'");
                            }
                        } else {
                            ApplicationException error = new ApplicationException("received empty response");
                            Logger.d(TAG, "could not load search result for '" + query + "'", error);
                            postError(searchResultResource, error);
                        }
                    } else {
                        ApplicationException error = new ApplicationException("weather rubric does not contain a forecast url");
                        Logger.d(TAG, "could not load search result for '" + query + "'", error);
                        postError(searchResultResource, error);
                    }
                } else {
                    ApplicationException error = new ApplicationException("weather rubric not found");
                    Logger.d(TAG, "could not load search result for '" + query + "'", error);
                    postError(searchResultResource, error);
                }
            } catch (Exception e) {
                Logger.d(TAG, "failed to load search result for '" + query + "'", e);
                postError(searchResultResource, e);
            }
        });
        return searchResultResource;
    }
}
