/*
 * Drives a weather forecast screen: a location search bar with a suggestions popup, today's
 * values, an hourly strip for today, a list of the following days with banner rows mixed in, and a
 * temperature graph. Forecast data, errors, loading status, the current location and the home
 * location arrive as LiveData from weatherViewModel and are pushed into the bound views by
 * updateView and the observers set up in onCreateView and onViewCreated. Search text goes to
 * WeatherRepository.searchLocation, and the returned Resource's loading status and data are
 * observed in turn, with the old observers swapped out so only one search is watched. A device
 * position from LocationProvider is turned into a place by a reverse search, and the first result
 * is loaded. onCreate must build setAsHomeVisible before onCreateView observes it, and binding and
 * searchPopup exist only from onCreateView on, which onResume and onPause rely on.
 */
package de.syvovio.weather;

import pixel.RubricPixelEvent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.LocationProvider;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.WeatherRubric;
import de.eldelio.ntv.data.BitmapCallback;
import de.eldelio.ntv.main.ProgressHost;
import de.eldelio.ntv.refresh.AutoRefreshable;
import de.eldelio.ntv.refresh.Refreshable;
import de.eldelio.ntv.tasks.FetchImageTask;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.adapter.MultiTypeRecyclerViewAdapter;
import de.syvovio.model.weather.WeatherDetail;
import de.syvovio.model.weather.WeatherDetailFromForecast;
import de.syvovio.model.weather.WeatherForecast;
import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.repository.LoadingStatus;
import de.syvovio.repository.Resource;
import de.syvovio.repository.WeatherRepository;
import de.syvovio.ui.ItemSpacingDecoration;
import de.syvovio.util.DateUtil;
import de.eldelio.robotarms.graphics.ImageUtil;
import de.eldelio.ntv.util.Utils;

import app.articlehtml.FeedUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import app.ui.binding.WeatherForecastBinding;

import actionbar.ActionBarTitles;
import ads.BannerAdItemView;

import app.util2.CommonUtils;

public class WeatherForecastFragment extends WeatherBaseFragment implements Refreshable, AutoRefreshable, LocationProvider.Listener {
    /**
     * Keys handed to ProgressHost.setProgress; locating and forecast loading use separate keys so
     * one indicator can be switched off while the other stays on.
     */
    public static final String PROGRESS_KEY_LOCATING = "weatherforecast.locating";
    public static final String PROGRESS_KEY = "weatherforecast";

    private FeedUtils bottomBannerAdController;
    private FeedUtils topBannerAdController;
    /**
     * Ids of the ViewStubs with layout banner_ad, gathered depth-first by findDynamicBannerSlots;
     * a banner with list position n goes into the slot at index n-1.
     */
    private final List<Integer> midBannerSlotIds = new ArrayList<>();
    /**
     * Banners whose list position lies past the fixed slots, with the slot count already
     * subtracted; onCreateView does not clear this list, and NextDaysOverviewAdapter inserts its
     * entries between the day rows.
     */
    private final List<Advertisement> listBanners = new ArrayList<>();
    /**
     * Controllers for banners inflated into fixed slots; rebuilt on each onCreateView and
     * invalidated together with the top and bottom controllers in invalidateAds.
     */
    private final ArrayList<FeedUtils> fixedMidBannerAdsControllers = new ArrayList<>(2);
    private View contentView;
    /**
     * Read from dimensions in onCreate; the focus listener switches the search input layout
     * between the two.
     */
    private float elevation, elevationFocus;
    private WeatherForecastBinding binding;
    private WeatherSearchPopup searchPopup;
    /**
     * At most one search Resource is observed at a time; setLocationSearchSuggestionsResource
     * removes the old status observer before it attaches the new one.
     */
    private Resource<List<WeatherLocation>> locationSearchSuggestionsResource = null; // as returned from repository
    /**
     * The data LiveData of the current search, attached only once its status reaches IDLE, and
     * replaced through setLocationSearchSuggestions.
     */
    private LiveData locationSearchSuggestions = null; // as posted by repository
    /**
     * Last home location seen by the home observer in onCreateView, used to tell a real change of
     * home apart from the first value delivered.
     */
    private WeatherLocation previousHomeLocation = null;
    private LocationProvider locationProvider;

    /**
     * On LOADING the old suggestion list is detached and a spinner is shown; on IDLE the finished
     * resource's data is attached, and its own observer fills the popup; every other status clears
     * the popup.
     */
    private final Observer locationSearchLoadingStatusObserver = locationSearchLoadingStatus -> {
        switch ((LoadingStatus) locationSearchLoadingStatus) {
            case LOADING: {
                setLocationSearchSuggestions(null);
                searchPopup.showLoadingIndicator();
                break;
            }

            case IDLE: {
                if (locationSearchSuggestionsResource != null) {
                    setLocationSearchSuggestions(locationSearchSuggestionsResource.getLiveData());
                } else {
                    searchPopup.showNothing();
                }
                break;
            }

            default: {
                searchPopup.showNothing();
                break;
            }
        }
    };

    /**
     * Receives the search results once attached; a null list clears the popup instead of showing
     * an empty one.
     */
    private final Observer locationSearchSuggestionsObserver = (locations) -> {
        if (locations != null) {
            searchPopup.showSuggestions((List) locations);
        } else {
            searchPopup.showNothing();
        }
    };

