/*
 * Binds the view tree inflated from fragment_weather_forecast, with a CoordinatorLayout root, to
 * forty public fields. topAd and bottomAd hold nested AdBannerBinding objects built from the views
 * found under their IDs rather than the views themselves. Five fields are ViewStub placeholders
 * that are located but never inflated here. inflate passes the inflated root to bind, which runs
 * the lookups in field declaration order, casting each result and stopping at the first null. No
 * instance is ever built unless every lookup succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.weather.TemperatureGraphView;
import util.ViewFinder;

public final class WeatherForecastBinding {
  /**
   * Private root, returned as-is by getRoot; bind requires it to be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds a nested binding, not a view: bind passes the view found under R.id.bottomAd to
   * AdBannerBinding.bind and stores what that returns.
   */
  @NonNull
  public final AdBannerBinding bottomAd;

  @NonNull
  public final ConstraintLayout confirmSetAsHome;

  @NonNull
  public final ImageView confirmSetAsHomeCheck;

  @NonNull
  public final ImageView confirmSetAsHomeClose;

  @NonNull
  public final TextView confirmSetAsHomeMessage;

  @NonNull
  public final TextView confirmSetAsHomeTitle;

  /**
   * A ConstraintLayout Barrier is an invisible helper that positions views from the edges of the
   * views it references; it must still be present for bind to succeed.
   */
  @NonNull
  public final Barrier contentBottom;

  @NonNull
  public final ConstraintLayout currentDayDetails;

  @NonNull
  public final RecyclerView currentDayOverview;

  @NonNull
  public final TextView dawnTime;

  @NonNull
  public final TextView duskTime;

  @NonNull
  public final TextView headerNextDays;

  @NonNull
  public final TextView headerToday;

  @NonNull
  public final TextView highTempToday;

  @NonNull
  public final AppBarLayout locationBar;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final TextView lowTempToday;

  @NonNull
  public final NestedScrollView mainScroller;

  /**
   * Stub reference found at bind time; once a ViewStub is inflated it removes itself from its
   * parent, so the field then points at a view no longer in the layout, and a second inflate call
   * on it throws.
   */
  @NonNull
  public final ViewStub midAd1;

  @NonNull
  public final ViewStub midAd2;

  @NonNull
  public final ViewStub midAd3;

  @NonNull
  public final ViewStub midAd4;

  @NonNull
  public final ViewStub midAd5;

  @NonNull
  public final RecyclerView nextDaysList;

  @NonNull
  public final TextView rainAmount;

  @NonNull
  public final TextView rainRisk;

  /**
   * Found like any other view; bind attaches no listeners, so input handling is left to whoever
   * holds the binding.
   */
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchInputClear;

  @NonNull
  public final ImageView searchInputIcon;

  @NonNull
  public final ConstraintLayout searchInputLayout;

  @NonNull
  public final TextView setAsHome;

  @NonNull
  public final TextView sunDuration;

  @NonNull
  public final ConstraintLayout tempBlock;

  @NonNull
  public final TemperatureGraphView temperatureGraph;

  @NonNull
  public final TextView today;

  /**
   * Nested binding built from the view under R.id.topAd, which comes late in bind's order, after
   * today.
   */
  @NonNull
  public final AdBannerBinding topAd;

  /**
   * A Guideline is a ConstraintLayout positioning helper; bind requires it like any other view.
   */
  @NonNull
  public final Guideline verticalCenter;

  @NonNull
  public final LinearLayout weatherContent;

  @NonNull
  public final ImageView windDirectionIcon;

  @NonNull
  public final TextView windSpeed;

  /**
   * Private; bind is the only caller, and it supplies the forty-one arguments in field order, with
   * the two ad arguments already wrapped as bindings.
   */
  private WeatherForecastBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AdBannerBinding bottomAd, @NonNull ConstraintLayout confirmSetAsHome,
      @NonNull ImageView confirmSetAsHomeCheck, @NonNull ImageView confirmSetAsHomeClose,
      @NonNull TextView confirmSetAsHomeMessage, @NonNull TextView confirmSetAsHomeTitle,
      @NonNull Barrier contentBottom, @NonNull ConstraintLayout currentDayDetails,
      @NonNull RecyclerView currentDayOverview, @NonNull TextView dawnTime,
      @NonNull TextView duskTime, @NonNull TextView headerNextDays, @NonNull TextView headerToday,
      @NonNull TextView highTempToday, @NonNull AppBarLayout locationBar,
      @NonNull TextView locationLabel, @NonNull TextView lowTempToday,
      @NonNull NestedScrollView mainScroller, @NonNull ViewStub midAd1, @NonNull ViewStub midAd2,
      @NonNull ViewStub midAd3, @NonNull ViewStub midAd4, @NonNull ViewStub midAd5,
      @NonNull RecyclerView nextDaysList, @NonNull TextView rainAmount, @NonNull TextView rainRisk,
      @NonNull EditText searchInput, @NonNull ImageView searchInputClear,
      @NonNull ImageView searchInputIcon, @NonNull ConstraintLayout searchInputLayout,
      @NonNull TextView setAsHome, @NonNull TextView sunDuration,
      @NonNull ConstraintLayout tempBlock, @NonNull TemperatureGraphView temperatureGraph,
      @NonNull TextView today, @NonNull AdBannerBinding topAd, @NonNull Guideline verticalCenter,
      @NonNull LinearLayout weatherContent, @NonNull ImageView windDirectionIcon,
      @NonNull TextView windSpeed) {
    this.rootView = rootView;
    this.bottomAd = bottomAd;
    this.confirmSetAsHome = confirmSetAsHome;
    this.confirmSetAsHomeCheck = confirmSetAsHomeCheck;
    this.confirmSetAsHomeClose = confirmSetAsHomeClose;
    this.confirmSetAsHomeMessage = confirmSetAsHomeMessage;
    this.confirmSetAsHomeTitle = confirmSetAsHomeTitle;
    this.contentBottom = contentBottom;
    this.currentDayDetails = currentDayDetails;
    this.currentDayOverview = currentDayOverview;
    this.dawnTime = dawnTime;
    this.duskTime = duskTime;
    this.headerNextDays = headerNextDays;
    this.headerToday = headerToday;
    this.highTempToday = highTempToday;
    this.locationBar = locationBar;
    this.locationLabel = locationLabel;
    this.lowTempToday = lowTempToday;
    this.mainScroller = mainScroller;
    this.midAd1 = midAd1;
    this.midAd2 = midAd2;
    this.midAd3 = midAd3;
    this.midAd4 = midAd4;
    this.midAd5 = midAd5;
    this.nextDaysList = nextDaysList;
    this.rainAmount = rainAmount;
    this.rainRisk = rainRisk;
    this.searchInput = searchInput;
    this.searchInputClear = searchInputClear;
    this.searchInputIcon = searchInputIcon;
    this.searchInputLayout = searchInputLayout;
    this.setAsHome = setAsHome;
    this.sunDuration = sunDuration;
    this.tempBlock = tempBlock;
    this.temperatureGraph = temperatureGraph;
    this.today = today;
    this.topAd = topAd;
    this.verticalCenter = verticalCenter;
    this.weatherContent = weatherContent;
    this.windDirectionIcon = windDirectionIcon;
    this.windSpeed = windSpeed;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the CoordinatorLayout root rather than parent is returned and
    // passed to bind; parent still supplies the layout parameters.
    View root = inflater.inflate(R.layout.fragment_weather_forecast, parent, false);
    // A true attachToParent needs a non-null parent, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherForecastBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so the message after the labeled block
    // names the first view that was not found.
    int id;
    // Shared scratch variable for the two ad lookups; it is reassigned for topAd, so it holds only
    // the last ad view when the block ends.
    View view;
    missingId: {
    id = R.id.bottomAd;
    view = ViewFinder.find(rootView, R.id.bottomAd);
    // Assigned only after the null check, so a missing bottomAd view breaks out before
    // AdBannerBinding.bind is ever called.
    AdBannerBinding bottomAd_binding;
    if (view == null) {
      break missingId;
    }
    // Anything AdBannerBinding.bind throws propagates out of this method, since nothing here
    // catches it, and the later lookups do not run.
    bottomAd_binding = AdBannerBinding.bind(view);
    id = R.id.confirm_set_as_home;
    // Lookups follow the field order; if both confirm_set_as_home and windSpeed are absent, only
    // confirm_set_as_home is reported, because the first null breaks out.
    ConstraintLayout confirmSetAsHome = (ConstraintLayout) ViewFinder.find(rootView, R.id.confirm_set_as_home);
    if (confirmSetAsHome == null) {
      break missingId;
    }
    id = R.id.confirm_set_as_home_check;
    ImageView confirmSetAsHomeCheck = (ImageView) ViewFinder.find(rootView, R.id.confirm_set_as_home_check);
    if (confirmSetAsHomeCheck == null) {
      break missingId;
    }
    id = R.id.confirm_set_as_home_close;
    ImageView confirmSetAsHomeClose = (ImageView) ViewFinder.find(rootView, R.id.confirm_set_as_home_close);
    if (confirmSetAsHomeClose == null) {
      break missingId;
    }
    id = R.id.confirm_set_as_home_message;
    TextView confirmSetAsHomeMessage = (TextView) ViewFinder.find(rootView, R.id.confirm_set_as_home_message);
    if (confirmSetAsHomeMessage == null) {
      break missingId;
    }
    id = R.id.confirm_set_as_home_title;
    TextView confirmSetAsHomeTitle = (TextView) ViewFinder.find(rootView, R.id.confirm_set_as_home_title);
    if (confirmSetAsHomeTitle == null) {
      break missingId;
    }
    id = R.id.contentBottom;
    // Cast to Barrier: a view of another type under this ID throws ClassCastException, not the
    // missing-view error.
    Barrier contentBottom = (Barrier) ViewFinder.find(rootView, R.id.contentBottom);
    if (contentBottom == null) {
      break missingId;
    }
    id = R.id.currentDayDetails;
    ConstraintLayout currentDayDetails = (ConstraintLayout) ViewFinder.find(rootView, R.id.currentDayDetails);
    if (currentDayDetails == null) {
      break missingId;
    }
    id = R.id.currentDayOverview;
    RecyclerView currentDayOverview = (RecyclerView) ViewFinder.find(rootView, R.id.currentDayOverview);
    if (currentDayOverview == null) {
      break missingId;
    }
    id = R.id.dawnTime;
    TextView dawnTime = (TextView) ViewFinder.find(rootView, R.id.dawnTime);
    if (dawnTime == null) {
      break missingId;
    }
    id = R.id.duskTime;
    TextView duskTime = (TextView) ViewFinder.find(rootView, R.id.duskTime);
    if (duskTime == null) {
      break missingId;
    }
    id = R.id.headerNextDays;
    TextView headerNextDays = (TextView) ViewFinder.find(rootView, R.id.headerNextDays);
    if (headerNextDays == null) {
      break missingId;
    }
    id = R.id.headerToday;
    TextView headerToday = (TextView) ViewFinder.find(rootView, R.id.headerToday);
    if (headerToday == null) {
      break missingId;
    }
    id = R.id.highTempToday;
    TextView highTempToday = (TextView) ViewFinder.find(rootView, R.id.highTempToday);
    if (highTempToday == null) {
      break missingId;
    }
    id = R.id.locationBar;
    // Cast to the material AppBarLayout; a plain view under locationBar would throw
    // ClassCastException.
    AppBarLayout locationBar = (AppBarLayout) ViewFinder.find(rootView, R.id.locationBar);
    if (locationBar == null) {
      break missingId;
    }
    id = R.id.location_label;
    TextView locationLabel = (TextView) ViewFinder.find(rootView, R.id.location_label);
    if (locationLabel == null) {
      break missingId;
    }
    id = R.id.lowTempToday;
    TextView lowTempToday = (TextView) ViewFinder.find(rootView, R.id.lowTempToday);
    if (lowTempToday == null) {
      break missingId;
    }
    id = R.id.mainScroller;
    NestedScrollView mainScroller = (NestedScrollView) ViewFinder.find(rootView, R.id.mainScroller);
    if (mainScroller == null) {
      break missingId;
    }
    id = R.id.midAd_1;
    // The five stubs are only located here and never inflated, so bind creates none of their
    // content; each one still has to be found or bind fails.
    ViewStub midAd1 = (ViewStub) ViewFinder.find(rootView, R.id.midAd_1);
    if (midAd1 == null) {
      break missingId;
    }
    id = R.id.midAd_2;
    ViewStub midAd2 = (ViewStub) ViewFinder.find(rootView, R.id.midAd_2);
    if (midAd2 == null) {
      break missingId;
    }
    id = R.id.midAd_3;
    ViewStub midAd3 = (ViewStub) ViewFinder.find(rootView, R.id.midAd_3);
    if (midAd3 == null) {
      break missingId;
    }
    id = R.id.midAd_4;
    ViewStub midAd4 = (ViewStub) ViewFinder.find(rootView, R.id.midAd_4);
    if (midAd4 == null) {
      break missingId;
    }
    id = R.id.midAd_5;
    ViewStub midAd5 = (ViewStub) ViewFinder.find(rootView, R.id.midAd_5);
    if (midAd5 == null) {
      break missingId;
    }
    id = R.id.nextDaysList;
    RecyclerView nextDaysList = (RecyclerView) ViewFinder.find(rootView, R.id.nextDaysList);
    if (nextDaysList == null) {
      break missingId;
    }
    id = R.id.rainAmount;
    TextView rainAmount = (TextView) ViewFinder.find(rootView, R.id.rainAmount);
    if (rainAmount == null) {
      break missingId;
    }
    id = R.id.rainRisk;
    TextView rainRisk = (TextView) ViewFinder.find(rootView, R.id.rainRisk);
    if (rainRisk == null) {
      break missingId;
    }
    id = R.id.searchInput;
    EditText searchInput = (EditText) ViewFinder.find(rootView, R.id.searchInput);
    if (searchInput == null) {
      break missingId;
    }
    id = R.id.searchInputClear;
    ImageView searchInputClear = (ImageView) ViewFinder.find(rootView, R.id.searchInputClear);
    if (searchInputClear == null) {
      break missingId;
    }
    id = R.id.searchInputIcon;
    ImageView searchInputIcon = (ImageView) ViewFinder.find(rootView, R.id.searchInputIcon);
    if (searchInputIcon == null) {
      break missingId;
    }
    id = R.id.searchInputLayout;
    ConstraintLayout searchInputLayout = (ConstraintLayout) ViewFinder.find(rootView, R.id.searchInputLayout);
    if (searchInputLayout == null) {
      break missingId;
    }
    id = R.id.set_as_home;
    TextView setAsHome = (TextView) ViewFinder.find(rootView, R.id.set_as_home);
    if (setAsHome == null) {
      break missingId;
    }
    id = R.id.sunDuration;
    TextView sunDuration = (TextView) ViewFinder.find(rootView, R.id.sunDuration);
    if (sunDuration == null) {
      break missingId;
    }
    id = R.id.tempBlock;
    ConstraintLayout tempBlock = (ConstraintLayout) ViewFinder.find(rootView, R.id.tempBlock);
    if (tempBlock == null) {
      break missingId;
    }
    id = R.id.temperatureGraph;
    // TemperatureGraphView is a custom class; the cast requires the view under this ID to be that
    // class or a subclass of it.
    TemperatureGraphView temperatureGraph = (TemperatureGraphView) ViewFinder.find(rootView, R.id.temperatureGraph);
    if (temperatureGraph == null) {
      break missingId;
    }
    id = R.id.today;
    TextView today = (TextView) ViewFinder.find(rootView, R.id.today);
    if (today == null) {
      break missingId;
    }
    id = R.id.topAd;
    // view is reused from the bottomAd lookup; the bottomAd binding is already built by this
    // point, so overwriting view loses nothing.
    view = ViewFinder.find(rootView, R.id.topAd);
    AdBannerBinding topAd_binding;
    if (view == null) {
      break missingId;
    }
    // As with bottomAd, the nested binding is built partway through the lookups, so a failure
    // inside it stops bind before verticalCenter and the rest are checked.
    topAd_binding = AdBannerBinding.bind(view);
    id = R.id.verticalCenter;
    Guideline verticalCenter = (Guideline) ViewFinder.find(rootView, R.id.verticalCenter);
    if (verticalCenter == null) {
      break missingId;
    }
    id = R.id.weatherContent;
    LinearLayout weatherContent = (LinearLayout) ViewFinder.find(rootView, R.id.weatherContent);
    if (weatherContent == null) {
      break missingId;
    }
    id = R.id.windDirectionIcon;
    ImageView windDirectionIcon = (ImageView) ViewFinder.find(rootView, R.id.windDirectionIcon);
    if (windDirectionIcon == null) {
      break missingId;
    }
    id = R.id.windSpeed;
    TextView windSpeed = (TextView) ViewFinder.find(rootView, R.id.windSpeed);
    if (windSpeed == null) {
      break missingId;
    }
    // rootView is cast only here, after all forty lookups, so a root that is not a
    // CoordinatorLayout fails with ClassCastException even when every child was found.
    return new WeatherForecastBinding((CoordinatorLayout) rootView, bottomAd_binding,
        confirmSetAsHome, confirmSetAsHomeCheck, confirmSetAsHomeClose, confirmSetAsHomeMessage,
        confirmSetAsHomeTitle, contentBottom, currentDayDetails, currentDayOverview, dawnTime,
        duskTime, headerNextDays, headerToday, highTempToday, locationBar, locationLabel,
        lowTempToday, mainScroller, midAd1, midAd2, midAd3, midAd4, midAd5, nextDaysList, rainAmount,
        rainRisk, searchInput, searchInputClear, searchInputIcon, searchInputLayout, setAsHome,
        sunDuration, tempBlock, temperatureGraph, today, topAd_binding, verticalCenter,
        weatherContent, windDirectionIcon, windSpeed);
    }
    // getResourceName maps the numeric id to its package:type/entry name; for the two ad lookups,
    // the name is that of the slot's own ID, bottomAd or topAd, not of a view inside the banner.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown in place of returning a partially filled binding: no instance is constructed unless
    // all forty lookups succeeded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
