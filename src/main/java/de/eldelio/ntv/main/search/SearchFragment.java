/*
 * Search screen built on FeedFragment2: it embeds the parent's feed view inside its own layout,
 * below a search field and a header. A query can come from the keyboard's search action, from the
 * menu arguments or from a forced refresh, and each one goes to the activity-scoped
 * SearchViewModel. Each result that view model's LiveData delivers is turned into a Feed and
 * handed to the inherited viewModel. That Feed has a default section and, when a right pane
 * exists, a video section. The keyboard is shown when the field gains focus and hidden on search,
 * on focus loss and on pause.
 */
package de.eldelio.ntv.main.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.ContentTypeEnum;
import de.eldelio.ntv.data.content.EmptyItem;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.main.FeedFragment2;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.TabletDetector;
import de.eldelio.robotarms.util.StandardUtil;
import de.syvovio.main.ViewModel.MainViewModel;
import de.syvovio.main.ViewModel.SearchViewModel;

import java.util.concurrent.Callable;

public class SearchFragment extends FeedFragment2 {
    
    /**
     * Both view models come from the activity's ViewModelProvider, so they are shared with that
     * activity and outlive this fragment's view; a new observer receives the latest result again.
     */
    private SearchViewModel searchViewModel;
    private MainViewModel mainViewModel;

