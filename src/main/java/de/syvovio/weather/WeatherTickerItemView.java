/*
 * Shows one list row with the favorite location's weather: current conditions, today's sun and
 * rain values, and a short outlook for the next two days. bind gets the activity-scoped
 * WeatherTickerViewModel on first use. While no forecast is available, it hides the row and
 * collapses it to one pixel high. Otherwise it passes the location and forecast to the ViewHolder,
 * which fills the texts and starts three icon downloads. Without data it registers a forecast
 * observer whose ChangeNotification asks the owner to rebind once data arrives.
 */
package de.syvovio.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.appframe.RubricResolver;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.WeatherRubric;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.syvovio.widget.AbstractAdapterItemView;
import de.syvovio.model.weather.EmptyWeatherDetail;
import de.syvovio.model.weather.WeatherDetail;
import de.syvovio.model.weather.WeatherForecast;
import de.syvovio.model.weather.WeatherLocation;
import de.eldelio.robotarms.graphics.ImageUtil;

import java.util.List;

import app.util2.CommonUtils;

public class WeatherTickerItemView extends AbstractAdapterItemView<Section> {

    /**
     * Owner callback used to request a rebind after a forecast arrives; set once in the
     * constructor.
     */
    private final ChangeNotification changeNotification;
    /**
     * Resolved lazily in bind because it needs the context to be a FragmentActivity; if the
     * context is not one, it stays null and every bind collapses the row.
     */
    private WeatherTickerViewModel viewModel = null;

    public WeatherTickerItemView(Context context, ChangeNotification changeNotification) {
        this(context, changeNotification, null);
    }

    /**
     * onItemClickListener may be null, as the two-argument constructor passes null.
     */
    public WeatherTickerItemView(Context context, ChangeNotification changeNotification, OnItemClickListener onItemClickListener) {
        super(context);
        this.changeNotification = changeNotification;
        setOnItemClickListener(onItemClickListener);
    }

    @Override
    public boolean verifyView(View view) {
        // A recycled view is reused only if it carries the ViewHolder tag from createView, because
        // bind casts the tag without checking it.
        return (view != null && view.getTag() instanceof ViewHolder);
    }

    @Override
    public View createView(ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the view layout params from the parent
        // without attaching it, and the ViewHolder constructor reads their height.
        View view = getLayoutInflater().inflate(R.layout.list_item_weather_ticker_box, parent, false);
        // The tag must be set before the view is returned, since verifyView and bind both depend
        // on it.
        view.setTag(new ViewHolder(view, NtvApplication.getCurrentApplication()));
        ViewHelper.prepareView(view);
        return view;
    }

    @Override
    public View bind(Section item, View view) {
        // The provider is scoped to the activity, so every row in that activity shares one view
        // model and its observer list.
        if (viewModel == null && getContext() instanceof FragmentActivity) {
            viewModel = new ViewModelProvider((FragmentActivity) getContext()).get(WeatherTickerViewModel.class);
        }

        // Without a view model there is no data source, so the row is hidden and its height set to
        // 1 pixel.
        if (viewModel == null) {
            view.setVisibility(View.GONE);
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = 1;
                view.setLayoutParams(params);
            }
        } else {
            final ViewHolder holder = (ViewHolder) view.getTag();

            // Reads whatever the resource currently holds; this is null until the repository has
            // delivered a forecast.
            final WeatherForecast forecast = viewModel.getFavoriteWeatherForecastResource().getData();

            // die View wird ausgeblendet wenn keine Weerdaten vorhanden sind
            view.setVisibility(forecast != null ? View.VISIBLE : View.GONE);

            // sofern eine Präzierte Höhe existiert, wird die ursprüngliche Höhe
            // der View wieder hergestellt.
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // Restores the height captured when the ViewHolder was created, so a recycled row
                // that was collapsed to 1 gets its layout height back, for example WRAP_CONTENT
                // (-2) or a fixed pixel size.
                params.height = forecast != null ? holder.layoutParamsHeight : 1;
                view.setLayoutParams(params);
            }

