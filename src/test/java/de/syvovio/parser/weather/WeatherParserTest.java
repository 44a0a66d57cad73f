/*
 * Runs JSON text through WeatherParser.parse, both from byte streams and from plain strings, into
 * the weather response and location types, and checks the mapped fields. The cases are a
 * successful forecast with its day list and parsed dates, a failed answer, a search result, a
 * location written with WeatherParser.getWeatherGson and read back, and a truncated document that
 * has to throw JsonSyntaxException.
 */
package de.syvovio.parser.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonSyntaxException;

import de.syvovio.model.weather.WeatherForecast;
import de.syvovio.model.weather.WeatherLocation;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/**
 * The weather service's answers as the weather repository reads them.
 */
public class WeatherParserTest {

    /**
     * Wraps the JSON in a UTF-8 byte stream, the input form the stream overload of
     * WeatherParser.parse takes.
     */
    private static ByteArrayInputStream stream(String json) {
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsForecastWithItsDaysAndDates() throws Exception {
        WeatherForecastResponse response = WeatherParser.parse(stream("{\"success\": true, \"forecast\": {"
                + "\"is\": \"10147\", \"name\": \"Hamburg\", \"lat\": \"53.55\", \"long\": \"9.99\","
                + "\"forecasts_day\": [{\"date\": \"2024-05-17T12:00:00\"}, {\"date\": \"2024-05-18T12:00:00\"}]}}"),
                WeatherForecastResponse.class);

        assertTrue(response.isSuccess());
        WeatherForecast forecast = response.getForecast();
        // The JSON keys differ from the getters: is feeds getLocationId and long feeds
        // getLongitude, so renaming either mapping in the model breaks these asserts.
        assertEquals("10147", forecast.getLocationId());
        assertEquals("Hamburg", forecast.getLocationName());
        assertEquals("9.99", forecast.getLongitude());
        assertEquals(2, forecast.getForecastDays().size());
        // The date string carries no zone, and it is read back through a Calendar in the default
        // zone, so the check for hour 12 assumes the parser reads it in that same zone.
        Calendar day = Calendar.getInstance();
        day.setTime(forecast.getForecastDays().get(1).getDate());
        assertEquals(18, day.get(Calendar.DAY_OF_MONTH));
        assertEquals(12, day.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void failedAnswersCarryNoResult() throws Exception {
        // An answer with success false and no forecast key leaves the forecast null rather than an
        // empty object.
        WeatherForecastResponse forecast = WeatherParser.parse(stream("{\"success\": false}"), WeatherForecastResponse.class);
        assertFalse(forecast.isSuccess());
        assertNull(forecast.getForecast());

        WeatherSearchResponse search = WeatherParser.parse(stream("{\"success\": true, \"result\": ["
                + "{\"id\": \"10382\", \"name\": \"Berlin\"}, {\"id\": \"10147\", \"name\": \"Hamburg\"}]}"), WeatherSearchResponse.class);
        // The location list keeps the array order, so index 1 holds the second entry's id.
        List<WeatherLocation> found = search.getSearchResult();
        assertEquals(2, found.size());
        assertEquals("10147", found.get(1).getId());
    }

    @Test
    public void storedLocationsRoundTripThroughTheWeatherGson() {
        // This uses the string overload, and the round trip checks that the Gson used for writing
        // puts id and name under keys the parser reads back.
        WeatherLocation location = WeatherParser.parse("{\"id\": \"10382\", \"name\": \"Berlin\"}", WeatherLocation.class);
        WeatherLocation again = WeatherParser.parse(WeatherParser.getWeatherGson().toJson(location), WeatherLocation.class);
        assertEquals("10382", again.getId());
        assertEquals("Berlin", again.getName());
    }

    @Test(expected = JsonSyntaxException.class)
    public void malformedAnswerThrows() throws Exception {
        // The forecast object is never closed, so Gson reaches the end of input and throws
        // JsonSyntaxException, which is expected to come out of parse as that exact type.
        WeatherParser.parse(stream("{\"success\": true, \"forecast\": {"), WeatherForecastResponse.class);
    }
}
