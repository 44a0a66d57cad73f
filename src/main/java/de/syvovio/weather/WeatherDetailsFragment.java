/*
 * Shows the hourly forecast as swipeable day pages. Each emission of the shared forecast LiveData
 * builds a new WeatherAdapter. The adapter groups hourly details by calendar day in the default
 * time zone and keeps only forecast days that have hourly entries. Each page hosts a RecyclerView
 * whose DetailListAdapter binds one row per hour through DetailViewHolder; the row formats its
 * values and loads icons via the base-class fetch methods. The pager opens at the day index passed
 * in the arguments, and each resume sends a tracking pixel and sets the action bar title.
 */
package de.syvovio.weather;

import pixel.RubricPixelEvent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.MomoState;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.android.widget.TabbedViewPager;
import de.syvovio.model.weather.WeatherDetail;
import de.syvovio.model.weather.WeatherDetailFromForecast;
import de.syvovio.model.weather.WeatherForecast;
import de.syvovio.ui.ItemSpacingDecoration;
import de.syvovio.util.DateUtil;
import de.eldelio.robotarms.graphics.ImageUtil;

import app.articlehtml.FeedUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import androidx.viewpager.widget.PagerAdapter;

import app.ui.binding.WeatherBinding;

import app.util2.CommonUtils;

import actionbar.ActionBarTitles;

public class WeatherDetailsFragment extends WeatherBaseFragment {
    /**
     * Argument key for the initial page index. It counts adapter pages, which can be fewer than
     * forecast days because days without hourly details are dropped.
     */
    static final String START_DAY_INDEX = "WeatherDetailsFragment.START_DAY_INDEX";


    private TabbedViewPager pager;

    /**
     * The pixel is sent only when a weather rubric is found; the action bar title is applied in
     * either case.
     */
    @Override
    protected void doPiCall() {
        NtvApplication application = AppFrameAccess.getApplication(this);
        Rubric rubric = application.getRubricProvider().getRubric(MenuItemType.WEATHER, null);
        if(rubric != null) {
            PixelBroker.send(new RubricPixelEvent(rubric, getArguments()), application);
        }
        ActionBarTitles.apply(FeedUtils.feedFor(rubric), requireActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
                             @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_weather_main, viewGroup, false);
        pager = view.findViewById(R.id.weatherPager);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults to the first page when there are no arguments or the key is absent.
        int startDay = 0;
        if(getArguments() != null){
            startDay = getArguments().getInt(START_DAY_INDEX, 0);
        }
        final int dayIndex = startDay;

        MomoState momoState = requireNtvHandsetApplication().getMomoState();
        // Observing with the view lifecycle owner stops updates once the view is destroyed. Each
        // emission replaces the adapter and jumps back to the start index.
        weatherViewModel.getWeatherForecastData().observe(getViewLifecycleOwner(), forecast -> {
            pager.setAdapter(new WeatherAdapter(forecast, momoState));
            pager.setCurrentItem(dayIndex);
        });
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }


    private class DetailViewHolder extends RecyclerView.ViewHolder {

        private final View iconSunRise;
        private final View iconSunSet;
        private final TextView hoursStart;
        private final TextView hoursEnd;
        private final TextView temperature;
        private final ImageView weatherImage;
        private final TextView rainRisk;
        private final TextView rainAmount;
        private final TextView windSpeed;
        private final ImageView iconWindDirection;

        public DetailViewHolder(@NonNull ViewGroup group) {
            // The row layout is inflated against the RecyclerView parent without attaching it, as
            // RecyclerView attaches rows itself.
            super(LayoutInflater.from(group.getContext()).inflate(R.layout.list_item_weather_hour_detail, group, false));
            WeatherBinding.bind(itemView);
            Context context = group.getContext();
            iconSunRise = itemView.findViewById(R.id.sunRise);
            iconSunSet = itemView.findViewById(R.id.sunSet);
            hoursStart = itemView.findViewById(R.id.hoursStart);
            hoursEnd = itemView.findViewById(R.id.hoursEnd);
            temperature = itemView.findViewById(R.id.temperature);
            weatherImage = itemView.findViewById(R.id.weatherIcon);
            rainRisk = itemView.findViewById(R.id.rainRisk);
            // Both rain rows get the umbrella icon, tinted with the weather label colour by
            // getValueIcon.
            Drawable weather_icon_umbrella = getValueIcon(context, R.drawable.weather_icon_umbrella);
            rainRisk.setCompoundDrawablesWithIntrinsicBounds(weather_icon_umbrella, null, null, null);
            rainAmount = itemView.findViewById(R.id.rainAmount);
            rainAmount.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(context, R.drawable.weather_icon_umbrella), null, null, null);
            windSpeed = itemView.findViewById(R.id.windSpeed);
            iconWindDirection = itemView.findViewById(R.id.windDirectionIcon);
        }

        private Drawable getValueIcon(Context context, int drawableResId) {
            return ImageUtil.getTintedDrawable(context, drawableResId, context.getResources().getColor(R.color.intention_textWeatherLabel) );
        }

