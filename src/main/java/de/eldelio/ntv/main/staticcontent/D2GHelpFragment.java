/*
 * Shows a static help page from its layout and sets up the section header. On tablets the header
 * shows the name of the rubric passed in the arguments; on phones it is hidden. Tracking pixels
 * and an ad impression use the provider's D2GOHELP rubric and are sent only when that rubric
 * exists.
 */
package de.eldelio.ntv.main.staticcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.eldelio.ntv.ad.AdImpressionWrapper;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.tracking.RubricPixelItem;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.util.TabletDetector;

public class D2GHelpFragment extends BaseFragment {
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// The fragment instance is kept across configuration changes.
		setRetainInstance(true);
	}

	  @Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Tracking is skipped when the provider has no D2GOHELP rubric.
			Rubric rubric = getRubric();
			if (rubric != null) {
				PixelBroker.doAllPixelCalls(new RubricPixelItem(rubric, getArguments()));
				AdImpressionWrapper.sendRequest(requireActivity());
			}
		}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View ret = inflater.inflate(R.layout.fragment_d2gohelp, null);

		// The title comes from the rubric in the arguments, which may be absent; in that case no
		// title text is set.
		MenuItem rubric = Rubric.getFromBundle(getArguments());
		
		if (TabletDetector.isTablet(getActivity())) {
			if (rubric != null && rubric.getName() != null) {
				((TextView) ret.findViewById(R.id.titleText)).setText(rubric.getName().toUpperCase());
			}
		}
		else {
			View sectionHeader = ret.findViewById(R.id.include_section_header);
			if (sectionHeader != null) {
				sectionHeader.setVisibility(View.GONE);
			}
		}
		
		return ret;
	}

	/**
	 * Looked up from the provider on each call rather than taken from the arguments.
	 */
	private Rubric getRubric() {
		return NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.D2GOHELP, null);
	}

}
