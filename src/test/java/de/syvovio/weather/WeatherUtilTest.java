/*
 * Checks WeatherUtil.findDetailForCurrentTime against details dated relative to the current time,
 * and WeatherUtil.getLocationInfo against location labels.
 */
package de.syvovio.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.syvovio.model.weather.EmptyWeatherDetail;
import de.syvovio.model.weather.WeatherDetail;
import de.syvovio.model.weather.WeatherLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * What the weather ticker and the location list show of a forecast and a place.
 */
public class WeatherUtilTest {

    private static final long MINUTE = 60 * 1000L;

    /**
     * Only the date of this detail has a value, so the choice of detail rests on time alone.
     */
    private static WeatherDetail at(long time) {
        return new EmptyWeatherDetail() {
            @Override
            public Date getDate() {
                return new Date(time);
            }
        };
    }

    private static WeatherDetail current(WeatherDetail... details) {
        // Passes an ArrayList copy rather than the fixed-size view that Arrays.asList returns.
        return WeatherUtil.findDetailForCurrentTime(new ArrayList<>(Arrays.asList(details)));
    }

    @Test
    public void currentWeatherIsTheHourNearestToNow() {
        // now is read once, so the asserts assume the calls run within five minutes of it. Past
        // that point, 10 minutes before and 20 minutes after would be equally near.
        long now = System.currentTimeMillis();
        WeatherDetail past = at(now - 120 * MINUTE);
        WeatherDetail before = at(now - 40 * MINUTE);
        WeatherDetail after = at(now + 20 * MINUTE);
        WeatherDetail later = at(now + 80 * MINUTE);
        WeatherDetail justBefore = at(now - 10 * MINUTE);

        // The nearest detail wins in either direction: 20 minutes after beats 40 minutes before,
        // but 10 minutes before beats 20 minutes after.
        assertSame(after, current(past, before, after, later));
        assertSame(justBefore, current(past, justBefore, after, later));
        // a forecast that starts later shows its first hour, one that has ended its last
        assertSame(after, current(after, later));
        assertSame(before, current(past, before));
    }

    @Test
    public void locationInfoIsTheLabelWithoutTheLeadingName() {
        // A leading name followed by a comma is cut off. "Hamburg-Altona" also begins with its
        // name but has no comma, so it comes back whole.
        assertEquals("(10115), Berlin", WeatherUtil.getLocationInfo(new WeatherLocation("10382", "Berlin", "Orte In Deutschland", "Berlin, (10115), Berlin")));
        assertEquals("Hamburg-Altona", WeatherUtil.getLocationInfo(new WeatherLocation("10147", "Hamburg", "Orte In Deutschland", "Hamburg-Altona")));
    }
}
