/*
 * Shows the merged "my topics" feed in a list, loaded through the AbstractFeedFragment loader hook
 * with FetchMyTopics. When no rubric is selected, it opens the interests settings screen once on
 * its own, and the empty view also opens it on tap. An activity-scoped ViewModel carries two flags
 * across the trip to settings. passedToPreferences is set when settings is opened and consumed in
 * onResume, which triggers a refresh. hasShownPrefernces stops the automatic reopening.
 */
package de.eldelio.ntv.main.interests;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import de.eldelio.ntv.adapter.FeedAdapter;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.RubricExhibitor;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.main.AbstractFeedFragment;
import de.eldelio.ntv.newsreader.lib.R;

import java.util.concurrent.Callable;

public class MyTopicsFragment extends AbstractFeedFragment {
    private ListView listView;
    private MyTopicsViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to the activity, so the flags survive recreation of the fragment.
        viewModel = new ViewModelProvider(requireActivity()).get(MyTopicsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mytopics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = view.findViewById(R.id.articleList);

        ViewCompat.setNestedScrollingEnabled(listView, true);

        listView.setOnItemClickListener((parent, itemView, position, id) -> onItemClick(parent.getItemAtPosition(position)));
        listView.setOnItemLongClickListener((parent, itemView, position, id) -> onItemLongClick(parent.getItemAtPosition(position)));

        View emptyView = view.findViewById(R.id.empty_interest_view);
        emptyView.setOnClickListener(v -> openInterestsPreferences());
        listView.setEmptyView(emptyView);

        // A feed loaded before the view existed is shown now.
        if(this.feed != null) {
            showData(this.feed);
        }

        if(rubric != null && rubric.getName() != null) {
            TextView titleTextView = view.findViewById(R.id.titleText);
            titleTextView.setText(rubric.getName().toUpperCase());
        }

        ApplicationFont.applyFont(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved in the bundle because the ViewModel does not survive process death.
        outState.putBoolean("passed_to_prefs", viewModel.passedToPreferences);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState != null) {
            viewModel.passedToPreferences = savedInstanceState.getBoolean("passed_to_prefs");
        }
    }

    @Override
    public void onResume() {
        // On return from settings the flag is cleared, automatic reopening is switched off and the
        // feed is reloaded, so a new rubric selection takes effect.
        if(viewModel.passedToPreferences) {
            viewModel.passedToPreferences = false;
            viewModel.hasShownPrefernces = true;
            onRefresh(true);
        }

        super.onResume();
    }

    @Override
    protected void onResumedAndVisible() {
        super.onResumedAndVisible();

        // Opens settings automatically only while it has not been shown in this ViewModel's
        // lifetime and no rubric is selected.
        if(!viewModel.hasShownPrefernces && !MyTopics.getInstance().isAnyRubricSelected()) {
            openInterestsPreferences();
        }
    }

    @Override
    protected void sendTracking() {
        super.sendTracking();
        Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_event_token_mytopics)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_interests, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        android.view.MenuItem item = menu.findItem(R.id.settings);
        if(item != null) {
            // Forces the settings entry into the overflow menu before the superclass prepares the
            // menu.
            item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_NEVER);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The item is still passed to the superclass, and its result is returned.
        if (item.getItemId() == R.id.menu_interests) {
            openInterestsPreferences();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void invalidateAds() {
        // no ads.
    }

    @Override
    protected void showData(Feed data) {
        super.showData(data);

        updateFeedAdapter(data);
    }

    private void updateFeedAdapter(final Feed data) {
        // An existing adapter is reused by swapping its feed. Otherwise a new adapter is created,
        // with the download-to-go mode or null when no modal is present.
        if(listView.getAdapter() instanceof FeedAdapter) {
            ((FeedAdapter)listView.getAdapter()).setFeed(data);
        } else {
            listView.setAdapter(new FeedAdapter(getActivity(), rubric, data, downloadToGoModal != null ? downloadToGoModal.getDownloadToGoMode() : null, null, autoRefresherPool, element -> openElement(element)));
        }
    }

    private void openInterestsPreferences() {
        // Posted to run after the current work on this thread's looper, and it does nothing if the
        // fragment is no longer resumed by then. The flag is set before the rubric lookup, so the
        // next onResume reloads the feed even when no settings screen was exhibited.
        new Handler().post(() -> {
            if(isResumed()) {
                viewModel.passedToPreferences = true;
                Rubric rubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.MYTOPICS_SETTINGS, null);
                if(rubric != null && getActivity() instanceof RubricExhibitor) {
                    Bundle data = new Bundle();
                    data.putBoolean("Bundle.IS_SUB_NAV_LEVEL", true);
                    ((RubricExhibitor)getActivity()).exhibit(rubric, data);
                }
            }
        });
    }

    private FeedAdapter getListAdapter() {
        // The cast holds because updateFeedAdapter only ever installs a FeedAdapter.
        return this.listView != null ? (FeedAdapter)this.listView.getAdapter() : null;
    }

    @Override
    protected void notifyDataSetChanged() {
        FeedAdapter adapter = getListAdapter();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Callable<Feed> getFeedLoader() {
        // A fresh loader is created for each load, with no state carried between fetches.
        return new FetchMyTopics();
    }

    /**
     * Holds the two flags; the outer fragment reads and writes the private fields directly.
     */
    public static class MyTopicsViewModel extends ViewModel {
        private boolean passedToPreferences = false;
        private boolean hasShownPrefernces = false;
    }
}
