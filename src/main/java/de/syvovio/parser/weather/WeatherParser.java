package de.syvovio.parser.weather;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the weather service's JSON documents, and the weather locations that the app stores as
 * JSON, with one Gson.
 */
public final class WeatherParser {

    /**
     * Dates in the weather documents, e.g. "2024-05-17T14:00:00".
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private static final Gson weatherGson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

    private WeatherParser() {
    }

    public static Gson getWeatherGson() {
        return weatherGson;
    }

    /**
     * Reads the whole stream as UTF-8 JSON and closes it.
     */
    public static <T> T parse(InputStream inputStream, Class<T> type) throws java.io.IOException {
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            return weatherGson.fromJson(reader, type);
        }
    }

    public static <T> T parse(String json, Class<T> type) {
        return weatherGson.fromJson(json, type);
    }
}
