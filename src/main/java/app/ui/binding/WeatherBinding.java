/*
 * Binds the eleven views of a weather layout under a ConstraintLayout root: a guideline, start and
 * end hour texts, rain amount and rain risk, sunrise and sunset icons, temperature, a weather
 * icon, a wind direction icon and wind speed. All eleven are required. bind checks them one by one
 * in field order and stops at the first absent view. No getRoot or inflate is declared, so callers
 * bind a view they already hold and reach the children only through the fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import de.eldelio.lit.ntv.android.R;
import viewutil.ViewFinder;

public final class WeatherBinding {
    /**
     * Root passed to bind after casting; held privately, since no accessor for it is declared.
     */
    private final ConstraintLayout rootView;

    /**
     * A Guideline only positions other views and is not drawn, yet it is still required, and its
     * absence ends bind.
     */
    public final Guideline detailsGuide;

    public final TextView hoursEnd;

    public final TextView hoursStart;

    public final TextView rainAmount;

    public final TextView rainRisk;

    public final ImageView sunRise;

    public final ImageView sunSet;

    public final TextView temperature;

    public final ImageView weatherIcon;

    public final ImageView windDirectionIcon;

    public final TextView windSpeed;

    private WeatherBinding(ConstraintLayout rootView, Guideline detailsGuide, TextView hoursEnd,
            TextView hoursStart, TextView rainAmount, TextView rainRisk, ImageView sunRise,
            ImageView sunSet, TextView temperature, ImageView weatherIcon,
            ImageView windDirectionIcon, TextView windSpeed) {
        this.rootView = rootView;
        this.detailsGuide = detailsGuide;
        this.hoursEnd = hoursEnd;
        this.hoursStart = hoursStart;
        this.rainAmount = rainAmount;
        this.rainRisk = rainRisk;
        this.sunRise = sunRise;
        this.sunSet = sunSet;
        this.temperature = temperature;
        this.weatherIcon = weatherIcon;
        this.windDirectionIcon = windDirectionIcon;
        this.windSpeed = windSpeed;
    }

    /**
     * Each level of nesting sets id, looks up one view, and continues only if that view is
     * non-null, so id always names the last view tried. Reaching the end of the labeled block
     * means that view was missing. For example, if temperature is found but weatherIcon is not, id
     * holds the weatherIcon resource and the message gives that view's full resource name.
     */
    public static WeatherBinding bind(View rootView) {
        int id;
        missingId: {
            Guideline detailsGuide;
            // Set before the first lookup so the error path has a valid id even when the very
            // first view is absent.
            id = R.ResourceIds.detailsGuide;
            detailsGuide = ViewFinder.findChildView(rootView, R.ResourceIds.detailsGuide);
            if (detailsGuide != null) {
                TextView hoursEnd;
                id = R.ResourceIds.hoursEnd;
                hoursEnd = ViewFinder.findChildView(rootView, R.ResourceIds.hoursEnd);
                if (hoursEnd != null) {
                    TextView hoursStart;
                    id = R.ResourceIds.hoursStart;
                    hoursStart = ViewFinder.findChildView(rootView, R.ResourceIds.hoursStart);
                    if (hoursStart != null) {
                        TextView rainAmount;
                        id = R.ResourceIds.rainAmount;
                        rainAmount = ViewFinder.findChildView(rootView, R.ResourceIds.rainAmount);
                        if (rainAmount != null) {
                            TextView rainRisk;
                            id = R.ResourceIds.rainRisk;
                            rainRisk = ViewFinder.findChildView(rootView, R.ResourceIds.rainRisk);
                            if (rainRisk != null) {
                                ImageView sunRise;
                                id = R.ResourceIds.sunRise;
                                sunRise = ViewFinder.findChildView(rootView, R.ResourceIds.sunRise);
                                if (sunRise != null) {
                                    ImageView sunSet;
                                    id = R.ResourceIds.sunSet;
                                    sunSet = ViewFinder.findChildView(rootView, R.ResourceIds.sunSet);
                                    if (sunSet != null) {
                                        TextView temperature;
                                        id = R.ResourceIds.temperature;
                                        temperature = ViewFinder.findChildView(rootView, R.ResourceIds.temperature);
                                        if (temperature != null) {
                                            ImageView weatherIcon;
                                            id = R.ResourceIds.weatherIcon;
                                            weatherIcon = ViewFinder.findChildView(rootView, R.ResourceIds.weatherIcon);
                                            if (weatherIcon != null) {
                                                ImageView windDirectionIcon;
                                                id = R.ResourceIds.windDirectionIcon;
                                                windDirectionIcon = ViewFinder.findChildView(rootView, R.ResourceIds.windDirectionIcon);
                                                if (windDirectionIcon != null) {
                                                    TextView windSpeed;
                                                    id = R.ResourceIds.windSpeed;
                                                    windSpeed = ViewFinder.findChildView(rootView, R.ResourceIds.windSpeed);
                                                    if (windSpeed != null) {
                                                        // Reached only when all eleven views are found;
                                                        // rootView must be a ConstraintLayout here or the
                                                        // cast throws ClassCastException.
                                                        return new WeatherBinding((ConstraintLayout) rootView, detailsGuide, hoursEnd, hoursStart, rainAmount, rainRisk, sunRise, sunSet, temperature, weatherIcon, windDirectionIcon, windSpeed);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A missing detailsGuide leaves through this branch, and every deeper miss falls
                // out of the nested ifs to the break below; both reach the same throw.
                break missingId;
            }
            break missingId;
        }
        // getResourceName expands the numeric id into package, type and entry, so the message
        // shows a readable name rather than the raw number. It throws Resources.NotFoundException
        // if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
