/*
 * Loads a weather forecast for one location and turns it into the app's Weather/WeatherDay
 * objects, optionally adding a parsed text report. call() first checks a cache keyed by base URL
 * plus location. On a miss it starts a repository load and registers LiveData observers on the
 * main thread. The calling thread then blocks on readySignal until data or an error arrives. The
 * converted result is cached, and the report is fetched on every call, whether or not the cache
 * hit.
 */
package de.eldelio.ntv.main.weather;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.cache.Cache;
import de.eldelio.ntv.data.Weather;
import de.eldelio.ntv.data.WeatherDay;
import de.eldelio.ntv.data.WeatherDayDetails;
import de.eldelio.ntv.integration.WebServiceCaller;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.xmlparser.Parser;
import de.eldelio.ntv.xmlparser.elements.WeatherReportContentHandler;
import de.syvovio.model.weather.WeatherDetailFromForecast;
import de.syvovio.model.weather.WeatherForecast;
import de.syvovio.repository.Resource;
import de.syvovio.repository.WeatherRepository;
import de.syvovio.util.DateUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

public class FetchWeather implements Callable<Weather> {
    private static final String TAG = FetchWeather.class.getSimpleName();
    /**
     * Monitor that guards ready; the observers set the flag under it and notify the thread waiting
     * in call().
     */
    final Object readySignal = new Object();
    private boolean ready;
    /**
     * Each FetchWeather owns its formatters, which use the default locale and time zone because
     * none is set.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat weatherWeekDayLongFormat = new SimpleDateFormat("EEEE");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat weatherWeekDayShortFormat = new SimpleDateFormat("EE");
    private final String locationKey;
    private final String baseUrl;
    private final String reportUrl;

    public FetchWeather(String locationKey, String baseUrl, String reportUrl) {
        this.locationKey = locationKey;
        this.baseUrl = baseUrl;
        this.reportUrl = reportUrl;
    }

    @Override
    public Weather call() throws Exception {
        String cacheKey = baseUrl + locationKey;
        // 300000L is the expiry bound given to the cache. A null result means nothing cached or
        // the entry has expired.
        Weather weather = (Weather) Cache.get().getNotExpiredCacheObject(cacheKey, 300000L);
        if (weather == null) {
            synchronized (readySignal) {
                // Reset before the load starts, so a flag left true by an earlier call cannot skip
                // the wait.
                ready = false;
            }
            Resource<WeatherForecast> resource = WeatherRepository.loadWeatherForecast(locationKey, NtvApplication.getCurrentApplication());
            // Only a non-null emission wakes the waiter. Null values posted to either LiveData are
            // ignored.
            Observer<WeatherForecast> observer = data -> {
                if (data != null) {
                    synchronized (readySignal) {
                        ready = true;
                        readySignal.notify();
                    }
                }
            };
            Observer<Exception> errorObserver = e -> {
                if (e != null) {
                    synchronized (readySignal) {
                        ready = true;
                        readySignal.notify();
                    }
                }
            };

            // observe is done in the main thread
            new Handler(Looper.getMainLooper()).post(() -> {
                resource.getLiveData().observeForever(observer);
                resource.getLiveError().observeForever(errorObserver);
            });
            synchronized (readySignal) {
                // The loop covers spurious wakeups. It also covers a notify that fires before
                // wait() is reached, because ready is then already true.
                while (!ready) {
                    readySignal.wait();
                }
            }

            // clean up live-data is also done in the main thread
            new Handler(Looper.getMainLooper()).post(() -> {
                resource.getLiveError().removeObserver(errorObserver);
                resource.getLiveData().removeObserver(observer);
            });

            // The value is read from the resource after waking, not from the observer argument. If
            // only the error observer fired this is expected to be null, and nothing is cached.
            WeatherForecast forecast = resource.getData();
            if (forecast != null) {
                weather = toLegacyWeather(forecast);
                Cache.get().putCachedItem(cacheKey, weather);
            }
        }
        if (weather == null) {
            // A failed load still yields an empty Weather, so the report below can be attached and
            // callers never receive null.
            weather = new Weather();
        }

        if (!TextUtils.isEmpty(reportUrl)) {
            // A report failure is only logged, so the forecast part of the result is still
            // returned.
            try {
                InputStream result = WebServiceCaller.getInstance().doGet(reportUrl);
                if(result != null){
                    WeatherReportContentHandler weatherReportContentHandler = new WeatherReportContentHandler(null);
                    weather.setWeatherReport(Parser.parse(result, weatherReportContentHandler));
                }
            } catch (Exception e) {
                Log.e(TAG, "could not fetch weather report", e);
            }
        }

        return weather;
    }

    private Weather toLegacyWeather(WeatherForecast forecast) {
        Weather weather = new Weather();
        // Days without a date are dropped, and each kept day collects its own entries from the
        // full detail list.
        for(WeatherDetailFromForecast source: forecast.getForecastDays()) {
            WeatherDay target = toLegacyWeatherDay(source);
            if(target != null){
                weather.addDay(target);
                addDayDetails(target, forecast.getForecastDetails());
            }
        }
        return weather;
    }

    /**
     * Returns null when the source has no date; toLegacyWeather relies on this to skip the day.
     * Numeric values become strings via String.valueOf.
     */
    private WeatherDay toLegacyWeatherDay(WeatherDetailFromForecast source) {
        WeatherDay target = null;
        if (source.getDate() != null) {
            target = new WeatherDay();
            Date utcDate = toUtcDate(source.getDate());
            target.setDate(source.getDate());
            target.setSunhours(source.getSunDuration());
            target.setSunrise(source.getSunrise());
            target.setSunset(source.getSunset());
            target.setSymbolId(String.valueOf(source.getIconWeatherTimed()));
            target.setTempMax(String.valueOf(source.getTemperatureMax()));
            target.setTempMin(String.valueOf(source.getTemperatureMin()));
            target.setWeekDayLong(weatherWeekDayLongFormat.format(utcDate));
            target.setWeekDayShort(weatherWeekDayShortFormat.format(utcDate));
        }
        return target;
    }

