/*
 * Manages the user's saved weather locations: it finds new ones by typed text or by the device
 * position, lets the user pick a result in a popup, reorders the list by drag, removes entries by
 * swipe, and marks one entry as home. Both search paths store a Resource result in the
 * activity-scoped WeatherLocationSelectionViewModel and then show WeatherLocationSelectionPopup
 * with this fragment as target. The chosen entry comes back as JSON through onActivityResult. The
 * adapter is built over the list from WeatherLocationsManager.getLocations(), and each change the
 * user confirms is followed by save(). Selecting an entry loads its forecast into WeatherViewModel
 * and pops the back stack.
 */
package de.syvovio.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.LocationProvider;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.main.ProgressHost;
import de.eldelio.ntv.util.DisplayUtil;
import de.syvovio.model.weather.WeatherLocation;
import de.syvovio.parser.weather.WeatherParser;
import de.syvovio.repository.Resource;
import de.eldelio.ntv.appframe.NtvApplication;
import de.syvovio.repository.WeatherRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.eldelio.ntv.logging.Log;
import logging.Logger;
import de.eldelio.robotarms.util.StringUtils;

/**
 * Implements LocationProvider.Listener so that the provider created in onAquireLocation reports
 * back through onLocationFound, onLocationError, onLocationProviderDisabled and onLocationDenied.
 */
public class WeatherMyLocationsFragment extends BaseFragment implements LocationProvider.Listener {

    private final static String TAG = Logger.tagFor(WeatherMyLocationsFragment.class);
    /**
     * Given to the popup through setTargetFragment, so onActivityResult handles only results that
     * carry this code.
     */
    public static final int SEARCH_RESULT_SELECT_REQUEST_CODE = 89735;

    private EditText searchInput;
    private View locateButton;
    private LocationAdapter locationAdapter;
    private RecyclerView locationList;
    private LinearLayoutManager locationLayoutManager;
    private ItemTouchHelper dragHelper;
    /**
     * Holds the current position lookup. onAquireLocation stops and replaces any earlier provider
     * so that only one lookup runs at a time, and onLocationFound stops it once a position
     * arrives.
     */
    protected LocationProvider locationProvider;

    public static void showNoResultDialog(Activity activity) {
        showResultDialog(activity, "Keine Treffer", "Ihre Suche ergab leider keine Treffer.");
    }

    public static void showNoResultLocationDialogSearch(Activity activity) {
        showResultDialog(activity, "Keine Treffer", "Ihre Position konnte nicht bestimmt werden.");
    }

