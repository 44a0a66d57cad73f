/*
 * Shows a compact weather box: city, an icon and temperature for the first day, and a two-per-row
 * list of day summaries. The weather rubric supplies the feed URL and an optional report URL. The
 * stored weather location LiveData then drives a loader that runs FetchWeather. Its result is
 * rendered by updateView. Tapping the box opens the weather rubric, and the city button swaps in
 * the locations screen.
 */
package de.eldelio.ntv.main.weather;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.RubricExhibitor;
import de.eldelio.ntv.data.ImageLoadingCallback;
import de.eldelio.ntv.data.Weather;
import de.eldelio.ntv.data.WeatherDay;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.WeatherRubric;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.weather.WeatherMyLocationsFragment;

public class WeatherBoxFragment extends Fragment {

    private static final String TAG = WeatherBoxFragment.class.getSimpleName();
    private WeatherLocation location = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_box, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after the activity exists, because refresh needs getActivity() and
        // the view lifecycle owner.
        refresh();
    }

    private void refresh() {
        // Any failure, such as a missing weather rubric, is only logged at debug level, and the
        // box stays as inflated.
        try {
            // start the loading queues:
            Rubric rubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.WEATHER, null);
            String url = rubric.getDefaultFeedUrl();
            String reportUrl = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.WEATHER, null).getProperty("report.url");

            fetchWeather(url, getActivity(), reportUrl);
        } catch (Exception e) {
            Log.d(TAG, "refresh failed", e);
        }
    }

    /**
     * Does nothing once the view is gone. Otherwise the box is shown only when the result has at
     * least one day, and is made INVISIBLE (still taking space) for null or empty results.
     */
    private void updateView(final Weather aWeather) {
        View view = getView();
        if (view != null) {
            Rubric weatherRubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.WEATHER, null);
            // Navigation is delegated to the host; activities that are not a RubricExhibitor
            // ignore the tap.
            view.setOnClickListener(clickedView -> {
                FragmentActivity activity = getActivity();
                if (activity instanceof RubricExhibitor) {
                    RubricExhibitor<Rubric> rubricExhibitor = (RubricExhibitor<Rubric>) activity;
                    rubricExhibitor.exhibit(weatherRubric, null);
                }
            });
            if (aWeather != null && aWeather.getDays() != null && aWeather.getDays().size() > 0) {
                view.setVisibility(View.VISIBLE);
                TextView city = (TextView) view.findViewById(R.id.city);
                String cityString = null;
                if(aWeather.getCity() != null){
                    cityString = aWeather.getCity().getDisplayName();
                }
                // Falls back to the name of the location that triggered this load when the weather
                // carries no city name.
                if (StandardUtil.isEmpty(cityString) && location != null) {
                    cityString = location.getName();
                }
                city.setText(cityString);
                final ImageView weatherImageView = (ImageView) view.findViewById(R.id.weatherImage);
                WeatherDay wd = (WeatherDay) aWeather.getDays().get(0);
                String url;
                // A WeatherRubric builds the icon URL from the symbol id; any other rubric type
                // falls back to the Weather object's own URL scheme.
                if (weatherRubric instanceof WeatherRubric) {
                    url = ((WeatherRubric) weatherRubric).getWeatherIconUrl(wd.getSymbolId());
                } else {
                    url = aWeather.getSymbolUrl(wd.getSymbolId());
                }
                FetchImageTask task = new FetchImageTask(url, FetchImageTask.CachingStrategy.MEMORY_AND_FILE);
                ImageLoadingCallback callback = bitmap -> weatherImageView.setImageBitmap(bitmap);
                task.execute(callback);

                TextView currentTemperature = (TextView) view.findViewById(R.id.currentTemperature);
                // The first day's maximum serves as the displayed current temperature, followed by
                // the short unit string.
                currentTemperature.setText(wd.getTempMax() + getString(R.string.temperature_unit_short));

                // initialize the days:
                ViewGroup dayList = (ViewGroup) view.findViewById(R.id.dayList);
                // Cleared first so a reload for a new location replaces rows rather than appending
                // them.
                dayList.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(getActivity());

                // iterate over the days, two days per child view:
                View child = inflater.inflate(R.layout.weather_box_day_item, dayList, false);
                for (int i = 0; i < aWeather.getDays().size(); i++) {
                    TextView dayName;
                    // Even indices start a row in day1 and odd ones fill day2 of that row. For
                    // five days, rows hold days 0/1, 2/3 and 4, with the last day2 left as
                    // inflated.
                    if (i % 2 == 0) {
                        // add a new child:
                        child = inflater.inflate(R.layout.weather_box_day_item, dayList, false);
                        dayName = (TextView) child.findViewById(R.id.day1);
                        dayList.addView(child);
                    } else {
                        // set in the existing child
                        dayName = (TextView) child.findViewById(R.id.day2);
                    }
                    WeatherDay day = (WeatherDay) aWeather.getDays().get(i);
                    setWeatherDay(day, dayName);
                }
                View cityButton = view.findViewById(R.id.cityButton);
                cityButton.setOnClickListener(view12 -> onCityButtonClick());
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onCityButtonClick() {
        // Uses the activity's fragment manager and the R.id.leftPane container. addToBackStack
        // lets Back return to the previous pane.
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment newLocationsFragment = Fragment.instantiate(requireContext(), WeatherMyLocationsFragment.class.getName(), null);
        transaction.replace(R.id.leftPane, newLocationsFragment);
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * Builds text like weekday, max, unit, " / ", min, unit. SPANNABLE makes getText() return a
     * Spannable, which the cast below needs. The style span covers only the weekday, so for "Mo"
     * it spans characters 0 to 2.
     */
    private void setWeatherDay(final WeatherDay weatherDay, final TextView dayView) {
        dayView.setText(
                weatherDay.getWeekDayShort()
                        + " "
                        + weatherDay.getTempMax()
                        + getString(R.string.temperature_unit)
                        + " / "
                        + weatherDay.getTempMin()
                        + getString(R.string.temperature_unit),
                TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) dayView.getText();
        TextAppearanceSpan aSpan = new TextAppearanceSpan(getActivity(), R.style.TextAppearance_WeatherBoxDayName);
        span.setSpan(aSpan, 0, weatherDay.getWeekDayShort().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    private void fetchWeather(String basicWeatherUrl, Context context, String reportUrl) {
        // Observed with the view lifecycle owner, so updates stop with the view. Each non-null
        // location emission restarts loader 0 with a new FetchWeather, dropping the previous load.
        NtvApplication.getCurrentApplication().getGlobalPreferences().getWeatherLocation(requireContext()).observe(getViewLifecycleOwner(), aWeatherLocation -> {
            if(aWeatherLocation != null) {
                location = aWeatherLocation;
                FetchWeather fetcher = new FetchWeather(aWeatherLocation.getId(), basicWeatherUrl, reportUrl);
                // onFinish renders the result, while onError only logs and leaves the box
                // unchanged.
                getLoaderManager().restartLoader(0, null, new StandardLoaderCallback<Weather>(getActivity(), fetcher, new ResultLoaderCallback<Weather>() {

                    @Override
                    public void onFinish(Weather aResult) {
                        updateView(aResult);
                    }

                    @Override
                    public void onError(Exception aException) {
                        Log.e(TAG, "failed to load wetaher box", aException);

                    }
                }));
            }
        });
    }
}
