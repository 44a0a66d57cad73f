/*
 * Compact weather widget that shows the favourite location's city, current icon and temperature,
 * and on tablets three upcoming days. The forecast comes from an activity-scoped
 * WeatherTickerViewModel, whose LiveData calls updateView on each emission for the lifetime of
 * this fragment's view. onCreateView adds the tablet day views, and updateView fills them after
 * skipping leading forecast days that fall on today's weekday. A tap tracks the click and opens
 * the weather rubric through the activity when it is a NavigationProvider.
 */
package de.syvovio.weather;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppLocator;
import de.eldelio.ntv.appframe.NavigationProvider;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.WeatherRubric;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.model.weather.WeatherDetail;
import de.syvovio.model.weather.WeatherDetailFromForecast;
import de.syvovio.model.weather.WeatherForecast;

import java.util.Objects;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import device.DeviceUtil;

import app.util2.CommonUtils;
import app.util2.LogUtil;
import app.util2.ViewUtils;

public class WeatherMicroFragment extends Fragment {
    private static final String TAG = LogUtil.tagFor(WeatherMicroFragment.class);
    private WeatherTickerViewModel viewModel;
    private static final int FORECAST_DAYS = 3;
    /**
     * Stays null on phones, which makes updateView skip the day rows.
     */
    private List<View> forecastViews = null;

    /**
     * Returns null when the WEATHER rubric is not a WeatherRubric, and that null URL is then
     * passed on to the image task.
     */
    private String getSymbolUrl(String iconName, NtvApplication application) {
        Rubric r = application.getRubricProvider().getRubric(MenuItemType.WEATHER, null);
        if (r instanceof WeatherRubric) {
            return ((WeatherRubric) r).getWeatherIconUrl(iconName);
        } else {
            return null;
        }
    }

    /**
     * Numbers are formatted with String.format without a locale, which the lint suppression
     * covers.
     */
    @SuppressLint("DefaultLocale")
    private void updateView(WeatherForecast forecast) {
        View view = getView();
        if (forecast == null) {
            // INVISIBLE hides the widget but keeps its layout space.
            if (view != null) view.setVisibility(View.INVISIBLE);
        } else if (view != null) {
            view.setVisibility(View.VISIBLE);
            NtvApplication application = AppLocator.getApplication(view.getContext());
            // The listener is replaced on every update, and the application captured above is
            // reused when it is clicked.
            view.setOnClickListener(clickedView -> {
                FragmentActivity activity = getActivity();
                // Taps in activities that are not NavigationProviders do nothing and are not
                // tracked.
                if (activity instanceof NavigationProvider) {
                    PixelBroker.trackEvent("shortcutbar", "weather", "clicked", application);
                    ((NavigationProvider) activity).exhibit(application.getRubricProvider().getRubric(MenuItemType.WEATHER, null), null);
                }
            });
            TextView city = view.findViewById(R.id.city);
            // The previous city text stays when the forecast has no location name.
            if (city != null && forecast.getLocationName() != null) {
                city.setText(forecast.getLocationName());
            }

            ImageView weatherImage = view.findViewById(R.id.weatherImage);
            TextView currentTemperature = view.findViewById(R.id.currentTemperature);

            // When no detail matches the current time the widget is hidden again, but the tablet
            // day rows below are still filled.
            WeatherDetail currentWeather = WeatherUtil.findDetailForCurrentTime(forecast.getForecastDetails());
            if (currentWeather != null) {
                String weatherImageUrl = getSymbolUrl(currentWeather.getIconWeatherTimed(), application);
                // The bitmap arrives asynchronously through the task callback; requireNonNull
                // fails fast if the layout lacks the image view.
                new FetchImageTask(weatherImageUrl, FetchImageTask.CachingStrategy.MEMORY_AND_FILE, application.getApplicationContext()).execute(Objects.requireNonNull(weatherImage)::setImageBitmap);
                // Shown as a whole number with a degree sign; an average of 17 displays as "17°".
                currentTemperature.setText(String.format("%d°", currentWeather.getAverageTemperature()));
            } else {
                view.setVisibility(View.INVISIBLE);
            }

            if (forecastViews != null) {
                DateFormat dayFormat = new SimpleDateFormat("EE", Locale.getDefault());
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTime(new Date());
                int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                // A null day list becomes empty, so every day row is hidden.
                List<WeatherDetailFromForecast> forecastDays = (List<WeatherDetailFromForecast>) CommonUtils.coalesce(forecast.getForecastDays(), Collections.emptyList());
                // skip the leading entries that fall on today
                int relevantViewsSkipping = 0;
                // Counts leading days that share today's weekday and stops at the first one that
                // differs. For days [today, tomorrow, +2, +3] the skip is 1, so the rows show
                // tomorrow through +3.
                for (WeatherDetailFromForecast wdff : forecastDays) {
                    calendar.setTime(wdff.getDate());
                    if (calendar.get(Calendar.DAY_OF_WEEK) == currentDayOfWeek) {
                        relevantViewsSkipping++;
                    } else {
                        break;
                    }
                }

                for (int index = 0; index < forecastViews.size(); index++) {
                    View forecastView = forecastViews.get(index);
                    int forecastIndex = index + relevantViewsSkipping;
                    // Indexes past the list leave the row empty; with three days and a skip of 1,
                    // the third row asks for index 3 and is hidden.
                    WeatherDetailFromForecast dayForecast = forecastIndex < forecastDays.size() ? forecast.getForecastDays().get(forecastIndex) : null;
                    forecastView.setVisibility(dayForecast != null ? View.VISIBLE : View.GONE);
                    if (dayForecast != null) {
                        ViewUtils.setTextSafe(forecastView.findViewById(R.id.day), dayFormat.format(dayForecast.getDate()));
                        ViewUtils.setTextSafe(forecastView.findViewById(R.id.temperatureLow), String.format("%d°", dayForecast.getTemperatureMin()));
                        ViewUtils.setTextSafe(forecastView.findViewById(R.id.temperatureHigh), String.format("%d°", dayForecast.getTemperatureMax()));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this widget shares the forecast with other fragments of the
        // same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(WeatherTickerViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_weather_micro, container, false);
        // on tablets, add one view per upcoming forecast day
        if (DeviceUtil.isTablet(inflater.getContext())) {
            forecastViews = new ArrayList<>(FORECAST_DAYS);
            for (int index = 0; index < FORECAST_DAYS; index++) {
                View otherView = inflater.inflate(R.layout.weather_forecast_micro, view, false);
                forecastViews.add(otherView);
                view.addView(otherView);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so
        // updateView always has a view when it runs.
        viewModel.getFavoriteWeatherForecastResource().getLiveData().observe(getViewLifecycleOwner(), result -> updateView((WeatherForecast) result));
    }
}