    /**
     * Both choices clear the input first, which drops focus (closing the popup through the focus
     * listener) and empties the text, then start the load.
     */
    private final WeatherSearchPopup.ClickListener searchPopupClickListener = new WeatherSearchPopup.ClickListener() {
        @Override
        public void onClick(WeatherLocation weatherLocation) {
            clearSearchInput();
            weatherViewModel.loadWeatherForecast(weatherLocation);
        }

        @Override
        public void onClickCurrentLocation() {
            clearSearchInput();
            onAquireLocation();
        }
    };

    /**
     * Registered in onResume and removed in onPause, so a paused fragment does not reopen the
     * popup on focus changes.
     */
    private final View.OnFocusChangeListener searchInputFocusChangeListener = (v, hasFocus) -> {
        binding.searchInputLayout.setElevation(hasFocus ? elevationFocus : elevation);

        if(hasFocus) {
            searchPopup.show();
        } else {
            searchPopup.dismiss();
        }
    };

    private final TextWatcher searchInputTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Reads the field's text rather than s. With three or more characters a search starts, for
        // example "Ber" searches while "Be" shows nothing; an empty field brings back the recent
        // locations.
        @Override
        public void afterTextChanged(Editable s) {
            CharSequence searchText = binding.searchInput.getText();
            if(searchText != null && searchText.length() >= 3) {
                setLocationSearchSuggestionsResource(WeatherRepository.searchLocation(searchText.toString(), AppFrameAccess.getApplication(WeatherForecastFragment.this)));
            } else if(searchText == null || searchText.length() == 0) {
                initSearchSuggestions();
            } else {
                searchPopup.showNothing();
            }
        }
    };
    /**
     * Built in onCreate from the home and current locations; true only when the current location
     * has an id that differs from the home id.
     */
    private LiveData setAsHomeVisible;

    @Override
    public void onResume() {
        super.onResume();
        // Added on each resume and removed by removeObservers in onPause, so observers do not pile
        // up over resume cycles; any status other than IDLE shows the forecast indicator.
        weatherViewModel.getWeatherForecastLoadingStatus().observe(getViewLifecycleOwner(), loadingStatus -> showLoadingIndicator(PROGRESS_KEY, loadingStatus != LoadingStatus.IDLE));
        binding.searchInput.setOnFocusChangeListener(searchInputFocusChangeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Everything below needs binding, so it is inflated first; searchPopup must exist before
        // initSearchSuggestions fills it.
        binding = WeatherForecastBinding.inflate(inflater, container, false);
        searchPopup = new WeatherSearchPopup(binding.searchInputLayout, searchPopupClickListener);
        searchPopup.setCurrentLocationVisible(true);
        initSearchSuggestions();
        binding.searchInput.addTextChangedListener(searchInputTextChangedListener);
        binding.searchInputClear.setOnClickListener(v -> clearSearchInput());
        weatherViewModel.getLocation().observe(getViewLifecycleOwner(), weatherLocation -> {
            // Prefers the name and falls back to the label; a null location or one with neither
            // shows an empty label.
            String name = (weatherLocation == null) ? null : (weatherLocation.getName() != null ? weatherLocation.getName() : weatherLocation.getLabel());
            binding.locationLabel.setText(name != null ? name : "");
        });
        binding.setAsHome.getPaint().setUnderlineText(true);
        setAsHomeVisible.observe(getViewLifecycleOwner(), visible -> binding.setAsHome.setVisibility((Boolean) visible ? View.VISIBLE : View.GONE));
        binding.setAsHome.setOnClickListener(v -> weatherViewModel.setLocationAsHome());
        View view = binding.getRoot();

        TextView today = binding.today;
        // The header is built from an HTML format string with the "today" label and the current
        // date in dd.MM. form.
        today.setText(Html.fromHtml(getString(R.string.weatherFormatDay, getString(R.string.label_today), CommonUtils.formatDateWith(new Date(), "dd.MM."))));
        // The drawable is tinted with the black foreground color and set as the right-hand
        // compound drawable of the today header.
        Drawable right = getResources().getDrawable(2131231009);
        DrawableCompat.setTint(right, getResources().getColor(R.color.intention_foregroundBlack));
        today.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        // Day index 0 is today, so both the header and the day details block open the details
        // screen at the first day.
        today.setOnClickListener(v -> onShowDayDetails(0));

        View currentDayDetails = view.findViewById(R.id.currentDayDetails);
        currentDayDetails.setOnClickListener(v -> onShowDayDetails(0));

        // Each value row gets a small icon tinted with the label color through getValueIcon.
        binding.sunDuration.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(R.drawable.weather_icon_sun_duration), null, null, null);
        binding.dawnTime.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(R.drawable.weather_icon_sunrise), null, null, null);
        binding.duskTime.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(R.drawable.weather_icon_sunset), null, null, null);
        binding.rainRisk.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(R.drawable.weather_icon_umbrella), null, null, null);
        binding.rainAmount.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(R.drawable.weather_icon_umbrella), null, null, null);

        // Today's hours scroll sideways, while the following days stack vertically.
        binding.currentDayOverview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.nextDaysList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        WeatherForecastBinding binding = this.binding;
        View locationBar = binding.locationBar;
        NestedScrollView scrollView = binding.mainScroller;

        // Kept invisible until updateView receives a forecast; showError hides it again.
        scrollView.setVisibility(View.INVISIBLE);
        // The location bar's elevation follows the scroll offset up to defaultElevation; for
        // example, with a default of 8 px, scrollY 5 gives 5 and scrollY 40 gives 8, and back at
        // the top it is 0.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY != 0) {
                final float defaultElevation = getResources().getDimension(R.dimen.defaultElevation);
                float maxElevation = Math.min(Math.abs(scrollY), defaultElevation);
                ViewCompat.setElevation(locationBar,  maxElevation);
            } else {
                ViewCompat.setElevation(locationBar, 0.0f);
            }
        });
        // contentView is what updateView shows and showError hides.
        contentView = scrollView;
        // Adapters start with a null forecast and so hold no rows until updateView swaps in filled
        // ones.
        binding.currentDayOverview.setAdapter(new CurrentDayOverviewAdapter(null, getWeatherRubric()));
        binding.nextDaysList.setAdapter(new NextDaysOverviewAdapter(null, getWeatherRubric()));
        binding.nextDaysList.addItemDecoration(new ItemSpacingDecoration(requireNtvHandsetApplication().getMomoState()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.list_item_divider));
        binding.nextDaysList.addItemDecoration(itemDecoration);

        // The first value with an id only seeds previousHomeLocation. After that, a home with a
        // different id shows the confirmation banner with its name or label, for example home A
        // followed by home B shows the message for B. A repeat of the same id changes nothing.
        weatherViewModel.getHomeLocation().observe(getViewLifecycleOwner(), homeLocation -> {
            if (previousHomeLocation == null || previousHomeLocation.getId() == null) {
                // initialize
                previousHomeLocation = homeLocation;
            } else {
                if (homeLocation != null
                        && homeLocation.getId() != null
                        && !homeLocation.getId().equals(previousHomeLocation.getId()))
                {
                    // confirm new home location
                    String name = homeLocation.getName() != null ? homeLocation.getName() : homeLocation.getLabel();
                    if (name != null) {
                        binding.confirmSetAsHomeMessage.setText(requireActivity().getString(R.string.weather_location_confirm_set_as_home_message, name));
                        binding.confirmSetAsHome.setVisibility(View.VISIBLE);
                    }
                    previousHomeLocation = homeLocation;
                }
            }
        });

        binding.confirmSetAsHomeClose.setOnClickListener(v -> binding.confirmSetAsHome.setVisibility(View.GONE));

        // Banner 1 goes in the top slot, banner 10 in the bottom slot, and banners 2 to 9 are
        // placed by the loop below.
        topBannerAdController = new FeedUtils(view, R.id.topAd, true);
        topBannerAdController.setBanner(rubric.getBanner(1));
        bottomBannerAdController = new FeedUtils(view, R.id.bottomAd, true);
        bottomBannerAdController.setBanner(rubric.getBanner(10));

        // Both lists are refilled for the new view tree, since slot ids and controllers from an
        // older view no longer apply.
        midBannerSlotIds.clear();
        fixedMidBannerAdsControllers.clear();
        findDynamicBannerSlots(view);

        // Example with two slots found: list position 1 fills the first slot, position 2 the
        // second, and position 5 becomes position 3 and is added to listBanners. Positions of 0 or
        // below are ignored.
        for (int i = 2; i <= 9; i++) {
            Advertisement banner = rubric.getBanner(i);
            // Banners kept in listBanners from an earlier view are already shifted and placed.
            if(banner != null && !listBanners.contains(banner)) {
                int listPosition = banner.getListPosition();
                if(listPosition >= 1 && listPosition <= midBannerSlotIds.size()) {
                    // fixed position banner
                    View ad = view.findViewById(midBannerSlotIds.get(listPosition -1));
                    if(ad instanceof ViewStub) {
                        // Inflating replaces the stub; the inner ad_container then takes the
                        // stub's id so FeedUtils can find it under the slot id.
                        ad = ((ViewStub) ad).inflate();
                        // replace previous viewstub id by inflated ad-container view id
                        ad.findViewById(R.id.ad_container).setId(midBannerSlotIds.get(listPosition -1));
                    }
                    if(ad != null) {
                        FeedUtils bannerAdController = new FeedUtils(ad, midBannerSlotIds.get(listPosition -1), true);
                        bannerAdController.setBanner(banner);
                        fixedMidBannerAdsControllers.add(bannerAdController);
                    }
                }
                else if(listPosition >= 1) {
                    // remaining banners are placed into the next days list
                    banner.setListPosition(banner.getListPosition() - midBannerSlotIds.size());
                    // The shift is written into the Advertisement itself, so the contains check
                    // above keeps a later view from shifting the same banner a second time.
                    listBanners.add(banner);
                }
            }
        }

        return view;
    }

    /**
     * Focus is cleared first so the focus listener closes the popup; emptying the text then makes
     * afterTextChanged restore the recent locations; finally the keyboard is hidden using the
     * input's window token.
     */
    private void clearSearchInput() {
        binding.searchInput.clearFocus();
        binding.searchInput.setText("");
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.searchInput.getWindowToken(), 0);
        }
    }

    /*
     * fixed positioned banners can be inside another views
     */
    private void findDynamicBannerSlots(View currentView) {
        // Only ViewGroups are walked; a plain view has no children to search.
        if (!(currentView instanceof ViewGroup)) return;

        for (int i = 0; i < ((ViewGroup)currentView).getChildCount(); i++) {
            View currentChild = ((ViewGroup)currentView).getChildAt(i);

            // Slots are collected in depth-first child order, which defines which list position
            // maps to which slot; other stubs are not searched further.
            if (currentChild instanceof ViewStub && ((ViewStub) currentChild).getLayoutResource() == R.layout.banner_ad) {
                midBannerSlotIds.add(currentChild.getId());
            } else if (currentChild instanceof ViewGroup) {
                findDynamicBannerSlots(currentChild);
            }
        }

    }

    /**
     * Invalidates every banner controller this fragment owns: top, bottom and each fixed mid slot.
     */
    private void invalidateAds() {
        topBannerAdController.invalidate();
        bottomBannerAdController.invalidate();
        for (FeedUtils bannerAdController : fixedMidBannerAdsControllers) {
            bannerAdController.invalidate();
        }
    }

    /**
     * Passes the rubric, if any, and the start day index to WeatherDetailsFragment, which replaces
     * the content of leftPane; the back stack entry lets the back key return to this screen.
     */
    private void onShowDayDetails(int dayIndex) {
        Bundle args = new Bundle();
        Rubric rubric = this.rubric;
        if (rubric != null) {
            rubric.putIntoBundle(args);
        }
        args.putInt("WeatherDetailsFragment.START_DAY_INDEX", dayIndex);
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.leftPane, Fragment.instantiate(requireContext(), WeatherDetailsFragment.class.getName(), args));
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Data and errors are observed with the view lifecycle, so they stop once the view is
        // destroyed.
        weatherViewModel.getWeatherForecastData().observe(getViewLifecycleOwner(), this::updateView);
        weatherViewModel.getWeatherForecastError().observe(getViewLifecycleOwner(), this::showError);
    }

    private void showError(Exception error) {
        // A null value means there is no error and shows nothing. The values shown so far belong
        // to the place before, so they go until a forecast comes.
        if (error != null) {
            Toast.makeText(getContext(), R.string.message_loading_failed, Toast.LENGTH_LONG).show();
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateView(WeatherForecast forecast) {
        // A null forecast leaves the shown values as they are; only the suggestion reset below
        // still runs.
        if (forecast != null) {
            contentView.setVisibility(View.VISIBLE);

            List<WeatherDetailFromForecast> days = forecast.getForecastDays();
            // Today's summary values come from the first forecast day.
            WeatherDetailFromForecast today = days.get(0);

            binding.highTempToday.setText(String.format("%d°", today.getTemperatureMax()));
            binding.lowTempToday.setText(String.format("%d°", today.getTemperatureMin()));
            binding.windSpeed.setText(String.format("%d km/h", today.getWindSpeedKmh()));
            binding.sunDuration.setText(String.format("%s h", today.getSunDuration()));
            binding.dawnTime.setText(today.getSunrise());
            binding.duskTime.setText(today.getSunset());
            // "%%" prints a literal percent sign, so a chance of 40 shows "40 %".
            binding.rainRisk.setText(String.format("%d %%", today.getRainChance()));
            // One decimal in the default locale, so 3.0 shows "3.0 l/m²", or "3,0 l/m²" where a
            // comma is the decimal separator.
            binding.rainAmount.setText(String.format("%.1f l/m²", today.getRainAmount()));
            fetchWindIcon(today.getWindDirection(), binding.windDirectionIcon);

            // New adapters replace the previous ones on each forecast, rather than updating them.
            CurrentDayOverviewAdapter adapter = new CurrentDayOverviewAdapter(forecast, getWeatherRubric());
            binding.currentDayOverview.setAdapter(adapter);

            NextDaysOverviewAdapter rdAdapter = new NextDaysOverviewAdapter(forecast, getWeatherRubric());
            binding.nextDaysList.setAdapter(rdAdapter);

            // The count comes from the adapter's item count, which includes any banner rows
            // inserted into it.
            int days_to_show = rdAdapter.getItemCount();
            binding.headerNextDays.setText(getResources().getQuantityString(R.plurals.weatherHeaderNextDays, days_to_show, days_to_show));

            binding.temperatureGraph.setWeatherDays(forecast.getForecastDays());

            // Posting waits until the newly set adapter has been laid out; a null context means
            // the fragment has already detached and nothing is scrolled.
            binding.currentDayOverview.post(() -> {
                Context context = getContext();
                if(context == null) return;

                RecyclerView.SmoothScroller smoothScroller =
                        new LinearSmoothScroller(context) {
                            // Example: with a box from 0 to 1000 and a view ending at 700, the
                            // result is 500 - 700 = -200, which moves the view so its end lands in
                            // the middle.
                            @Override
                            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                                        int snapPreference) {
                                // align the view's end with the middle of the box
                                return (boxStart + boxEnd) / 2 - (viewEnd);
                            }
                        };

                // find approximate current time
                Calendar c = Calendar.getInstance();
                // The device's current hour picks the hourly entry to scroll to.
                int hour = c.get(Calendar.HOUR_OF_DAY);
                // findDetailForHour reads the first element, so an empty adapter.details scrolls
                // nowhere.
                if (adapter.details.isEmpty()) return;
                WeatherDetail details = findDetailForHour(adapter.details, hour);
                // indexOf finds the entry returned by findDetailForHour, so the target is its
                // position in the strip.
                smoothScroller.setTargetPosition(adapter.details.indexOf(details));
                RecyclerView.LayoutManager currentLayoutManager = Objects.requireNonNull(binding.currentDayOverview.getLayoutManager());
                currentLayoutManager.startSmoothScroll(smoothScroller);
            });
        }

        CharSequence searchText = binding.searchInput.getText();
        if(searchText == null || searchText.length() == 0) {
            initSearchSuggestions();
        }
    }

    /**
     * Expects a non-empty list in time order. It returns the entry whose hour equals currentHour;
     * otherwise, at the first later entry, it picks whichever neighbour is nearer, with ties going
     * to the earlier one; past the last entry it returns the last. Example with 06, 09 and 12:
     * hour 10 gives since 1 and until 2, so 09; hour 11 gives since 2 and until 1, so 12; hour 22
     * gives 12.
     */
    private static WeatherDetail findDetailForHour(ArrayList<WeatherDetail> details, int currentHour) {
        Calendar tempCalendar = Calendar.getInstance();
        WeatherDetail last = details.get(0);
        for (WeatherDetail detail : details) {
            tempCalendar.setTime(detail.getDate());
            int hour = tempCalendar.get(Calendar.HOUR_OF_DAY);
            if (hour == currentHour) {
                return detail;
            } if (hour > currentHour) {
                tempCalendar.setTime(last.getDate());
                int lastHour = tempCalendar.get(Calendar.HOUR_OF_DAY);
                int hoursSinceLast = currentHour - lastHour;
                int hoursUntilNext = hour - currentHour;
                // hoursSinceLast is negative when currentHour lies before the first entry, so the first
                // entry is kept.
                return (hoursSinceLast > hoursUntilNext) ? detail : last;
            }
            last = detail;
        }
        return last;
    }

    /**
     * Tints the drawable with the weather label color, for use as a compound drawable.
     */
    private Drawable getValueIcon(int resourceid) {
        return ImageUtil.getTintedDrawable(requireContext(), resourceid, getResources().getColor(R.color.intention_textWeatherLabel)
        );
    }

    @Override
    public void onAutoRefresh() {
        // Neither flag is set, so an automatic refresh is treated as neither initial nor user
        // triggered; it still reloads the forecast below.
        onMaybeForceRefresh(false, false);
    }

    protected final void showLoadingIndicator(@NonNull String progressKey, boolean visibility) {
        // Does nothing while the fragment is detached or when its activity is not a ProgressHost.
        if (isAdded() && getActivity() instanceof ProgressHost) {
            ((ProgressHost) getActivity()).setProgress(progressKey, visibility);
        }
    }

    @Override
    protected void onMaybeForceRefresh(boolean triggeredOnPageInitialOrCacheExpired, boolean userTriggeredFullRefresh) {
        super.onMaybeForceRefresh(triggeredOnPageInitialOrCacheExpired, userTriggeredFullRefresh);
        // Runs after the base class handling and reloads whatever location the view model holds.
        weatherViewModel.reloadWeatherForecast();
    }

    @Override
    public void onPause() {
        super.onPause();

        // dismiss search popup
        binding.searchInput.setOnFocusChangeListener(null);
        // The listener is removed before dismissing, so no later focus change reopens the popup
        // while paused.
        searchPopup.dismiss();

        // Pairs with the observe call in onResume.
        weatherViewModel.getWeatherForecastLoadingStatus().removeObservers(getViewLifecycleOwner());

        /*
         * Stop location updates
         */
        if (isRemoving()) {
            // Location updates stop only when the fragment is being removed, so an ordinary pause
            // keeps a running lookup alive.
            stopLocationUpdates();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are read once per fragment instance and reused for every focus change.
        elevation = requireContext().getResources().getDimension(R.dimen.drop_down_elevation);
        elevationFocus = requireContext().getResources().getDimension(R.dimen.drop_down_elevation_focus);

        // Each new home value rebuilds the mapping over the current location. Example: home "a"
        // with current "b" gives true, current "a" gives false, a current location without id
        // gives false, and a null home with any current id gives true.
        setAsHomeVisible = Transformations.switchMap(weatherViewModel.getHomeLocation(), home -> {
            String homeId = home != null ? home.getId() : null;
            return Transformations.map(weatherViewModel.getLocation(), curLoc -> {
                String curLocId = curLoc != null ? curLoc.getId() : null;
                return curLocId != null && !curLocId.equals(homeId);
            });
        });
    }

    @Override
    protected void doPiCall() {
        NtvApplication ntvApplication = AppFrameAccess.getApplication(this);
        // Tracks the weather rubric only when the provider finds one; the title is set from it
        // either way.
        Rubric rubric = ntvApplication.getRubricProvider().findRubric(MenuItemType.WEATHER, null);
        if(rubric != null) {
            PixelBroker.track(new RubricPixelEvent(rubric, getArguments()), ntvApplication);
        }
        ActionBarTitles.setTitle(FeedUtils.getRubricTitle(rubric), requireActivity());
    }

    @Override
    public final void onLocationFound(Location location) {
        // A null fix is ignored. The first non-null fix stops further updates, so one position
        // leads to one reverse search.
        if (location != null) {
            stopLocationUpdates();

            // A reverse search by latitude and longitude; the result is observed through three
            // LiveData streams: data, loading status and error.
            final Resource<List<WeatherLocation>> locationResource = WeatherRepository.searchLocation(location.getLatitude(), location.getLongitude(), AppFrameAccess.getApplication(this));
            locationResource.getLiveData().observe(getViewLifecycleOwner(), locations -> {
                // The first place found is loaded. An empty result only shows a message once
                // loading has finished, so empty values posted while loading stay silent.
                if (locations != null && locations.size() > 0) {
                    weatherViewModel.loadWeatherForecast(locations.get(0));
                } else {
                    final LoadingStatus loadingStatus = locationResource.getLoadingStatus();
                    if (loadingStatus == LoadingStatus.IDLE && getContext() != null) {
                        Utils.showToast(getContext(), R.string.weatherMessageNoLocation);
                    }
                }
            });

            locationResource.getLiveLoadingStatus().observe(getViewLifecycleOwner(), loadingStatus -> {
                final boolean visible = loadingStatus != LoadingStatus.IDLE;
                // The locating indicator follows this search until its status is IDLE again.
                showLoadingIndicator(PROGRESS_KEY_LOCATING, visible);
            });

            locationResource.getLiveError().observe(getViewLifecycleOwner(), error -> Utils.showToast(getContext(), R.string.weatherMessageNoLocation));
        }
    }

    @Override
    public void onLocationDenied() {
        // The three failure callbacks each switch off the locating indicator and show a message
        // matched to the cause.
        showLoadingIndicator(PROGRESS_KEY_LOCATING, false);
        Utils.showToast(getContext(), R.string.weatherMessageNoLocationPermission);
    }

    @Override
    public final void onLocationProviderDisabled() {
        showLoadingIndicator(PROGRESS_KEY_LOCATING, false);
        Utils.showToast(getContext(), R.string.weatherMessageNoLocationService);
    }

    @Override
    public void onLocationError(Exception error) {
        showLoadingIndicator(PROGRESS_KEY_LOCATING, false);
        Utils.showToast(getContext(), R.string.weatherMessageNoLocation);
    }

    /**
     * Safe to call repeatedly: the field is cleared after stopping, so a second call finds null
     * and does nothing.
     */
    private void stopLocationUpdates() {
        if (locationProvider != null) {
            locationProvider.stop();
            locationProvider = null;
        }
    }


    private void initSearchSuggestions() {
        // With no search text, the popup lists the recent locations held by the view model.
        final List<WeatherLocation> recentLocations = weatherViewModel.getRecentLocations();
        searchPopup.showSuggestions(recentLocations);
    }

    /**
     * Any earlier provider is stopped first, so only one provider reports to this listener; the
     * locating indicator stays on until a location callback turns it off.
     */
    protected void onAquireLocation() {
        stopLocationUpdates();
        locationProvider = new LocationProvider(requireActivity(), this);
        showLoadingIndicator(PROGRESS_KEY_LOCATING, true);
    }

    private void setLocationSearchSuggestionsResource(Resource<List<WeatherLocation>> locationSearchSuggestionsResource) {
        // Compared by identity. The old status observer is removed before the new one is added,
        // and a null resource also detaches the suggestion data.
        if (locationSearchSuggestionsResource != this.locationSearchSuggestionsResource) {
            if (this.locationSearchSuggestionsResource != null) {
                this.locationSearchSuggestionsResource.getLiveLoadingStatus().removeObserver(locationSearchLoadingStatusObserver);
            }

            this.locationSearchSuggestionsResource = locationSearchSuggestionsResource;

            if (this.locationSearchSuggestionsResource != null) {
                // Observed with the view lifecycle, so the observer goes away with the view as
                // well.
                this.locationSearchSuggestionsResource.getLiveLoadingStatus().observe(getViewLifecycleOwner(), locationSearchLoadingStatusObserver);
            } else {
                setLocationSearchSuggestions(null);
            }
        }
    }

    private void setLocationSearchSuggestions(LiveData liveData) {
        // Same swap pattern as the resource setter: identity check, remove, replace, then observe;
        // null clears the popup.
        if (liveData != locationSearchSuggestions) {
            if (locationSearchSuggestions != null) {
                locationSearchSuggestions.removeObserver(locationSearchSuggestionsObserver);
            }

            locationSearchSuggestions = liveData;

            if (locationSearchSuggestions != null) {
                locationSearchSuggestions.observe(getViewLifecycleOwner(), locationSearchSuggestionsObserver);
            } else {
                searchPopup.showNothing();
            }
        }
    }


    /**
     * Hourly rows for the calendar day of the first forecast day in the default time zone; details
     * on other days are left out.
     */
    private class CurrentDayOverviewAdapter extends RecyclerView.Adapter<CurrentDayOverviewAdapter.HourDetailViewHolder> {
        /**
         * Read by updateView's posted scroll to find the entry for the current hour.
         */
        ArrayList<WeatherDetail> details = new ArrayList<>(24);
        private final WeatherRubric rubric;

        CurrentDayOverviewAdapter(@Nullable WeatherForecast weatherForecast, WeatherRubric rubric) {
            this.rubric = rubric;
            if (weatherForecast != null) {
                // The day is taken from the forecast itself rather than the device clock, so the
                // strip matches the today values shown above it.
                DateUtil.Day today = new DateUtil.Day(weatherForecast.getForecastDays().get(0).getDate(), TimeZone.getDefault());

                for (WeatherDetailFromForecast forecast : weatherForecast.getForecastDetails()) {
                    if (today.contains(forecast.getDate())) {
                        details.add(forecast);
                    }
                }
            }
        }

        @NonNull
        @Override
        public HourDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HourDetailViewHolder(parent, rubric);
        }

        @Override
        public void onBindViewHolder(@NonNull HourDetailViewHolder holder, int position) {
            // Position maps directly into details, as there are no other row types.
            holder.onBind(details.get(position));
        }

        @Override
        public int getItemCount() {
            return details.size();
        }

        private class HourDetailViewHolder extends RecyclerView.ViewHolder {
            private WeatherRubric rubric;
            private final TextView hour;
            private final ImageView icon;
            private final TextView temperature;

            HourDetailViewHolder(@NonNull ViewGroup parent, WeatherRubric rubric) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_item_hourly_short, parent, false));
                this.rubric = rubric;
                hour = itemView.findViewById(R.id.hour);
                icon = itemView.findViewById(R.id.weatherIcon);
                temperature = itemView.findViewById(R.id.temperature);
            }

            @SuppressLint("DefaultLocale")
            void onBind(WeatherDetail detail) {
                // Shows the hour of the entry as HH:mm and its average temperature, with the icon
                // fetched by the base class.
                hour.setText(CommonUtils.formatDateWith(detail.getDate(), "HH:mm"));
                temperature.setText(String.format("%d°", detail.getAverageTemperature()));
                fetchWeatherIcon(detail.getIconWeatherTimed(), icon);
            }
        }
    }

    /**
     * Following days as rows: hourly details are grouped by calendar day, and each forecast day
     * other than the device's today that has details becomes a WeatherDay. Banners from
     * listBanners are then inserted between them.
     */
    private class NextDaysOverviewAdapter extends MultiTypeRecyclerViewAdapter {

        private class WeatherDay {
            final WeatherDetail daySummary;
            final ArrayList<WeatherDetail> details;

            WeatherDay(WeatherDetail day, ArrayList<WeatherDetail> details) {
                this.daySummary = day;
                this.details = details;
            }
        }

        /**
         * View type ids come from the holder class names, so each holder class gets a fixed id
         * that getItemViewType and onCreateViewHolder compare against.
         */
        private final int WEATHER_DAY_VIEW_TYPE = DayViewHolder.class.getSimpleName().hashCode();
        private final int BANNER_VIEW_TYPE = BannerViewHolder.class.getSimpleName().hashCode();

        private ArrayList<Object> items = new ArrayList<>(14);
        private BannerAdItemView emsAdItemView;
        private WeatherRubric rubric;

        NextDaysOverviewAdapter(@Nullable WeatherForecast weatherForecast, WeatherRubric rubric) {
            this.rubric = rubric;
            // One BannerAdItemView serves every banner row; its load callback refreshes the row of
            // the loaded banner.
            this.emsAdItemView = new BannerAdItemView(this::onBannerLoaded);
            if (weatherForecast != null) {
                // Unlike the hourly strip, "today" here is the device's current date.
                DateUtil.Day today = new DateUtil.Day(new Date(), TimeZone.getDefault());
                // Groups details by day; the TreeMap orders keys with DateUtil.Day's own ordering,
                // which the lookups below depend on.
                final Map<DateUtil.Day, ArrayList<WeatherDetail>> details = new TreeMap<>();
                for (WeatherDetail detail : weatherForecast.getForecastDetails()) {
                    final DateUtil.Day day = new DateUtil.Day(detail.getDate(), TimeZone.getDefault());

                    ArrayList<WeatherDetail> dayDetails = details.get(day);
                    if (dayDetails == null) {
                        dayDetails = new ArrayList<>(24);
                        details.put(day, dayDetails);
                    }
                    dayDetails.add(detail);
                }

                for (WeatherDetailFromForecast forecast : weatherForecast.getForecastDays()) {
                    if (!today.contains(forecast.getDate())) {
                        final DateUtil.Day day = new DateUtil.Day(forecast.getDate(), TimeZone.getDefault());
                        final ArrayList<WeatherDetail> dayDetails = details.get(day);
                        // Days without hourly details are left out, so each row has entries for
                        // its three slots.
                        if (CommonUtils.hasItems(dayDetails)) {
                            items.add(new WeatherDay(forecast, dayDetails));
                        }
                    }
                }

                // Adding i accounts for banners already inserted. Example with five day rows and
                // positions 1 and 3: the first goes to index 1, after the first day, and the
                // second to 3 + 1 = 4. An index equal to the size also fails the check below.
                for (int i = 0; i < listBanners.size(); i++) {
                    Advertisement banner = listBanners.get(i);
                    int index = banner.getListPosition() + i;

                    // banners beyond the end of the list are skipped
                    if(index < items.size())
                        items.add(index, banner);
                }
            }
        }

        private void onBannerLoaded(Advertisement advertisement) {
            // indexOf finds the banner's row through equals; a banner not in this list leaves the
            // rows untouched.
            int index = items.indexOf(advertisement);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            final Object item = getItem(position);
            if (item instanceof WeatherDay) {
                return WEATHER_DAY_VIEW_TYPE;
            } else if (item instanceof Advertisement) {
                return BANNER_VIEW_TYPE;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change when rows move.
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == WEATHER_DAY_VIEW_TYPE) {
                return new DayViewHolder(parent, rubric);
            } else if(viewType == BANNER_VIEW_TYPE) {
                return new BannerViewHolder(parent);
            } else {
                // Only day and banner rows exist; any other type fails loudly.
                throw new IllegalArgumentException("NextDaysOverviewAdapter: unhandled item type " + viewType);
            }
        }

        private class BannerViewHolder extends ViewHolder {
            public BannerViewHolder(ViewGroup parent) {
                // The view comes from the shared emsAdItemView, which also binds the advertisement
                // into it.
                super(NextDaysOverviewAdapter.this, emsAdItemView.createView(parent));
            }

            @Override
            public boolean canBindToItem(Object item) {
                return item instanceof Advertisement;
            }

            @Override
            public void onBind(Object item) {
                emsAdItemView.bind((Advertisement)item, itemView);
            }
        }

        private class DayViewHolder extends ViewHolder {
            private class Slot {
                private int targetHour;
                private final TextView hour;
                private final ImageView icon;
                private final TextView temp;

                Slot(int targetHour, TextView h, ImageView i, TextView t) {
                    this.targetHour = targetHour;
                    this.hour = h;
                    this.icon = i;
                    this.temp = t;
                }
            }

            private final TextView dayHeader;
            private final TextView temperature;
            private final TextView sunDuration;
            private final TextView rainRisk;
            private final TextView rainAmount;
            ArrayList<Slot> slots = new ArrayList<>(3);
            private WeatherRubric rubric;

            DayViewHolder(@NonNull ViewGroup parent, WeatherRubric rubric) {
                super(NextDaysOverviewAdapter.this, parent, R.layout.weather_row_day_overview);
                this.rubric = rubric;
                // Adding 1 maps the list position to a day index, because this list holds no entry
                // for today and today is index 0. Banner rows before it are not counted.
                itemView.setOnClickListener(view -> {
                    int position = getAdapterPosition();
                    int dayIndex = position + 1;
                    // Example with rows [day, banner, day, day]: position 3 gives 4, and one
                    // banner before it lowers that to 3, the third day after today.
                    for (int i = 0; i < position; i++) {
                        if (items.get(i) instanceof Advertisement) dayIndex--;
                    }
                    onShowDayDetails(dayIndex);
                });

                itemView.getContext();

                dayHeader = itemView.findViewById(R.id.dayHeader);
                final Drawable chevronRight = getResources().getDrawable(2131231009);
                DrawableCompat.setTint(chevronRight, getResources().getColor(R.color.intention_foregroundBlack));
                dayHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, chevronRight, null);

                // Three fixed target hours of 8, 14 and 20; each slot shows the entry nearest to
                // its hour, as chosen by findDetailForHour.
                slots.add(new Slot(8, itemView.findViewById(R.id.hourSlot1), itemView.findViewById(R.id.weatherIconSlot1), itemView.findViewById(R.id.temperatureSlot1)));
                slots.add(new Slot(14, itemView.findViewById(R.id.hourSlot2), itemView.findViewById(R.id.weatherIconSlot2), itemView.findViewById(R.id.temperatureSlot2)));
                slots.add(new Slot(20, itemView.findViewById(R.id.hourSlot3), itemView.findViewById(R.id.weatherIconSlot3), itemView.findViewById(R.id.temperatureSlot3)));
                temperature = itemView.findViewById(R.id.temperature);
                sunDuration = itemView.findViewById(R.id.sunDuration);
                sunDuration.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(R.drawable.weather_icon_sun_duration), null, null, null);
                rainRisk = itemView.findViewById(R.id.rainRisk);
                rainRisk.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(R.drawable.weather_icon_umbrella), null, null, null);
                rainAmount = itemView.findViewById(R.id.rainAmount);
                rainAmount.setCompoundDrawablesWithIntrinsicBounds(getValueIcon(R.drawable.weather_icon_umbrella), null, null, null);
            }

            @Override
            public boolean canBindToItem(Object item) {
                return item instanceof WeatherDay;
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onBind(Object rawItem) {
                if (rawItem instanceof WeatherDay) {
                    WeatherDay item = (WeatherDay) rawItem;
                    Context ctx = itemView.getContext();

                    // The header shows the weekday name and the date, built from the same HTML
                    // format string as the today header.
                    dayHeader.setText(Html.fromHtml(ctx.getString(R.string.weatherFormatDay, CommonUtils.formatDateWith(item.daySummary.getDate(), "EEEE"), CommonUtils.formatDateWith(item.daySummary.getDate(), "dd.MM."))));
                    temperature.setText(buildTemperaturString(item, ctx));
                    sunDuration.setText(String.format("%s h", item.daySummary.getSunDuration()));
                    rainRisk.setText(String.format("%d %%", item.daySummary.getRainChance()));
                    rainAmount.setText(String.format("%.1f l/m²", item.daySummary.getRainAmount()));

                    for (Slot slot : slots) {
                        // item.details comes from a day that passed CommonUtils.hasItems in the
                        // adapter constructor.
                        WeatherDetail detail = findDetailForHour(item.details, slot.targetHour);
                        slot.hour.setText(CommonUtils.formatDateWith(detail.getDate(), "HH:mm"));
                        slot.temp.setText(String.format("%d°", detail.getAverageTemperature()));
                        loadWeatherIcon(detail, slot.icon);
                    }
                }
            }

            @SuppressLint("DefaultLocale")
            private CharSequence buildTemperaturString(WeatherDay item, Context ctx) {
                SpannableStringBuilder temp = new SpannableStringBuilder();
                temp.append(String.format("%d°", item.daySummary.getTemperatureMax()))
                        .setSpan(
                                new ForegroundColorSpan(ctx.getResources().getColor(R.color.intention_temperatureHot)),
                                0, temp.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int pos = temp.length();
                temp.append(" / ")
                        .setSpan(
                                new ForegroundColorSpan(ctx.getResources().getColor(R.color.intention_foreground)),
                                pos, temp.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                pos = temp.length();
                temp.append(String.format("%d°", item.daySummary.getTemperatureMin()))
                        .setSpan(
                                new ForegroundColorSpan(ctx.getResources().getColor(R.color.intention_temperatureCold)),
                                pos, temp.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return temp;
            }

            /**
             * Without a rubric or an icon URL the view keeps its previous image. The URL is stored
             * as a tag so a result arriving after the view has been rebound to another URL is
             * dropped; images are loaded from the file cache only.
             */
            private void loadWeatherIcon(WeatherDetail detail, final ImageView view) {
                if (rubric == null) return;
                final String url = rubric.getWeatherIconUrl(detail.getIconWeatherTimed());
                if (CommonUtils.isEmpty(url)) return;
                view.setTag(url);
                new FetchImageTask(
                        url,
                        FetchImageTask.CachingStrategy.FILECACHE_ONLY, view.getContext().getApplicationContext())
                        .execute(new BitmapCallback[]{bitmap -> {
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }});
            }
        }
    }
}