    private EditText searchField;
    private TextView headerText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);

        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        this.searchViewModel = provider.get(SearchViewModel.class);
        this.mainViewModel = provider.get(MainViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PixelBroker.doAllPixelCalls(new RubricPixelItem(getRubric(), getArguments()));
        AdImpressionWrapper.sendRequest(requireActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager manager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hides the keyboard when the screen is left; searchField is assigned in
            // onViewCreated, so this relies on the view having been created.
            manager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
    }

    @Override
    public Rubric getRubric() {
        return NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.SEARCH, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The inherited rubric field is refreshed from the rubric provider on each resume.
        rubric = getRubric();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        final ViewGroup resultContainer = view.findViewById(R.id.resultContainer);
        // The parent builds the feed list view, and it is placed inside resultContainer so that
        // the search field and header sit above the results.
        View child = super.onCreateView(inflater, container, savedInstanceState);
        resultContainer.addView(child);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {

        searchField = (EditText) view.findViewById(R.id.searchField);
        final Rubric rubric = getRubric();
        // Only the search action with non-blank trimmed text starts a search and consumes the
        // event; any other action, or blank text, returns false so that the default handling runs.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                String searchQuery = StandardUtil.noNull(v.getText()).toString().trim();
                if (StandardUtil.hasContent(searchQuery)) {
                    searchViewModel.search(rubric, searchQuery);
                    searchField.clearFocus();
                    final InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    }
                    return true;
                }
            }
            return false;
        });

        searchField.setOnFocusChangeListener((v, hasFocus) -> {
            final InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hasFocus) {
                if (imm != null) {
                    imm.showSoftInput(searchField,
                            InputMethodManager.SHOW_IMPLICIT);
                }

            }
            else if (imm != null) {
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            }
        });

        headerText = view.findViewById(R.id.titleText);
        headerText.setText(rubric.getName());

        super.onViewCreated(view, savedInstanceState);

        // The observer is bound to the view's lifecycle, so it stops with the view and is
        // registered again for each new view.
        searchViewModel.getSearchResource().getLiveData().observe(getViewLifecycleOwner(), searchResult -> {
            if (searchResult != null) {
                // Transform search result to feed
                Feed feed = new Feed(MenuItemType.SEARCH);
                feed.setLinkUrl(rubric.getDefaultFeedUrl());
                feed.setAgof(rubric.getAgof());
                feed.setGoogleAnalyticsUrl(rubric.getGoogleAnalyticsUrl());
                feed.setInternPixel(rubric.getInternPixel());
                feed.setChartbeatPixel(rubric.getChartbeatPixel());

                Section defaultSection = new Section(Section.Type.DEFAULT);

                // Writing the query back keeps the field in step when the result came from the
                // menu arguments or was delivered again to a new view.
                searchField.setText(searchResult.getQuery());

                String feedTitle = getString(R.string.title_search_result) + " '" + searchResult.getQuery() + "'";
                headerText.setText(feedTitle);
                defaultSection.setTitle(feedTitle);

                Section rightPaneSection = new Section(Section.Type.DEFAULT);
                rightPaneSection.setTitle(getString(R.string.title_video_result)
                        + " '" + searchResult.getQuery() + "'");

                boolean rightPane = hasRightPane(rubric);

                // Each item is cast to Article. For example, 3 articles and 2 videos give sections
                // of 3 and 2 when there is a right pane, and a single default section of 5 when
                // there is none.
                for (Object item : searchResult.getSearchResultItems()) {
                    Article article = (Article) item;
                    if (rightPane && article.getContentType() == ContentTypeEnum.VIDEO) {
                        rightPaneSection.addSectionItem(article);
                    }
                    else {
                        defaultSection.addSectionItem(article);
                    }
                }

                // An empty section gets an EmptyItem, so the list shows the empty-result message
                // instead of nothing.
                if (defaultSection.isEmpty()) {
                    defaultSection.addSectionItem(new EmptyItem(getString(R.string.empty_search_result)));
                }

                if (rightPane) {
                    if (rightPaneSection.isEmpty()) {
                        rightPaneSection.addSectionItem(new EmptyItem(getString(R.string.empty_search_result)));
                    }
                    Feed searchRightPaneFeed = new Feed(MenuItemType.SEARCH);
                    searchRightPaneFeed.addSection(rightPaneSection);
                }
                // The default section is always added first, and the video section follows it only
                // when there is a right pane.
                feed.addSection(defaultSection);
                if (rightPane) {
                    feed.addSection(rightPaneSection);
                }

                // The search feed and its title replace the feed shown by the inherited view
                // model.
                viewModel.updateFeed(feed, feedTitle);
            }
        });

        // A query typed in the menu comes with the rubric's arguments.
        final String menuQuery = getArguments() != null ? getArguments().getString("de.syvovio.Bundle.SEARCH_QUERY") : null;
        // The menu query runs only on a fresh creation; when saved state is restored, the result
        // is not fetched again.
        if (savedInstanceState == null && StandardUtil.hasContent(menuQuery)) {
            searchViewModel.search(rubric, menuQuery);
        }

        ApplicationFont.applyFont(view);
    }

    private boolean hasRightPane(Rubric rubric) {
        // A right pane needs all of the following: the main view model not in single-pane mode; a
        // rubric that is null, or is not single-pane and is not a DOWNLOAD rubric on a device
        // smaller than ten inches; and a rightPane view in the activity.
        return !mainViewModel.isSinglePaneMode() &&
                (rubric == null || (!rubric.isSinglePane() &&
                        !(rubric.getItemType() == MenuItemType.DOWNLOAD && !TabletDetector.isTenInch())))  &&
                requireActivity().findViewById(R.id.rightPane) != null;
    }

    @Override
    protected void onMaybeForceRefresh(final boolean keepPosition, final boolean configHasChanged) {
        // A forced refresh reruns the search with the field's current text, and does nothing when
        // that text is blank.
        search();
    }

    private void search() {
        String searchQuery = StandardUtil.noNull(searchField.getText()).toString().trim();
        if (StandardUtil.hasContent(searchQuery)) {
            searchViewModel.search(getRubric(), searchQuery);
        }
    }

    @Override
    protected void showData(final Feed feed) {
        super.showData(feed);
        // Each newly shown result starts scrolled to the top.
        scrollToTop();
    }

    @Override
    protected Callable<Feed> getFeedAdditionsLoader(final Feed feed) {
        // No additions loader is supplied for search feeds.
        return null;
    }
}
