/*
 * Shows a search screen on top of the inherited feed view: a text field whose submitted query goes
 * to an activity-scoped SearchViewModel, and observers that turn each SearchResult into a Feed
 * handed to the inherited viewModel. The fragment's own layout wraps the parent's view inside its
 * result container, so the parent's list renders the results. Query text and results live in the
 * shared view model, so when the view is recreated the last query is written back into the field
 * and the last result is rebuilt. Keyboard visibility follows focus, search submission and
 * pausing.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.SearchResult;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.EmptyItem;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.main.FeedFragment2;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.main.viewmodels.MainViewModel;
import de.syvovio.main.viewmodels.SearchViewModel;

import app.articlehtml.FeedUtils;
import app.util2.CommonUtils;
import pixel.RubricPixelEvent;
import actionbar.ActionBarTitles;
import device.DeviceUtil;

import java.util.concurrent.Callable;

public class SearchFragment extends FeedFragment2 {
    private SearchViewModel searchViewModel;

    private TextView titleView;

    private EditText searchInput;

    /**
     * True only when the device is not in single-pane mode, the activity layout contains a
     * rightPane view, and the rubric is not single-pane; a DOWNLOAD rubric also needs downloads to
     * be available. A null rubric passes the rubric checks, so only the mode and layout decide.
     */
    private boolean shouldShowRightPane(final Rubric rubric) {
        return !MainViewModel.isSinglePaneMode(requireContext()) &&
                (rubric == null ||
                        (!rubric.isSinglePane() && (rubric.getItemType() != MenuItemType.DOWNLOAD || DeviceUtil.isDownloadAvailable(getContext())))) &&
                (requireActivity().findViewById(de.eldelio.lit.ntv.android.R.id.rightPane) != null);
    }

    @Override
    public Rubric getRubric() {
        // Looked up from the application's rubric provider on every call; onViewCreated and
        // updateSearchFeed use the result without a null check, so they assume a SEARCH rubric
        // exists.
        return getNtvHandsetApplication().getRubricProvider().findRubric(MenuItemType.SEARCH, null);
    }

    @Override
    protected Callable getFeedAdditionsLoader(final Feed feed) {
        // Search feeds supply no loader for feed additions; their content is built in
        // updateSearchFeed.
        return null;
    }

    @Override
    protected void showData(Feed feed) {
        super.showData(feed);

        // Each newly shown result set starts at its first item instead of keeping the previous
        // scroll position.
        scrollToTop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Rubric rubric = getRubric();
        if (rubric != null) {
            // The tracking event is sent only when a SEARCH rubric was found, while the header
            // type is applied either way, possibly with a null rubric.
            PixelBroker.track(new RubricPixelEvent(rubric, getArguments()), getNtvHandsetApplication());
        }

        ActionBarTitles.apply(FeedUtils.getHeaderType(rubric), requireActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object is retained across configuration changes, and the view model below
        // is scoped to the activity, so the query and results are shared with anything else in
        // that activity using SearchViewModel.
        setRetainInstance(true);
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.eldelio.lit.ntv.android.R.layout.fragment_search, container, false);
        ((ViewGroup) view.findViewById(de.eldelio.lit.ntv.android.R.id.resultContainer)).addView(super.onCreateView(inflater, container, savedInstanceState));
        return view;
    }

    @Override
    protected void onMaybeForceRefresh(final boolean directFromPush, boolean forceUpdate) {
        // A refresh re-runs the search with the current field text after trimming; a blank field,
        // e.g. "   " trimmed to "", issues no search. Neither flag affects this.
        final String searchQuery = CommonUtils.nullToEmptyChars(searchInput.getText()).toString().trim();
        if (CommonUtils.hasText(searchQuery)) {
            searchViewModel.search(getRubric(), searchQuery);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The soft keyboard is hidden every time the fragment pauses; if no input method manager
        // is returned, nothing happens.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the inherited rubric field from the provider on each resume.
        rubric = getRubric();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        final ConstraintLayout searchInputLayout = view.findViewById(de.eldelio.lit.ntv.android.R.id.searchInputLayout);
        searchInput = searchInputLayout.findViewById(de.eldelio.lit.ntv.android.R.id.searchInput);
        final AppCompatImageView clearSearchButton = searchInputLayout.findViewById(de.eldelio.lit.ntv.android.R.id.searchInputClear);
        // Elevation of the input layout while unfocused (first value) and focused (second value),
        // applied in onSearchFocusChanged.
        final float dropDownElevationStart = requireActivity().getResources().getDimension(de.eldelio.lit.ntv.android.R.dimen.drop_down_elevation);
        final float dropDownElevationEnd = requireActivity().getResources().getDimension(de.eldelio.lit.ntv.android.R.dimen.drop_down_elevation_focus);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible exactly while the field holds at least one
                // character, whitespace-only text included.
                clearSearchButton.setVisibility(hasSearchInput() ? View.VISIBLE : View.GONE);
            }
        });

        clearSearchButton.setOnClickListener(v -> clearSearchInput(v));

        // The rubric is read once here and captured by the editor and observer callbacks, so later
        // searches and rebuilt feeds use this instance, not the one refreshed in onResume.
        final Rubric item = getRubric();
        searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(item, v, actionId, event));

        searchInput.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(searchInputLayout, dropDownElevationStart, dropDownElevationEnd, v, hasFocus));

        titleView = view.findViewById(android.R.id.title);
        titleView.setText(item.getName());

        super.onViewCreated(view, savedInstanceState);

        // The model's current query is written back into the field, e.g. after the view is
        // recreated; setting the text also fires the watcher above, updating the clear button.
        searchViewModel.getSearchQuery().observe(getViewLifecycleOwner(), query -> setSearchText((String) query));
        // Each result emitted by the search resource is rebuilt into a feed using the rubric
        // captured above.
        searchViewModel.getSearchResource().getLiveData().observe(getViewLifecycleOwner(), searchResult -> updateSearchFeed(item, searchResult));

        ViewHelper.setUp(view);
    }

    private void onSearchFocusChanged(final ConstraintLayout searchInputLayout, final float dropDownElevationStart, final float dropDownElevationEnd, final View v, final boolean hasFocus) {
        searchInputLayout.setElevation(hasFocus ? dropDownElevationEnd : dropDownElevationStart);
        final InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            if (imm != null) {
                // Gaining focus shows the keyboard implicitly; losing focus hides it and lowers
                // the elevation again.
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    }

    private boolean onSearchEditorAction(final Rubric item, final TextView view, final int action, KeyEvent event) {
        // Only the IME search action with non-blank text is consumed; any other action, or blank
        // text, returns false and leaves the event to default handling.
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            final String searchQuery = CommonUtils.nullToEmptyChars(view.getText()).toString().trim();

            if (CommonUtils.hasText(searchQuery)) {
                searchViewModel.search(item, searchQuery);

                // close keyboard
                final InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // Clearing focus also triggers onSearchFocusChanged, which lowers the elevation
                // and hides the keyboard as well.
                searchInput.clearFocus();

                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
                return true;
            }
        }
        return false;
    }

    private void clearSearchInput(View view) {
        Editable mutable = searchInput.getText();
        if (mutable != null) {
            // Emptying the editable hides the clear button through the text watcher; no search is
            // issued.
            mutable.clear();
        }
    }

    private void setSearchText(final String query) {
        // A null query empties the field instead of failing.
        searchInput.setText(query == null ? "" : query);
    }

    private void updateSearchFeed(final Rubric item, final SearchResult searchResult) {
        if (searchResult != null) {
            // The result feed copies the rubric's default feed URL and its tracking fields.
            final Feed feed = new Feed(MenuItemType.SEARCH);
            feed.setFeedUrl(item.getDefaultFeedUrl());
            feed.setAgof(item.getAgof());
            feed.setGoogleAnalyticsUrl(item.getGoogleAnalyticsUrl());
            feed.setInternPixel(item.getInternPixel());
            feed.setChartbeatPixel(item.getChartbeatPixel());
            final Section articleSection = new Section(Section.Type.DEFAULT);

            // The localized result title followed by the query in single quotes, e.g. query tor
            // gives the title plus " 'tor'"; the same headline goes to the title view, the article
            // section and updateFeed.
            String headline = getString(de.eldelio.lit.ntv.android.R.string.title_search_result) + " '" + searchResult.getQuery() + "'";
            titleView.setText(headline);
            articleSection.setTitle(headline);

            final Section videoSection = new Section(Section.Type.DEFAULT);
            videoSection.setTitle(getString(de.eldelio.lit.ntv.android.R.string.title_video_result) + " '" + searchResult.getQuery() + "'");

            // with a right pane, videos are collected in their own section
            final boolean shouldShowRightPane = shouldShowRightPane(item);
            // Every item is cast to Article; with a right pane, VIDEO items go to the video
            // section and all others to the article section, while without one every item lands in
            // the article section.
            for (Object resultItem : searchResult.getSearchResultItems()) {
                final Article searchResultItem = (Article) resultItem;
                if (shouldShowRightPane && searchResultItem.getContentType() == ContentTypeEnum.VIDEO) {
                    videoSection.addItem(searchResultItem);
                } else {
                    articleSection.addItem(searchResultItem);
                }
            }

            // An empty section gets a placeholder item carrying the empty-result message, so the
            // list does not show a section with no rows.
            if (articleSection.isEmpty()) {
                articleSection.addItem(new EmptyItem(getString(de.eldelio.lit.ntv.android.R.string.empty_search_result)));
            }

            if (shouldShowRightPane) {
                if (videoSection.isEmpty()) {
                    videoSection.addItem(new EmptyItem(getString(de.eldelio.lit.ntv.android.R.string.empty_search_result)));
                }
                Feed rightPaneFeed = new Feed(MenuItemType.SEARCH);
                rightPaneFeed.addSection(videoSection);
            }

            // The article section always comes first; the video section is appended second only
            // when a right pane is shown.
            feed.addSection(articleSection);
            if (shouldShowRightPane) {
                feed.addSection(videoSection);
            }
            viewModel.updateFeed(feed, headline);
        }
    }

    private boolean hasSearchInput() {
        // A null text and a zero-length text both count as no input.
        return searchInput.getText() != null && searchInput.getText().length() != 0;
    }
}
