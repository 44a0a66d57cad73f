/*
 * Shows a static push-notification help page: the configured PUSH_HELP rubric, a section title on
 * tablets only, and a table with one bulleted row per string in the help_push_hints array.
 * onActivityCreated tracks the view and sets the action bar title, and onCreateView builds the
 * layout independently of that.
 */
package de.eldelio.ntv.main.staticcontent;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import actionbar.ActionBarTitles;
import device.DeviceUtil;
import app.articlehtml.FeedUtils;
import pixel.RubricPixelEvent;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.tracking.PixelBroker;
import de.eldelio.ntv.view.SectionTitleBar;

public class PushHelpFragment extends RubricFragment
{
	@Override
	public Rubric getRubric()
	{
		// Looked up from configuration on every call, without caching; the result may be null,
		// which onActivityCreated handles.
		return AppFrameAccess.from(this).getRubricProvider().findRubricInConfig(MenuItemType.PUSH_HELP, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

        Rubric current = this.getRubric();
		// Tracking and the action bar title are skipped when the configuration has no PUSH_HELP
		// rubric.
		if (current != null)
		{
            final NtvHandsetApplication app = requireNtvHandsetApplication();
            PixelBroker.track(new RubricPixelEvent(current, getArguments()), app);
			ActionBarTitles.apply(FeedUtils.titleFor(current), requireActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view;
		view = inflater.inflate(R.layout.fragment_pushhelp, null);

		MenuItem2 menuItem = Rubric.getFromBundle(getArguments());
        // Tablets show the argument's menu item name, upper-cased, in the section header if that
        // view is a SectionTitleBar; phones hide the header entirely.
        if (DeviceUtil.isTablet(getActivity()))
        {
    		if (menuItem != null)
    		{
    			String title = menuItem.getName();
                if (title != null)
                {
                	View header = view.findViewById(R.id.section_header);
                    if (header instanceof SectionTitleBar) {
                        ((SectionTitleBar)header).setTitle(title.toUpperCase());
                    }
                }
    		}
        }
        else
        {
            View headerView = view.findViewById(R.id.section_header);
            if (headerView != null)
            {
                headerView.setVisibility(View.GONE);
            }
        }

        final Resources resources = getResources();
        // Each hint becomes one bulleted row, in array order; an empty array leaves the table
        // empty.
        final String[] hints = resources.getStringArray(R.array.help_push_hints);

        final TableLayout tableLayout = (TableLayout) view.findViewById(R.id.table_hints);
        for (String hint : hints)
        {
            // Inflated with the table as parent so its layout params apply, but not attached; the
            // row is added explicitly below.
            final View row = inflater.inflate(R.layout.table_row_bullet_list, tableLayout, false);
            final TextView textview = (TextView) row.findViewById(R.id.text);

            textview.setText(hint);

            tableLayout.addView(row);
        }

		ViewHelper.setup(view);
		return view;
	}
}