        @SuppressLint("DefaultLocale")
        public void onBind(WeatherDetail weatherDetails) {
            // Sun rise/set markers are hidden on every hourly row.
            iconSunRise.setVisibility(View.GONE);
            iconSunSet.setVisibility(View.GONE);
            // Each row covers one hour: a 14:00 entry shows "14:00-" and "15:00", the end being
            // start plus 3,600,000 ms.
            hoursStart.setText(CommonUtils.formatDateWith(weatherDetails.getDate(), "HH:mm'-'"));
            hoursEnd.setText(CommonUtils.formatTimeMillis(weatherDetails.getDate().getTime()+3600000L, "HH:mm"));
            temperature.setText(String.format("%d\u00b0",weatherDetails.getAverageTemperature()));
            rainRisk.setText(String.format("%d %%",weatherDetails.getRainChance()));
            // Formats with one decimal in the default locale, so the separator follows the device:
            // 3.0 shows as "3.0 l/m²" or "3,0 l/m²".
            rainAmount.setText(String.format("%.1f l/m\u00b2",weatherDetails.getRainAmount()));
            windSpeed.setText(String.format("%d km/h", weatherDetails.getWindSpeedKmh()));
            // Icons are requested on every bind; the base class's tag check drops results meant
            // for a previous hour bound to this row.
            fetchWeatherIcon(weatherDetails.getIconWeatherTimed(), weatherImage);
            fetchWindIcon(weatherDetails.getWindDirection(), iconWindDirection);
        }
    }

    private class DetailListAdapter extends RecyclerView.Adapter<DetailViewHolder> {

        private ArrayList<WeatherDetail> items;

        public DetailListAdapter(ArrayList<WeatherDetail> items) {
            this.items = items;
        }


        @Override
        public int getItemCount() {
            return CommonUtils.nullToEmptyList(items).size();
        }

        @Override
        public void onBindViewHolder(@NonNull DetailViewHolder viewHolder, int position) {
            viewHolder.onBind(items.get(position));
        }

        @NonNull
        @Override
        public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new DetailViewHolder(viewGroup);
        }

    }


    /**
     * Configures one page's hourly list with spacing and divider decorations and its own adapter
     * over that day's details. The holder is stored as the page tag.
     */
    private class PageViewHolder {
        RecyclerView detailList;

        public PageViewHolder(View page, WeatherAdapter.WeatherDay day, MomoState momoState) {
            detailList = page.findViewById(R.id.detailList);
            detailList.addItemDecoration(new ItemSpacingDecoration(momoState));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(), RecyclerView.VERTICAL);
            dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(requireContext().getResources(), R.drawable.list_item_divider, null));
            detailList.addItemDecoration(dividerItemDecoration);
            DetailListAdapter detailListAdapter = new DetailListAdapter(day.details);
            detailList.setAdapter(detailListAdapter);
        }
    }

    private class WeatherAdapter extends PagerAdapter {


        final private MomoState momoState;
        private ArrayList<WeatherDay> items = new ArrayList<>(14);

        public WeatherAdapter(WeatherForecast weatherForecast, MomoState momoState) {
            this.momoState = momoState;
            if (weatherForecast != null) {
                // group the hourly details by calendar day
                Map<DateUtil.Day, ArrayList<WeatherDetail>> detailsByDate = new TreeMap<>();
                for (final WeatherDetail forecastDetail : weatherForecast.getForecastDetails()) {
                    final DateUtil.Day day = new DateUtil.Day(forecastDetail.getDate(), TimeZone.getDefault());
                    ArrayList<WeatherDetail> details = detailsByDate.get(day);
                    if (details == null) {
                        details = new ArrayList<>(24);
                        detailsByDate.put(day, details);
                    }
                    details.add(forecastDetail);
                }
                // Pages follow the order of getForecastDays. A day whose date has no hourly bucket
                // gets no page, which shifts later page indices.
                for (WeatherDetailFromForecast weatherDay : weatherForecast.getForecastDays()) {
                    final DateUtil.Day weatherDaykey = new DateUtil.Day(weatherDay.getDate(), TimeZone.getDefault());
                    ArrayList<WeatherDetail> weatherDetailFromForecasts = detailsByDate.get(weatherDaykey);
                    if(CommonUtils.hasItems(weatherDetailFromForecasts)) {
                        items.add(new WeatherDay(weatherDay, weatherDetailFromForecasts));
                    }
                }
            }
        }

        /**
         * The page view itself is the key returned by instantiateItem, so removing it undoes that
         * method.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Title combines the full weekday and "dd.MM." through the weatherFormatDay string,
            // and is rendered as HTML.
            final NtvApplication application = AppFrameAccess.getApplication(WeatherDetailsFragment.this);
            final Date date = items.get(position).daySummary.getDate();
            return Html.fromHtml(application.getString(R.string.weatherFormatDay, CommonUtils.formatDateWith(date, "EEEE"), CommonUtils.formatDateWith(date, "dd.MM.")) );
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated unattached and then added explicitly, because PagerAdapter expects
            // instantiateItem to add the page to the container.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_weather_details, container, false);
            page.setTag(new PageViewHolder(page, items.get(position), momoState));
            container.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison works because instantiateItem returns the page view as its key.
            return (view == object);
        }

        /**
         * Pairs a forecast day's summary, used for the page title, with that day's hourly details,
         * used for the list.
         */
        private class WeatherDay {
            final WeatherDetail daySummary;
            final ArrayList<WeatherDetail> details;

            WeatherDay(WeatherDetail daySummary, ArrayList<WeatherDetail> details) {
                this.daySummary = daySummary;
                this.details = details;
            }
        }

    }


}
