/*
 * A dialog that lists weather locations from an activity-scoped view model and reports the chosen
 * one back to its target fragment. When the view is created, it sets up the list and observes the
 * resource's loading status, error and data. It then sends a tracking pixel and an ad impression.
 * Choosing an item sends the location as JSON with RESULT_OK to the target's onActivityResult. An
 * error or a user cancel sends RESULT_CANCELED with no data, and the dialog closes in every case
 * except a user cancel, which the framework handles.
 */
package de.syvovio.weather;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.ViewStyler;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.parser.weather.WeatherParser;
import de.syvovio.repository.LoadingStatus;
import de.syvovio.ui.DividerItemDecoration;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logging.ErrorLogger;

import graphics.DrawableUtils;

import java.util.List;

import logging.Logger;
import de.eldelio.robotarms.util.StringUtils;

import tracking.WeatherTrackingPixel;

public class WeatherLocationSelectionPopup extends DialogFragment {

    /**
     * Intent extra key for the chosen location, serialized with WeatherParser's Gson; the receiver
     * decodes it with the same Gson setup.
     */
    public static final String WEATHER_LOCATION_SELECT_POPUP_SELECTED_ITEM = "weatherLocationSelectPopup.selectedItem";
    private static final String TAG = Logger.tagOf(WeatherLocationSelectionPopup.class);

    private WeatherLocationSelectionViewModel viewModel;
    private RecyclerView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance across configuration changes.
        setRetainInstance(true);
        // Scoped to the activity, so whoever fills this view model with locations and this dialog
        // share one instance.
        viewModel = new ViewModelProvider(requireActivity()).get(WeatherLocationSelectionViewModel.class);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_weather_location, container, false);

        listView = view.findViewById(R.id.locationList);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration dividerItem = new DividerItemDecoration();
        Resources res = requireContext().getResources();
        dividerItem.setDrawable(DrawableUtils.tint(
                res.getDrawable(R.drawable.list_item_divider),
                res.getColor(R.color.intention_itemDividerListPopup)
        ));
        listView.addItemDecoration(dividerItem);

        // Observers are bound to the view lifecycle, so a retained fragment does not pile up
        // observers each time its view is recreated.
        viewModel.getLocations().getLiveLoadingStatus().observe(getViewLifecycleOwner(), this::updateLoadingIndicator);
        viewModel.getLocations().getLiveError().observe(getViewLifecycleOwner(), this::handleError);
        viewModel.getLocations().getLiveData().observe(getViewLifecycleOwner(), this::updateList);

        ViewStyler.apply(view);
        doPiCall();
        return view;
    }

    private void doPiCall() {
        String pixelKey = NtvApplication.getCurrentApplication().getApplicationConfig().getPixelKey();
        // The pixel is sent only when a weather rubric exists; the ad impression request is made
        // either way.
        Rubric weatherRubric = NtvApplication.getCurrentApplication().getRubricProvider().findRubric(MenuItemType.WEATHER, null);
        if (weatherRubric != null) {
            WeatherTrackingPixel pixel = new WeatherTrackingPixel(weatherRubric, getArguments());
            pixel.setKey(pixelKey);
            PixelBroker.send(pixel);
        }
        AdImpressionWrapper.sendRequest(requireActivity());
    }

    private void updateList(List<WeatherLocation> weatherLocations) {
        // A new adapter is built for every emitted list, and its click callback closes over this
        // fragment to reach the target.
        RecyclerView.Adapter adapter = new LocationAdapter(weatherLocations, item -> {
            Fragment targetFragment = getTargetFragment();
            if (targetFragment != null) {
                Intent data = new Intent();
                data.putExtra(WEATHER_LOCATION_SELECT_POPUP_SELECTED_ITEM, WeatherParser.getWeatherGson().toJson(item));
                // Calls the target's onActivityResult directly with the request code from
                // setTargetFragment; the dialog is dismissed even when no target is set.
                targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            }
            dismiss();
        });
        listView.setAdapter(adapter);
    }

    private void updateLoadingIndicator(LoadingStatus loadingStatus) {

    }

    private void handleError(Exception exception) {
        // A null error, as set by WeatherLocationSelectionViewModel.setLocations, means there is
        // no error and is ignored.
        if (exception != null) {
            ErrorLogger.error(TAG, "failed to load search result: " + exception.getLocalizedMessage(), exception);
            FirebaseCrashlytics.getInstance().recordException(exception);
            Toast.makeText(requireContext(), "Bei der Suche ist ein Fehler aufgetreten.", Toast.LENGTH_LONG).show();
            Fragment targetFragment = getTargetFragment();
            if (targetFragment != null) {
                // dismiss does not trigger onCancel, so the cancel result is sent here explicitly.
                targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            }
            dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Covers a back press or a touch outside the dialog, and reports RESULT_CANCELED with no
        // data.
        super.onCancel(dialog);
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    private interface OnItemClickListener {
        void onItemClicked(WeatherLocation searchResultItem);
    }

    private static class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
        private List<WeatherLocation> locations;
        private final OnItemClickListener onItemClickListener;

        LocationAdapter(List<WeatherLocation> weatherLocations, OnItemClickListener onItemClickListener) {
            this.locations = weatherLocations;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
            // Indexes the list as passed in, by adapter position.
            holder.onBind(locations.get(position));
        }

        @Override
        @NonNull
        public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every holder shares one listener; which item a click reports depends on the holder's
            // last bind.
            return new LocationViewHolder(parent, onItemClickListener);
        }

        @Override
        public int getItemCount() {
            return StringUtils.orEmpty(locations).size();
        }

        private static class LocationViewHolder extends RecyclerView.ViewHolder {
            private WeatherLocation item;
            private final TextView locationText;
            private final ImageView favIcon;

            LocationViewHolder(ViewGroup parent, OnItemClickListener listener) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_weather_location, parent, false));
                // get the views
                locationText = itemView.findViewById(R.id.locationText);
                favIcon = itemView.findViewById(R.id.favIcon);

                // The item is read at click time, so a recycled holder reports whichever location
                // it was last bound to.
                itemView.setOnClickListener(v -> {
                    listener.onItemClicked(item);
                });
            }

            private void onBind(WeatherLocation item) {
                this.item = item;
                locationText.setText(StringUtils.joinLabel(item.getLabel(), this.item.getName()));
                // The fav icon may be absent from the layout; when present, it shows only if the
                // location's id equals the manager's home location id.
                if (favIcon != null) {
                    favIcon.setVisibility(WeatherLocationsManager.getInstance().isHomeLocation(item) ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public interface Listener {
        void onFinish(boolean ok);
    }
}
