/*
 * Checks that a list_item_weather_hour_detail row contains every required child view and returns a
 * binding once all of them are found. bind looks up eleven ids in order: the details guideline,
 * hour start and end, rain amount and risk, sunrise and sunset icons, temperature, weather icon,
 * wind direction icon and wind speed. The root must be a ConstraintLayout. The first absent id
 * ends the search and is reported by name in a NullPointerException.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import de.eldelio.ntv.newsreader.lib.R;

public final class ListItemWeatherHourDetailBinding {
  private ListItemWeatherHourDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline detailsGuide, @NonNull TextView hoursEnd, @NonNull TextView hoursStart,
      @NonNull TextView rainAmount, @NonNull TextView rainRisk, @NonNull ImageView sunRise,
      @NonNull ImageView sunSet, @NonNull TextView temperature, @NonNull ImageView weatherIcon,
      @NonNull ImageView windDirectionIcon, @NonNull TextView windSpeed) {}

  /**
   * The only way to get an instance, because the constructor is private; callers pass the root of
   * a row that has already been inflated. A view found with the wrong class throws
   * ClassCastException when it is assigned to its typed local.
   */
  @NonNull
  public static ListItemWeatherHourDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // The guideline is looked up like any other view, so a layout without it fails here before
      // any text or icon is checked.
      id = R.id.detailsGuide;
      Guideline detailsGuide = ViewBindings.findChildViewById(rootView, id);
      if (detailsGuide == null) {
        break missingId;
      }

      id = R.id.hoursEnd;
      TextView hoursEnd = ViewBindings.findChildViewById(rootView, id);
      if (hoursEnd == null) {
        break missingId;
      }

      id = R.id.hoursStart;
      TextView hoursStart = ViewBindings.findChildViewById(rootView, id);
      if (hoursStart == null) {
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

      id = R.id.sunRise;
      ImageView sunRise = ViewBindings.findChildViewById(rootView, id);
      if (sunRise == null) {
        break missingId;
      }

      id = R.id.sunSet;
      ImageView sunSet = ViewBindings.findChildViewById(rootView, id);
      if (sunSet == null) {
        break missingId;
      }

      id = R.id.temperature;
      TextView temperature = ViewBindings.findChildViewById(rootView, id);
      if (temperature == null) {
        break missingId;
      }

      id = R.id.weatherIcon;
      ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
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

      // Reached only when all eleven lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ListItemWeatherHourDetailBinding((ConstraintLayout) rootView, detailsGuide,
          hoursEnd, hoursStart, rainAmount, rainRisk, sunRise, sunSet, temperature, weatherIcon,
          windDirectionIcon, windSpeed);
    }
    // id is whichever id was set last before the break. For example, if everything up to
    // temperature is found but weatherIcon is not, the message names weatherIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
