/*
 * Shows the merged My Topics feed in a vertical RecyclerView, with an empty view and a menu entry
 * that both open the My Topics settings screen. getFeedLoader supplies a MyTopicsFeedLoader to the
 * FeedFragment base, and feeds reach the screen through showData, which creates or updates a
 * FeedAdapter in updateFeed. An activity-scoped view model carries two flags across a trip to
 * settings: opening settings sets returnedFromPrefs, and the next onResume turns it into a forced
 * refresh and sets refreshed. While no rubric is selected and no such refresh has happened, the
 * screen opens settings by itself once resumed and visible.
 */
package app.mytopics;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.ApplicationConfig;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NavigationProvider;
import de.eldelio.ntv.appframe.AppComponents;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.content.Feed;
import de.syvovio.adapter.FeedAdapter;
import de.syvovio.widget.AbstractAdapterItemView;
import de.syvovio.ui.ItemSpacingDecoration;
import de.eldelio.ntv.main.FeedFragment;
import de.eldelio.ntv.data.config.MenuItem2;

import java.util.concurrent.Callable;

import app.ui.binding.InterestsFragmentBinding;

public class MyTopicsFragment extends FeedFragment {
	private InterestsFragmentBinding binding = null;
	private MyTopicsViewModel viewModel;
	/**
	 * Fetched with the activity as owner in onCreate, so both flags outlive a recreated fragment
	 * while the activity lives; returnedFromPrefs is additionally written to the saved state
	 * bundle and read back in onViewStateRestored.
	 */
	public static class MyTopicsViewModel extends ViewModel {
		private boolean returnedFromPrefs = false;
		/**
		 * Set on the first return from settings and never cleared in this class, so from then on
		 * onResumedAndVisible stops opening settings by itself.
		 */
		private boolean refreshed = false;
	}
	private final AbstractAdapterItemView.OnItemClickListener itemClickListener = new AbstractAdapterItemView.OnItemClickListener() {
		@Override
		public void onItemClick(View view) {
			// Maps the clicked child back to its adapter position; NO_POSITION, for a view not
			// bound to a position, is ignored, as is any adapter that is not a FeedAdapter.
			int index = binding.articleList.getChildAdapterPosition(view);
			if (index != RecyclerView.NO_POSITION && binding.articleList.getAdapter() instanceof FeedAdapter) {
				MyTopicsFragment.this.onItemClick(getFeedAdapter().getItem(index));
			}
		}
		@Override
		public boolean onItemLongClick(View view) {
			int index = MyTopicsFragment.this.binding.articleList.getChildAdapterPosition(view);
			boolean d = index != RecyclerView.NO_POSITION && binding.articleList.getAdapter() instanceof FeedAdapter;
			if (d){
				return MyTopicsFragment.this.onItemLongClick(getFeedAdapter().getItem(index));
			}
			return false;
		}
	};
	private FeedAdapter getFeedAdapter() {
		return (binding != null) ? (FeedAdapter) binding.articleList.getAdapter() : null;
	}
	private void onEmptyViewClick(View view) {
		postOpenSettings();
	}
	/**
	 * Does nothing unless resumed, since the posted call can run after the fragment has paused.
	 * The flag is set before navigating so that onResume on the way back forces a refresh; it is
	 * set even when no settings rubric exists or the activity is not a NavigationProvider.
	 */
	private void openMyTopicsSettings() {
		if (isResumed()) {
			viewModel.returnedFromPrefs = true;
			Rubric rubric = AppFrameAccess.getApplication(this).getRubricProvider().getRubric(MenuItemType.MYTOPICS_SETTINGS, null);
			if (rubric != null && (getActivity() instanceof NavigationProvider)) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("Bundle.IS_SUB_NAV_LEVEL", true);
				((NavigationProvider) getActivity()).exhibit(rubric, bundle);
			}
		}
	}
	private static void openElementFor(MyTopicsFragment fragment, Object element) {
		fragment.openElement(element);
	}
	private void postOpenSettings() {
		// Posting to the calling thread's looper defers navigation until the current click, menu
		// or lifecycle callback has returned.
		new Handler().post(() -> openMyTopicsSettings());
	}
	private  void updateFeed(Feed feed) {
		// The first feed creates the adapter; later feeds are handed to the same adapter through
		// setFeed.
		if (binding.articleList.getAdapter() instanceof FeedAdapter) {
			((FeedAdapter) binding.articleList.getAdapter()).setFeed(feed);
		} else {
			binding.articleList.setAdapter(new FeedAdapter(requireNtvHandsetApplication(), getActivity(), rubric, feed, getDownloadToGoMode(), itemClickListener, null, autoRefresherPool, element -> openElementFor(MyTopicsFragment.this, element)));
		}
		// An empty feed, as the loader returns when no item survives filtering, hides the list and
		// shows the empty view, whose click opens settings.
		boolean hasItems = (binding.articleList.getAdapter().getItemCount() != 0);
		binding.articleList.setVisibility(hasItems ? View.VISIBLE : View.GONE);
		binding.emptyInterestView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
	}
	@Override
	public void downloadTextByReadingTime(long readingTime) {
		super.downloadTextByReadingTime(readingTime);
		if (binding.articleList.getAdapter() instanceof FeedAdapter) {
			((FeedAdapter)binding.articleList.getAdapter()).downloadTextByReadingTime(readingTime);
		}
	}
	@Override
	protected void notifyDataSetChanged() {
		FeedAdapter feedAdapter = getFeedAdapter();
		if (feedAdapter != null) {
			feedAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setHasOptionsMenu(true);
		viewModel = new ViewModelProvider(requireActivity()).get(MyTopicsViewModel.class);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.menu_interests, menu);
	}
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		binding = InterestsFragmentBinding.inflate(layoutInflater, viewGroup, false);
		return binding.getRoot();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.menu_interests) {
			postOpenSettings();
		}
		// Delegates even after handling the settings item, so the return value is always the base
		// class's.
		return super.onOptionsItemSelected(menuItem);
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem settingsItem = menu.findItem(R.id.settings);
		if (settingsItem != null) {
			settingsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		super.onPrepareOptionsMenu(menu);
	}
	@Override
	public void onResume() {
		// Runs before super.onResume so the forced refresh is requested on the way back from
		// settings, and only once per trip because the flag is cleared here.
		if (viewModel.returnedFromPrefs) {
			viewModel.returnedFromPrefs = false;
			viewModel.refreshed = true;
			onMaybeForceRefresh(true, false);
		}
		super.onResume();
	}
	@Override
	protected void onResumedAndVisible() {
		super.onResumedAndVisible();
		// Settings open by themselves only while nothing is selected and no refresh has yet
		// followed a return from settings.
		if (!viewModel.refreshed && !AppComponents.getApplication(this).getMyTopics().hasSelectedRubrics()) {
			postOpenSettings();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putBoolean("passed_to_prefs", viewModel.returnedFromPrefs);
	}
	@Override public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		ViewCompat.setNestedScrollingEnabled(binding.articleList, true);
		view.findViewById(R.id.empty_interest_view).setOnClickListener(view1 -> onEmptyViewClick(view1));
		binding.articleList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
		binding.articleList.addItemDecoration(new ItemSpacingDecoration(requireNtvHandsetApplication().getMomoState()));
		// A feed the base class already holds is shown at once without waiting for a new load.
		if (feed != null) {
			showData(feed);
		}
		MenuItem2 rubric  = this.rubric;
		if (rubric != null && rubric.getName() != null) {
			((TextView) view.findViewById(android.R.id.title)).setText(this.rubric.getName().toUpperCase());
		}
		ViewHelper.prepare(view);
	}
	@Override
	public void onViewStateRestored(Bundle bundle) {
		super.onViewStateRestored(bundle);
		if (bundle != null) {
			viewModel.returnedFromPrefs = bundle.getBoolean("passed_to_prefs");
		}
	}
	@Override
	protected void sendTracking() {
		super.sendTracking();
		Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_event_token_mytopics)));
	}
	@Override
	protected void showData(Feed feed) {
		super.showData(feed);
		updateFeed(feed);
	}
	@Override
	protected Callable getFeedLoader(ApplicationConfig config) {
		return new MyTopicsFeedLoader(requireNtvHandsetApplication(), config);
	}
	@Override
	protected void invalidateAds() {
	}
}