    private void addDayDetails(WeatherDay day, ArrayList<WeatherDetailFromForecast> details) {
        // Day boundaries are taken in the device's default time zone, matching the Calendar used
        // for the hour below.
        DateUtil.Day dayInCurrentTimeZone = new DateUtil.Day(day.getDate(), TimeZone.getDefault());
        Calendar calendar = Calendar.getInstance();
        for(WeatherDetailFromForecast detail: details) {
            long detailTime = detail.getDate().getTime();
            calendar.setTimeInMillis(detailTime);
            // A detail counts for the day if the Day contains its timestamp or isEnd reports it.
            // An entry accepted through isEnd at the following midnight has hour 0.
            if(dayInCurrentTimeZone.contains(detailTime) || dayInCurrentTimeZone.isEnd(detailTime)) {
                int hourInDay = calendar.get(Calendar.HOUR_OF_DAY);
                // ignore all values not at 00:00, 06:00, 12:00, 18:00
                if(hourInDay % 6 != 0) {
                    continue;
                }
                WeatherDayDetails target = new WeatherDayDetails();
                // The hour is not zero-padded: hour 6 becomes "6:00" and midnight "0:00".
                target.setDayTime(String.valueOf(hourInDay) + ":00");
                target.setPossibilityOfRain(String.valueOf(detail.getRainChance()) + " %");
                target.setRainAmount(String.valueOf(detail.getRainAmount()) + " l/m²");
                target.setSymbolId(detail.getIconWeatherTimed());
                target.setTemp(String.valueOf(detail.getTemperature()));
                target.setWind(String.valueOf(detail.getWindSpeedKmh()) + " km/h");
                target.setWindDirection(detail.getWindDirection());
                day.addWeatherDayDetails(target);
            }
        }
    }

    // the date is used as it is
    private Date toUtcDate(Date someDate) {
        return someDate;
    }
}