            // die Weatherdaten, so sie vorliegen, anzeigen sobald sie aus der
            // Datenquelle ermittelt wurden
            if (forecast != null) {
                // The favorite location may still be null here; ViewHolder.bind then substitutes
                // an empty WeatherLocation.
                holder.bind(getContext(), viewModel.getFavoriteLocation(), forecast);
            } else {
                // With no data yet, the listener asks the owner to rebind once the forecast emits,
                // and that rebind takes the visible branch. A value the LiveData still holds from
                // the place before (handed to a new observer at once, inside this bind) asks for none.
                viewModel.registerWeatherForecastObserver(weatherForecast -> {
                    // The lambda ignores its argument and rereads the resource, so the owner is
                    // notified only when the resource actually holds data. Each bind without data
                    // creates a new lambda instance, which the view model does not recognise as
                    // already registered.
                    if (viewModel.getFavoriteWeatherForecastResource().getData() != null) {
                        changeNotification.onChanged();
                    }
                });
            }
        }

        // The same view passed in is returned, whichever branch ran.
        return view;
    }

    //
    // Interne Hilfsklassen
    //

    public interface ChangeNotification {
        /**
         * Invoked from the forecast observer each time an emission leaves data in the resource;
         * the rebind it triggers then takes the visible branch.
         */
        void onChanged();
    }

    /**
     * Created once per inflated view and kept as its tag, so view lookups and the original height
     * are captured only once.
     */
    private static class ViewHolder {
        /**
         * Maps icon names to image URLs through the weather rubric in the app configuration.
         */
        private final RubricResolver rubricResolver;

        final TextView locationName;
        final TextView locationInfo;
        final ImageView weatherIconToday;
        final TextView currentTemperature;
        final TextView temperatureTodayHigh;
        final TextView temperatureTodayLow;
        final TextView sunDuration;
        final TextView rainRisk;
        final TextView rainAmount;

        final ImageView weatherIconTomorrow;
        final TextView dayNameTomorrow;
        final TextView temperatureTomorrow;

        final ImageView weatherIconAfterTomorrow;
        final TextView dayNameAfterTomorrow;
        final TextView temperatureAfterTomorrow;

        /**
         * Layout height at creation time, used to undo the 1-pixel collapse applied in bind.
         */
        final int layoutParamsHeight;

        public ViewHolder(View view, NtvApplication ntvApplication) {
            this.rubricResolver = ntvApplication.getRubricProvider();
            locationName = view.findViewById(R.id.locationName);
            locationInfo = view.findViewById(R.id.locationInfo);
            weatherIconToday = view.findViewById(R.id.weatherIconToday);
            currentTemperature = view.findViewById(R.id.currentTemperature);
            temperatureTodayHigh = view.findViewById(R.id.highTempToday);
            temperatureTodayLow = view.findViewById(R.id.lowTempToday);
            sunDuration = view.findViewById(R.id.sunDuration);
            rainRisk = view.findViewById(R.id.rainRisk);
            rainAmount = view.findViewById(R.id.rainAmount);

            weatherIconTomorrow = view.findViewById(R.id.weatherIconTomorrow);
            dayNameTomorrow = view.findViewById(R.id.weekdayTomorrow);
            temperatureTomorrow = view.findViewById(R.id.temperatureTomorrow);

            weatherIconAfterTomorrow = view.findViewById(R.id.weatherIconAfterTomorrow);
            dayNameAfterTomorrow = view.findViewById(R.id.weekdayAfterTomorrow);
            temperatureAfterTomorrow = view.findViewById(R.id.temperatureAfterTomorrow);

            // Requires the view to already have layout params, which the inflation in createView
            // supplies; this is read before any bind changes the height.
            layoutParamsHeight = view.getLayoutParams().height;
        }

        /**
         * Builds a "max° / min°" string with three colour spans. Each span's start is taken before
         * its append, so it covers exactly that text. For example, max 21 and min 9 give "21° /
         * 9°": the hot colour spans [0,3), the foreground colour [3,6) and the cold colour [6,8).
         */
        @SuppressLint("DefaultLocale")
        private static CharSequence buildTemperaturString(WeatherDetail weatherDetails, Context context) {
            SpannableStringBuilder tempBuilder = new SpannableStringBuilder();
            int first = tempBuilder.length();
            tempBuilder.append(String.format("%d°", weatherDetails.getTemperatureMax()))
                    .setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.intention_temperatureHot)), first, tempBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            first = tempBuilder.length();
            tempBuilder.append(" / ")
                    .setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.intention_foreground)), first, tempBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            first = tempBuilder.length();
            tempBuilder.append(String.format("%d°", weatherDetails.getTemperatureMin()))
                    .setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.intention_temperatureCold)), first, tempBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return tempBuilder;
        }

        /**
         * Returns null when the configuration has no weather rubric, or when the rubric found is
         * not a WeatherRubric.
         */
        private String getSymbolUrl(String icon) {
            // The rubric is looked up again on every call, which happens three times per bind.
            final Rubric rubric = rubricResolver.findRubricInConfig(MenuItemType.WEATHER, null);
            return rubric instanceof WeatherRubric ? ((WeatherRubric) rubric).getWeatherIconUrl(icon) : null;
        }

        /**
         * Gives the value icons beside sun duration, rain risk and rain amount the weather label
         * colour.
         */
        private Drawable getValueIcon(Context context, @DrawableRes int resId) {
            return ImageUtil.getTintedDrawable(context, resId, context.getResources().getColor(R.color.intention_textWeatherLabel));

        }

        /**
         * Tolerates a null forecast or location by substituting new instances. Days are taken by
         * position: index 0 is today, 1 tomorrow, 2 the day after. Missing positions become
         * EmptyWeatherDetail, so a list of two days leaves the day after tomorrow empty.
         */
        @SuppressLint("DefaultLocale")
        public void bind(Context context, WeatherLocation location, WeatherForecast forecast) {
            final WeatherForecast weatherForecast = (WeatherForecast) CommonUtils.newIfNull(forecast, WeatherForecast.class);
            final WeatherLocation favoriteLocation = (WeatherLocation) CommonUtils.newIfNull(location, WeatherLocation.class);

            List<? extends WeatherDetail> detailList = CommonUtils.nullToEmptyList(weatherForecast.getForecastDays());
            // findDetailForCurrentTime starts from element 0 of the forecast details, so this list
            // must be non-null and non-empty.
            WeatherDetail current = WeatherUtil.findDetailForCurrentTime(weatherForecast.getForecastDetails());
            WeatherDetail today = detailList.size() > 0 ? detailList.get(0) : new EmptyWeatherDetail();
            WeatherDetail tomorrow = detailList.size() > 1 ? detailList.get(1) : new EmptyWeatherDetail();
            WeatherDetail afterTomorrow = detailList.size() > 2 ? detailList.get(2) : new EmptyWeatherDetail();


            locationName.setText(favoriteLocation.getName());
            // Shows the label without a leading "name," prefix; for example, name "Bonn" with
            // label "Bonn, NRW" gives "NRW". Otherwise it falls back to the forecast country's
            // name, or to "" when there is no country.
            locationInfo.setText(CommonUtils.orDefault(
                    WeatherUtil.getLocationInfo(favoriteLocation),
                    weatherForecast.getCountry() != null ? weatherForecast.getCountry().getName() : ""
            ));
            // Weather icon today
            final String todaySymbolUrl = getSymbolUrl(current.getIconWeatherTimed());
            // The icon loads asynchronously and is set on the ImageView by the callback when the
            // bitmap is ready.
            new FetchImageTask(todaySymbolUrl, FetchImageTask.CachingStrategy.MEMORY_AND_FILE,
                    context.getApplicationContext()).execute(weatherIconToday::setImageBitmap);
            // The three temperatures come from the forecast detail closest to now, while sun and
            // rain values below come from today's day summary.
            currentTemperature.setText(String.format("%d°", current.getAverageTemperature()));
            temperatureTodayHigh.setText(String.format("%d°", current.getTemperatureMax()));
            temperatureTodayLow.setText(String.format("%d°", current.getTemperatureMin()));

            sunDuration.setText(String.format("%s h", today.getSunDuration()));
            sunDuration.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(context, R.drawable.weather_icon_sun_duration), null, null, null);
            // "%%" produces a literal percent sign, so 40 becomes "40 %".
            rainRisk.setText(String.format("%d %%", today.getRainChance()));
            rainRisk.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(context, R.drawable.weather_icon_umbrella), null, null, null);
            // One decimal in the default locale; for example, 1.25 becomes "1.3 l/m²", shown as
            // "1,3 l/m²" under a German locale.
            rainAmount.setText(String.format("%.1f l/m\u00B2", today.getRainAmount()));
            rainAmount.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(context, R.drawable.weather_icon_umbrella), null, null, null);

            // Weather icon tomorrow
            final String tomorrowSymbolUrl = getSymbolUrl(tomorrow.getIconWeatherTimed());
            new FetchImageTask(tomorrowSymbolUrl, FetchImageTask.CachingStrategy.MEMORY_AND_FILE, context.getApplicationContext())
                    .execute(weatherIconTomorrow::setImageBitmap);
            dayNameTomorrow.setText(CommonUtils.formatDateWith(tomorrow.getDate(), "E"));
            temperatureTomorrow.setText(buildTemperaturString(tomorrow, context));

            // Weather icon day after tomorrow
            final String afterTomorrowsymbolUrl = getSymbolUrl(afterTomorrow.getIconWeatherTimed());
            new FetchImageTask(afterTomorrowsymbolUrl, FetchImageTask.CachingStrategy.MEMORY_AND_FILE, context.getApplicationContext())
                    .execute(weatherIconAfterTomorrow::setImageBitmap);
            dayNameAfterTomorrow.setText(CommonUtils.formatDateWith(afterTomorrow.getDate(), "EEE"));
            temperatureAfterTomorrow.setText(buildTemperaturString(afterTomorrow, context));

        }
    }
}
