/*
 * Base for the app's preference screens. It wraps the androidx preference list in a skeleton
 * layout with an optional section header, forwards onCreatePreferences to a one-argument hook that
 * subclasses implement, and clears reserved icon space from every group after each XML load. When
 * the fragment arguments carry a rubric, building the view fires that rubric's tracking pixels and
 * an ad impression request and shows its upper-cased name as the header; without a rubric, the
 * header is hidden. A custom adapter re-pads category rows after binding.
 */
package de.eldelio.ntv.main.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.tracking.PixelItem;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.robotarms.util.StandardUtil;

public abstract class NtvPreferenceBaseFragment extends PreferenceFragmentCompat {

	/**
	 * Read from the arguments in onCreate, which runs before onCreateView; null means no header
	 * text and no tracking.
	 */
	private Rubric rubric = null;

	public NtvPreferenceBaseFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rubric = Rubric.getFromBundle(getArguments());
		prepareChartbeat();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Subclasses can swap the skeleton through getSkeletonLayoutId, and section_header may be
		// absent, which is why header is null-checked.
		final ViewGroup view = (ViewGroup)inflater.inflate(getSkeletonLayoutId(), container, false);
		final View header = view.findViewById(R.id.section_header);

		if(rubric != null) {
			// This runs on every view creation, not once per fragment instance.
			PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, PixelItem.getOrigin(getArguments())));
			AdImpressionWrapper.sendRequest(requireActivity());

			if(header != null) {
				final TextView titleText = (TextView)header.findViewById(R.id.titleText);
				// toUpperCase() without arguments uses the default locale.
				titleText.setText(rubric.getName().toUpperCase());
			}
		}
		else if(header != null) {
			header.setVisibility(View.GONE);
		}

		// The root view is given to noNull as the alternative to preference_container as the
		// target for the list.
		final ViewGroup preferenceContainer = (ViewGroup)StandardUtil.noNull(view.findViewById(R.id.preference_container), view);
		// The superclass builds the list view with the skeleton as its parent, and the line below
		// adds it to the chosen container.
		final View preferenceBaseFragment = super.onCreateView(inflater, view, savedInstanceState);
		preferenceContainer.addView(preferenceBaseFragment);

		ApplicationFont.applyFont(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected int getSkeletonLayoutId() {
		return R.layout.fragment_preference_skeleton;
	}

	@Override
	public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
		onCreatePreferences(savedInstanceState);
	}

	protected abstract void onCreatePreferences(final Bundle savedInstanceState);

	protected Context getApplicationContext() {
		return NtvApplication.getAppContext();
	}

	@Override
	public void addPreferencesFromResource(int preferencesResId) {
		super.addPreferencesFromResource(preferencesResId);
		removeUnusedIconSpaceFromCategories(getPreferenceScreen());
	}

	@SuppressWarnings("deprecation")
	private void removeUnusedIconSpaceFromCategories(@Nullable final Preference preference) {
		if(preference instanceof PreferenceGroup) {
			preference.setIconSpaceReserved(false);
			for(int i = 0; i < ((PreferenceGroup)preference).getPreferenceCount(); i++) {
				removeUnusedIconSpaceFromCategories(((PreferenceGroup)preference).getPreference(i));
			}
		}
	}

	/**
	 * Hook called at the end of onCreate; empty by default.
	 */
	protected void prepareChartbeat() {}

	@SuppressLint("RestrictedApi")
	@Override
	@SuppressWarnings("deprecation")
	protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
		return new PreferenceGroupAdapter(preferenceScreen) {
			@SuppressLint("RestrictedApi")
			@Override
			public void onBindViewHolder(PreferenceViewHolder holder, int position) {
				super.onBindViewHolder(holder, position);
				// For a category row with at least two children, the second child gets the row's
				// end padding on both left and right, plus the row's top and bottom padding. For
				// example, a row with end padding 16 gives that child 16 on the left and on the
				// right.
				if(getItem(position) instanceof PreferenceCategory && holder.itemView instanceof ViewGroup && ((ViewGroup)holder.itemView).getChildCount() > 1) {
					((ViewGroup)holder.itemView).getChildAt(1).setPadding(holder.itemView.getPaddingEnd(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
				}
			}

			@SuppressLint("RestrictedApi")
			@Override
			public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return super.onCreateViewHolder(parent, viewType);
			}
		};
	}
}