    /**
     * Builds an info dialog whose only button is a neutral OK that just dismisses it; the activity
     * passed in supplies the dialog's context.
     */
    public static void showResultDialog(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setNeutralButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                });

        builder.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_weather_manage_locations, container, false);
    }

    /**
     * Returns true only when a search was started, which tells the editor listener that the IME
     * action was consumed. Empty text returns false, so the keyboard keeps its default handling.
     * The result is placed in the activity-scoped view model before the popup is shown.
     */
    private boolean doLocationSearch() {
        Editable text = searchInput.getText();
        if (StringUtils.isNotEmpty(text)) {
            Resource<List<WeatherLocation>> searchResult = WeatherRepository.searchLocation(text.toString(), NtvApplication.getCurrentApplication());

            new ViewModelProvider(requireActivity()).get(WeatherLocationSelectionViewModel.class).setLocations(
                    searchResult);

            FragmentManager fragmentManager = requireFragmentManager();
            WeatherLocationSelectionPopup weatherLocationSelectPopup = new WeatherLocationSelectionPopup();
            weatherLocationSelectPopup.setTargetFragment(this, SEARCH_RESULT_SELECT_REQUEST_CODE);
            weatherLocationSelectPopup.show(fragmentManager, "weatherForecastFragment.LocationSelectPopup");

            return true;
        }
        return false;
    }

    /**
     * A null item is ignored; a view holder's item stays null until its first bind. After the
     * forecast request, popping the back stack leaves this screen.
     */
    private void onSelectLocation(WeatherLocation item) {
        if (item == null) {
            return;
        }
        new ViewModelProvider(requireActivity()).get(WeatherViewModel.class).loadWeatherForecast(item);
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ConstraintLayout searchInputLayout = view.findViewById(R.id.searchInputLayout);
        searchInput = searchInputLayout.findViewById(R.id.searchInput);
        AppCompatImageView searchInputClear = searchInputLayout.findViewById(R.id.searchInputClear);

        // The search bar's elevation switches between these two dimensions: it is raised while the
        // input has focus and lowered when focus leaves.
        final float minElevation =
                requireActivity().getResources().getDimension(R.dimen.drop_down_elevation);
        final float maxElevation =
                requireActivity().getResources().getDimension(R.dimen.drop_down_elevation_focus);

        searchInput.setHint(R.string.search_text_hint_weather_my_locations);

        searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            searchInputLayout.setElevation(hasFocus ? maxElevation : minElevation);
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence text = searchInput.getText();
                // The clear button is shown only while the field holds at least one character, and
                // it is removed from layout (GONE) otherwise.
                boolean visible = text != null && !(text.length() == 0);
                searchInputClear.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        searchInputClear.setOnClickListener(v -> {
            Editable text = searchInput.getText();
            if (text != null) {
                text.clear();
            }
        });
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_return_24px, null);
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.intention_foreground));

        // Only the search action starts a lookup. Any other action returns false and keeps the
        // editor's default behaviour.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                return doLocationSearch();
            }
            return false;
        });

        locateButton = view.findViewById(R.id.buttonLocate);
        locateButton.setOnClickListener(v -> {
            onAquireLocation();
        });

        // The adapter works on the list returned by the manager singleton, and the swipe handler
        // reads entries by index from that same getLocations() call.
        locationAdapter = new LocationAdapter(WeatherLocationsManager.getInstance().getLocations());

        locationList = view.findViewById(R.id.myLocationsList);
        locationLayoutManager = new LinearLayoutManager(requireContext());
        locationList.setLayoutManager(locationLayoutManager);
        locationList.setAdapter(locationAdapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.list_item_divider, null));
        locationList.addItemDecoration(itemDecorator);

        // Dragging up or down reorders the entries, and a swipe left or right starts a removal
        // that the user must confirm.
        int dragDirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeDirs = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        dragHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Each single move step is saved, so a long drag calls save() once for every
                // position the row passes.
                boolean itemMoved = locationAdapter.onItemMoved(viewHolder, target);
                if (itemMoved) {
                    WeatherLocationsManager.getInstance().save();
                }
                return itemMoved;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                int index = viewHolder.getAdapterPosition();
                // When the only row is swiped, it is redrawn at once. onItemRemoved refuses to
                // remove the last entry, so without this redraw the row would stay swiped out of
                // view.
                if (index == 0 && locationList.getAdapter().getItemCount() == 1) {
                    locationAdapter.notifyItemChanged(index);
                }

                WeatherLocationsManager instance = WeatherLocationsManager.getInstance();

                WeatherLocation weatherLocation = instance.getLocations().get(index);
                String name = weatherLocation.getName();

                new AlertDialog.Builder(requireContext())
                        .setMessage(getString(R.string.weatherMessageRemoveLocation, name))
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            // The removal happens only on "yes". The row now at position 0 is
                            // rebound after 500 ms because onItemRemoved may have made it the new
                            // home, which changes its icon tint.
                            if (locationAdapter.onItemRemoved(index)) {
                                WeatherLocationsManager.getInstance().save();
                            }
                            if (index == 0) {
                                locationList.postDelayed(() -> {
                                    locationAdapter.notifyItemChanged(0);
                                }, 500);
                            }
                        })
                        .setNegativeButton(R.string.no, (dialog, which) -> locationAdapter.notifyItemChanged(index))
                        .show();
            }
        });

        dragHelper.attachToRecyclerView(locationList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selected location arrives as a JSON string extra and is parsed with the weather Gson
        // instance. This is read only for RESULT_OK.
        if (requestCode == SEARCH_RESULT_SELECT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String location = data.getStringExtra("weatherLocationSelectPopup.selectedItem");
                WeatherLocation weatherLocation = WeatherParser.getWeatherGson().fromJson(location, WeatherLocation.class);

                // The work runs 250 ms later on the list view. Matching is by id, so a location
                // that is already saved is scrolled to rather than duplicated; a new one is
                // inserted at index 0. After either branch the list scrolls to position 1 with a
                // 50 dp offset, saves, and loads the forecast for the parsed object.
                locationList.postDelayed(() -> {
                    ArrayList<WeatherLocation> locations = WeatherLocationsManager.getInstance().getLocations();
                    WeatherLocation foundLocation = null;
                    for (WeatherLocation l : locations) {
                        if (l.getId().equals(weatherLocation.getId())) {
                            foundLocation = l;
                            break;
                        }
                    }
                    if (foundLocation != null) {
                        int indexOf = locations.indexOf(foundLocation);
                        locationLayoutManager.scrollToPositionWithOffset(indexOf, DisplayUtil.dpToPx(requireContext(), 50));
                    } else {
                        locations.add(0, weatherLocation);
                        locationAdapter.notifyItemInserted(0);
                    }
                    locationLayoutManager.scrollToPositionWithOffset(1, DisplayUtil.dpToPx(requireContext(), 50));
                    WeatherLocationsManager.getInstance().save();
                    onSelectLocation(weatherLocation);
                }, 250);
            }
        }
    }

    /**
     * Does nothing when the fragment is detached or the activity is not a ProgressHost. The
     * "weather" key identifies this indicator to the host.
     */
    protected final void showLoadingIndicator(boolean show) {
        if (isAdded() && getActivity() instanceof ProgressHost) {
            ProgressHost host = (ProgressHost) getActivity();
            host.setProgress("weather", show);
        }
    }

    /**
     * Creating the provider starts a new lookup, and the loading indicator stays on until one of
     * the listener callbacks hides it.
     */
    protected void onAquireLocation() {
        if (locationProvider != null) {
            locationProvider.stop();
            locationProvider = null;
        }
        locationProvider = new LocationProvider(getActivity(), this);
        showLoadingIndicator(true);
    }

    /**
     * Hides the indicator and tells the user the position was not found. The exception is null
     * when the call comes from onLocationProviderDisabled, and in that case nothing is logged.
     */
    @Override
    public void onLocationError(Exception e) {
        showLoadingIndicator(false);
        showNoResultLocationDialogSearch(getActivity());
        if (e != null) {
            Log.d(TAG, "failed to determine location", e);
        }
    }

    /**
     * A null location is ignored, so the provider keeps running and the indicator stays on. A
     * non-null position is searched by latitude and longitude and then goes through the same popup
     * flow as a text search.
     */
    @Override
    public final void onLocationFound(final Location location) {
        if (location != null) {
            locationProvider.stop();
            showLoadingIndicator(false);

            Resource<List<WeatherLocation>> searchResult = WeatherRepository.searchLocation(location.getLatitude(), location.getLongitude(), NtvApplication.getCurrentApplication());
            new ViewModelProvider(requireActivity()).get(WeatherLocationSelectionViewModel.class).setLocations(
                    searchResult);

            FragmentManager fragmentManager = requireFragmentManager();
            WeatherLocationSelectionPopup weatherLocationSelectPopup = new WeatherLocationSelectionPopup();
            weatherLocationSelectPopup.setTargetFragment(this, SEARCH_RESULT_SELECT_REQUEST_CODE);
            weatherLocationSelectPopup.show(fragmentManager, "weatherForecastFragment.LocationSelectPopup");
        }
    }

    @Override
    public final void onLocationProviderDisabled() {
        onLocationError(null);
    }

    /**
     * A denied permission only hides the indicator and shows no dialog, unlike an error or a
     * disabled provider.
     */
    @Override
    public void onLocationDenied() {
        showLoadingIndicator(false);
    }

    /**
     * Adapter over the saved locations. It changes that list in place and notifies the
     * RecyclerView, while the callers in this fragment decide when to save.
     */
    private class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
        private List<WeatherLocation> locations;

        LocationAdapter(List<WeatherLocation> locations) {
            this.locations = locations;
        }

        /**
         * Moves one entry by swapping it with each neighbour in turn, which keeps the order of the
         * others. For example, moving from 1 to 3 on [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B].
         * When both positions are equal no swap is made, but the move is still reported.
         */
        void move(int fromPosition, int toPosition) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(locations, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(locations, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * Always returns true, so onMove saves after every drag step.
         */
        boolean onItemMoved(RecyclerView.ViewHolder first, RecyclerView.ViewHolder second) {
            move(first.getAdapterPosition(), second.getAdapterPosition());
            return true;
        }

        /**
         * At least one entry always remains: with a single entry this returns false and changes
         * nothing. If the removed entry was home, the first remaining entry becomes home. For
         * example, removing A(home) from [A,B,C] leaves [B,C] with B as home.
         */
        boolean onItemRemoved(int pos) {
            if (locations.size() > 1) {
                WeatherLocation weatherLocation = locations.remove(pos);
                notifyItemRemoved(pos);
                if (WeatherLocationsManager.getInstance().isHomeLocation(weatherLocation)) {
                    WeatherLocationsManager.getInstance().setHomeLocation(locations.get(0));
                }
                return true;
            }
            return false;
        }

        @Override
        public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
            holder.onBind(locations.get(position));
        }

        @NonNull
        @Override
        public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LocationViewHolder(parent);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
            return StringUtils.emptyIfNull(locations).size();
        }


        private class LocationViewHolder extends RecyclerView.ViewHolder {
            private final TextView locationName;
            private final TextView locationInfo;
            private final ImageView favIcon;
            /**
             * Set by onBind and read by the container's click listener. It therefore always refers
             * to the entry most recently bound to this recycled row.
             */
            private WeatherLocation item;

            LocationViewHolder(@NonNull ViewGroup parent) {
                // The row layout is inflated with the parent so that its layout parameters apply,
                // but it is not attached here; the RecyclerView adds it.
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_weather_location, parent, false));
                View container = itemView.findViewById(R.id.list_item_weather_location);
                container.setOnClickListener(v -> {
                    onSelectLocation(item);
                });
                locationName = itemView.findViewById(R.id.locationName);
                locationInfo = itemView.findViewById(R.id.locationInfo);
                favIcon = itemView.findViewById(R.id.favIcon);
            }

            private void onBind(WeatherLocation weatherLocation) {
                this.item = weatherLocation;

                String name = StringUtils.nullToEmpty(weatherLocation.getName());
                locationName.setText(name);
                locationInfo.setText(WeatherUtil.getLocationInfo(this.item));

                // The home state is read once at bind time. The icon listener uses that captured
                // value, so tapping the icon of the current home does nothing.
                boolean isHomeLocation = WeatherLocationsManager.getInstance().isHomeLocation(weatherLocation);

                ImageViewCompat.setImageTintList(favIcon, favIcon.getResources().getColorStateList(isHomeLocation ? R.color.intention_ntvRedText : R.color.intention_foregroundGrey2));

                favIcon.setOnClickListener(v -> {
                    if (!isHomeLocation) {
                        // The old home position is read before setHomeLocation so that its row can
                        // be redrawn as no longer home. A negative value means no home row was
                        // found, and the second refresh is skipped.
                        int homePos = WeatherLocationsManager.getInstance().getHomeLocationPosition();
                        WeatherLocationsManager.getInstance().setHomeLocation(weatherLocation);
                        WeatherMyLocationsFragment.LocationAdapter.this.notifyItemChanged(this.getAdapterPosition());
                        if (homePos >= 0) {
                            WeatherMyLocationsFragment.LocationAdapter.this.notifyItemChanged(homePos);
                        }
                    }
                });
            }
        }

    }

}
