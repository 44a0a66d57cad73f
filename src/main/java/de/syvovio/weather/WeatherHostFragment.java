/*
 * Hosts the weather section as a tabbed pager with forecast, videos and maps pages; tablets get
 * only forecast and maps. onCreate reads the rubric from the fragment arguments, and onViewCreated
 * then attaches a WeatherAdapter whose constructor builds each page's argument bundle through the
 * make*Arguments helpers. Those helpers fall back to the application's WEATHER rubric when the
 * arguments carry no WeatherRubric. The adapter stores the current page in activePage whenever
 * that page is Refreshable, and isRefreshable and onMaybeForceRefresh forward to that page.
 */
package de.syvovio.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.data.config.MenuItemFeed;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.WeatherRubric;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.refresh.Refreshable;
import de.eldelio.robotarms.android.widget.TabbedViewPager;

import device.DeviceUtil;

public class WeatherHostFragment extends RubricFragment {
    private Rubric rubric;
    private TabbedViewPager pager;
    private Object activePage;

    public WeatherHostFragment() {

    }

    /**
     * Prefers the argument rubric when it is already a WeatherRubric, otherwise asks the rubric
     * provider for the WEATHER rubric, and returns null when neither is a WeatherRubric.
     */
    private WeatherRubric getWeatherRubric() {
        if (rubric instanceof WeatherRubric) {
            return (WeatherRubric) rubric;
        } else {
            Rubric r = getNtvHandsetApplication().getRubricProvider().getRubric(MenuItemType.WEATHER, null);
            if (r instanceof WeatherRubric) {
                return (WeatherRubric) r;
            }
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because the adapter's argument builders read this field.
        rubric = Rubric.getFromBundle(getArguments());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_main, container, false);
        pager = view.findViewById(R.id.weatherPager);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager scopes the page fragments to this host, and a new adapter is
        // built each time the view is created.
        pager.setAdapter(new WeatherAdapter(getChildFragmentManager()));
        pager.setCurrentItem(0);
        if (rubric != null) {
            // The interstitial is handled only when the arguments supplied a rubric.
            handleInterstitial(rubric.getInterstitial());
        }
    }

    private Bundle makeForecastArguments() {
        // The argument rubric is used even if it is not a WeatherRubric; the lookup runs only when
        // it is null, and an empty Bundle results when nothing is found.
        Rubric forecastRubric = rubric != null ? rubric : getWeatherRubric();
        return forecastRubric == null ? new Bundle() : forecastRubric.putIntoBundle();
    }

    private Bundle makeMapArguments() {
        WeatherRubric weatherRubric = getWeatherRubric();
        // Prefers the WeatherRubric, and bundles the argument rubric when none exists, so this
        // path expects rubric to be set in that case.
        return weatherRubric == null ? rubric.putIntoBundle() : weatherRubric.putIntoBundle();
    }

    private Bundle makeVideosArguments() {

        WeatherRubric weatherRubric = getWeatherRubric();

        Bundle args = weatherRubric == null ? rubric.putIntoBundle() : weatherRubric.putIntoBundle();

        // Each feed named "videos", in any letter case, is merged into the same bundle in feed
        // order.
        if (weatherRubric != null) {
            // loading videos from weather-rubric: add the feed tied to videos
            for (MenuItemFeed feed : weatherRubric.getFeeds()) {
                if ("videos".equalsIgnoreCase(feed.getName())) {
                    args = feed.putIntoBundle(args);
                }
            }
        }

        return args;
    }

    @Override
    public boolean isRefreshable() {
        // Returns false until a Refreshable page has become primary.
        return activePage instanceof Refreshable && ((Refreshable) activePage).isRefreshable();
    }

    @Override
    protected void onMaybeForceRefresh(boolean isSolicitedRefresh, boolean isRefreshButton) {
        super.onMaybeForceRefresh(isSolicitedRefresh, isRefreshButton);
        if (activePage instanceof Refreshable) {
            Refreshable refreshable = (Refreshable) activePage;
            // Only the refresh-button flag is passed on to the page; isSolicitedRefresh is used
            // only by the super call.
            refreshable.onRefresh(isRefreshButton);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        pager.onSaveInstanceState();
    }

    /**
     * Maps pager positions to page definitions and tracks which page is primary for refresh
     * forwarding.
     */
    private class WeatherAdapter extends FragmentPagerAdapter {
        private final PageDefinition[] pagesPhone, pagesTablet, pages;

        public WeatherAdapter(@NonNull FragmentManager fragmentManager) {
            // With this behaviour only the visible page fragment is resumed, and the neighbouring
            // pages stay started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // Both page arrays are built eagerly, so the forecast and map argument builders each
            // run twice; only one array is used.
            pagesPhone = new PageDefinition[]{
                    new PageDefinition(getString(R.string.pageTitleWeatherForecast), WeatherForecastFragment.class, makeForecastArguments()),
                    new PageDefinition(getString(R.string.pageTitleWeatherVideos), WeatherVideosFragment.class, makeVideosArguments()),
                    new PageDefinition(getString(R.string.pageTitleWeatherMaps), WeatherMapsFragment.class, makeMapArguments())};

            pagesTablet = new PageDefinition[]{
                    new PageDefinition(getString(R.string.pageTitleWeatherForecast), WeatherForecastFragment.class, makeForecastArguments()),
                    new PageDefinition(getString(R.string.pageTitleWeatherMaps), WeatherMapsFragment.class, makeMapArguments())
            };

            // On a tablet position 1 is the maps page, and on a phone it is the videos page.
            pages = DeviceUtil.isTablet(requireContext()) ? pagesTablet : pagesPhone;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The adapter calls this only when no fragment exists yet for the position; it creates
            // the page by class name with the stored bundle.
            return instantiate(getContext(), pages[position].fragmentClass.getName(), pages[position].arguments);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages[position].pageTitle;
        }

        /**
         * Immutable title, fragment class and arguments for one pager position.
         */
        private class PageDefinition {
            final String pageTitle;
            final Class<?> fragmentClass;
            final Bundle arguments;

            public PageDefinition(String pageTitle, Class<?> fragmentClass, Bundle arguments) {
                this.pageTitle = pageTitle;
                this.fragmentClass = fragmentClass;
                this.arguments = arguments;
            }
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Cleared to null when the primary page is not Refreshable, so refresh calls never
            // reach a page that is no longer shown.
            activePage = object instanceof Refreshable ? (Refreshable) object : null;
        }

    }
}
