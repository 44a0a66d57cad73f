/*
 * Turns the weather forecast layout into an object of typed view references, so callers do not
 * look views up again. inflate builds the view tree from the layout resource and passes its root
 * to bind. bind resolves each required child by id inside a labeled block: the first lookup that
 * returns null leaves the block, and the id it recorded becomes a resource name in the thrown
 * NullPointerException. The constructor runs only after every lookup has succeeded, and it keeps
 * the views that callers reach through public final fields and getRoot.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import de.eldelio.ntv.newsreader.lib.R;
import de.syvovio.weather.TemperatureGraphView;

/**
 * Instances come only from bind, because the constructor is private. Once built, a binding holds
 * fixed references to views of one tree and never looks them up again.
 */
public final class FragmentWeatherForecastBinding {
  /**
   * This is the tree's root, which getRoot returns. bind casts the root to CoordinatorLayout only
   * after all child lookups pass, so a layout with a different root type throws ClassCastException
   * at that point.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView buttonEditLocations;

  @NonNull
  public final ImageView buttonLocate;

  @NonNull
  public final RecyclerView currentDayOverview;

  @NonNull
  public final ConstraintLayout currentLocationContainer;

  @NonNull
  public final TextView dawnTime;

  @NonNull
  public final TextView duskTime;

  @NonNull
  public final TextView headerNextDays;

  @NonNull
  public final TextView highTempToday;

  @NonNull
  public final AppBarLayout locationBar;

  @NonNull
  public final TextView locationCountry;

  @NonNull
  public final View locationDivider;

  @NonNull
  public final ImageView locationDrowpdownIcon;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final TextView lowTempToday;

  @NonNull
  public final NestedScrollView mainScroller;

  @NonNull
  public final RecyclerView nextDaysList;

  @NonNull
  public final TextView rainAmount;

  @NonNull
  public final TextView rainRisk;

  @NonNull
  public final TextView sunDuration;

  @NonNull
  public final TemperatureGraphView temperatureGraph;

  @NonNull
  public final TextView today;

  @NonNull
  public final ImageView windDirectionIcon;

  @NonNull
  public final TextView windSpeed;

  /**
   * The parameter order matches the argument list at the end of bind, which runs alphabetically by
   * id. A parameter added here must be added at the same position in that call.
   */
  private FragmentWeatherForecastBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdBinding bottomAd, @NonNull TextView buttonEditLocations,
      @NonNull ImageView buttonLocate, @NonNull Barrier contentBottom,
      @NonNull ConstraintLayout currentDayDetails, @NonNull RecyclerView currentDayOverview,
      @NonNull ConstraintLayout currentLocationContainer, @NonNull TextView dawnTime,
      @NonNull TextView duskTime, @NonNull TextView headerNextDays, @NonNull TextView headerToday,
      @NonNull TextView highTempToday, @NonNull AppBarLayout locationBar,
      @NonNull TextView locationCountry, @NonNull View locationDivider,
      @NonNull ImageView locationDrowpdownIcon, @NonNull TextView locationName,
      @NonNull TextView lowTempToday, @NonNull NestedScrollView mainScroller,
      @NonNull ViewStub midAd1, @NonNull ViewStub midAd2, @NonNull ViewStub midAd3,
      @NonNull ViewStub midAd4, @NonNull ViewStub midAd5, @NonNull RecyclerView nextDaysList,
      @NonNull TextView rainAmount, @NonNull TextView rainRisk, @NonNull TextView sunDuration,
      @NonNull ConstraintLayout tempBlock, @NonNull TemperatureGraphView temperatureGraph,
      @NonNull TextView today, @NonNull BannerAdBinding topAd, @NonNull Guideline verticalCenter,
      @NonNull LinearLayout weatherContent, @NonNull ImageView windDirectionIcon,
      @NonNull TextView windSpeed) {
    this.rootView = rootView;
    this.buttonEditLocations = buttonEditLocations;
    this.buttonLocate = buttonLocate;
    this.currentDayOverview = currentDayOverview;
    this.currentLocationContainer = currentLocationContainer;
    this.dawnTime = dawnTime;
    this.duskTime = duskTime;
    this.headerNextDays = headerNextDays;
    this.highTempToday = highTempToday;
    this.locationBar = locationBar;
    this.locationCountry = locationCountry;
    this.locationDivider = locationDivider;
    this.locationDrowpdownIcon = locationDrowpdownIcon;
    this.locationName = locationName;
    this.lowTempToday = lowTempToday;
    this.mainScroller = mainScroller;
    this.nextDaysList = nextDaysList;
    this.rainAmount = rainAmount;
    this.rainRisk = rainRisk;
    this.sunDuration = sunDuration;
    this.temperatureGraph = temperatureGraph;
    this.today = today;
    this.windDirectionIcon = windDirectionIcon;
    this.windSpeed = windSpeed;
  }

  /**
   * Returns the view that bind received. After inflate with attachToParent true, this is the same
   * view that was added to parent.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeatherForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root instead of
    // parent, which is the view that bind must receive and cast.
    View root = inflater.inflate(R.layout.fragment_weather_forecast, parent, false);
    // parent is marked @Nullable, but when attachToParent is true it must be non-null, or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes bind throw here, after the view may already have been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentWeatherForecastBinding bind(@NonNull View rootView) {
    // id holds the view that is missing when the block is left early.
    int id;
    // Each failed check breaks out of this block and skips the return, so control reaches the
    // resource-name lookup below. The lookups run in this order, so if both bottomAd and windSpeed
    // are absent, the error names bottomAd.
    missingId: {
      id = R.id.bottomAd;
      // findChildViewById searches rootView's descendants for the id, and returns null rather than
      // throwing when nothing matches.
      View bottomAd = ViewBindings.findChildViewById(rootView, id);
      if (bottomAd == null) {
        break missingId;
      }
      // The found view is passed straight to BannerAdBinding.bind, so any exception from that call
      // ends this method before the remaining lookups run.
      BannerAdBinding binding_bottomAd = BannerAdBinding.bind(bottomAd);

      id = R.id.buttonEditLocations;
      // The lookup's generic return type is inferred from this variable. A view with this id but a
      // different class fails with ClassCastException here, not with the missing-view error.
      TextView buttonEditLocations = ViewBindings.findChildViewById(rootView, id);
      if (buttonEditLocations == null) {
        break missingId;
      }

      id = R.id.buttonLocate;
      ImageView buttonLocate = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocate == null) {
        break missingId;
      }

      // Barrier is a ConstraintLayout helper that is itself a View, so the same id lookup finds it
      // and it is required like any other child.
      id = R.id.contentBottom;
      Barrier contentBottom = ViewBindings.findChildViewById(rootView, id);
      if (contentBottom == null) {
        break missingId;
      }

      id = R.id.currentDayDetails;
      ConstraintLayout currentDayDetails = ViewBindings.findChildViewById(rootView, id);
      if (currentDayDetails == null) {
        break missingId;
      }

      id = R.id.currentDayOverview;
      RecyclerView currentDayOverview = ViewBindings.findChildViewById(rootView, id);
      if (currentDayOverview == null) {
        break missingId;
      }

      id = R.id.currentLocationContainer;
      ConstraintLayout currentLocationContainer = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationContainer == null) {
        break missingId;
      }

      id = R.id.dawnTime;
      TextView dawnTime = ViewBindings.findChildViewById(rootView, id);
      if (dawnTime == null) {
        break missingId;
      }

      id = R.id.duskTime;
      TextView duskTime = ViewBindings.findChildViewById(rootView, id);
      if (duskTime == null) {
        break missingId;
      }

      id = R.id.headerNextDays;
      TextView headerNextDays = ViewBindings.findChildViewById(rootView, id);
      if (headerNextDays == null) {
        break missingId;
      }

      id = R.id.headerToday;
      // headerToday, like several other ids checked here, has no public field, yet removing it
      // from the layout still makes bind throw.
      TextView headerToday = ViewBindings.findChildViewById(rootView, id);
      if (headerToday == null) {
        break missingId;
      }

      id = R.id.highTempToday;
      TextView highTempToday = ViewBindings.findChildViewById(rootView, id);
      if (highTempToday == null) {
        break missingId;
      }

      id = R.id.locationBar;
      AppBarLayout locationBar = ViewBindings.findChildViewById(rootView, id);
      if (locationBar == null) {
        break missingId;
      }

      id = R.id.locationCountry;
      TextView locationCountry = ViewBindings.findChildViewById(rootView, id);
      if (locationCountry == null) {
        break missingId;
      }

      id = R.id.locationDivider;
      View locationDivider = ViewBindings.findChildViewById(rootView, id);
      if (locationDivider == null) {
        break missingId;
      }

      id = R.id.locationDrowpdownIcon;
      ImageView locationDrowpdownIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationDrowpdownIcon == null) {
        break missingId;
      }

      id = R.id.locationName;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.lowTempToday;
      TextView lowTempToday = ViewBindings.findChildViewById(rootView, id);
      if (lowTempToday == null) {
        break missingId;
      }

      id = R.id.mainScroller;
      NestedScrollView mainScroller = ViewBindings.findChildViewById(rootView, id);
      if (mainScroller == null) {
        break missingId;
      }

      id = R.id.midAd_1;
      // A ViewStub removes itself from its parent when it is inflated. Calling bind on a tree
      // whose stubs were already inflated therefore fails at this lookup, unless the inflated view
      // carries the same id.
      ViewStub midAd1 = ViewBindings.findChildViewById(rootView, id);
      if (midAd1 == null) {
        break missingId;
      }

      id = R.id.midAd_2;
      ViewStub midAd2 = ViewBindings.findChildViewById(rootView, id);
      if (midAd2 == null) {
        break missingId;
      }

      id = R.id.midAd_3;
      ViewStub midAd3 = ViewBindings.findChildViewById(rootView, id);
      if (midAd3 == null) {
        break missingId;
      }

      id = R.id.midAd_4;
      ViewStub midAd4 = ViewBindings.findChildViewById(rootView, id);
      if (midAd4 == null) {
        break missingId;
      }

      id = R.id.midAd_5;
      ViewStub midAd5 = ViewBindings.findChildViewById(rootView, id);
      if (midAd5 == null) {
        break missingId;
      }

      id = R.id.nextDaysList;
      RecyclerView nextDaysList = ViewBindings.findChildViewById(rootView, id);
      if (nextDaysList == null) {
        break missingId;
      }

      id = R.id.rainAmount;
      TextView rainAmount = ViewBindings.findChildViewById(rootView, id);
      if (rainAmount == null) {
        break missingId;
      }

      id = R.id.rainRisk;
      TextView rainRisk = ViewBindings.findChildViewById(rootView, id);
      if (rainRisk == null) {
        break missingId;
      }

      id = R.id.sunDuration;
      TextView sunDuration = ViewBindings.findChildViewById(rootView, id);
      if (sunDuration == null) {
        break missingId;
      }

      id = R.id.tempBlock;
      ConstraintLayout tempBlock = ViewBindings.findChildViewById(rootView, id);
      if (tempBlock == null) {
        break missingId;
      }

      id = R.id.temperatureGraph;
      // TemperatureGraphView comes from another package. The layout must declare this exact class,
      // or the cast implied by the assignment fails.
      TemperatureGraphView temperatureGraph = ViewBindings.findChildViewById(rootView, id);
      if (temperatureGraph == null) {
        break missingId;
      }

      id = R.id.today;
      TextView today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      id = R.id.topAd;
      View topAd = ViewBindings.findChildViewById(rootView, id);
      if (topAd == null) {
        break missingId;
      }
      // The second banner slot goes through the same nested binding as bottomAd. Its failures
      // surface only after every earlier lookup has passed.
      BannerAdBinding binding_topAd = BannerAdBinding.bind(topAd);

      id = R.id.verticalCenter;
      // Guideline is also a View subclass, so a layout that drops the guideline breaks bind even
      // though callers never use it.
      Guideline verticalCenter = ViewBindings.findChildViewById(rootView, id);
      if (verticalCenter == null) {
        break missingId;
      }

      id = R.id.weatherContent;
      LinearLayout weatherContent = ViewBindings.findChildViewById(rootView, id);
      if (weatherContent == null) {
        break missingId;
      }

      id = R.id.windDirectionIcon;
      ImageView windDirectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (windDirectionIcon == null) {
        break missingId;
      }

      id = R.id.windSpeed;
      TextView windSpeed = ViewBindings.findChildViewById(rootView, id);
      if (windSpeed == null) {
        break missingId;
      }

      // This line is reached only when every lookup above found its view. The cast of rootView is
      // the last check that can fail.
      return new FragmentWeatherForecastBinding((CoordinatorLayout) rootView, binding_bottomAd,
          buttonEditLocations, buttonLocate, contentBottom, currentDayDetails, currentDayOverview,
          currentLocationContainer, dawnTime, duskTime, headerNextDays, headerToday, highTempToday,
          locationBar, locationCountry, locationDivider, locationDrowpdownIcon, locationName,
          lowTempToday, mainScroller, midAd1, midAd2, midAd3, midAd4, midAd5, nextDaysList,
          rainAmount, rainRisk, sunDuration, tempBlock, temperatureGraph, today, binding_topAd,
          verticalCenter, weatherContent, windDirectionIcon, windSpeed);
    }
    // id still holds the value from the failed step. getResourceName turns it into the
    // package:id/entry form; for example, a missing windSpeed yields a name ending in
    // id/windSpeed. An id unknown to the resources would throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and is not caught here, so it reaches whoever called bind or
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
