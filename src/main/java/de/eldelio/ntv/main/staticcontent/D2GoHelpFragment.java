/*
 * Shows a static help screen as a rubric fragment whose rubric is looked up by the D2GOHELP menu
 * item type. Once the activity exists, it dispatches a rubric pixel event and sets the action bar
 * title from that rubric. The view comes from a fixed layout. On tablets its title shows the
 * argument menu item's name in upper case; elsewhere the section header is removed.
 */
package de.eldelio.ntv.main.staticcontent;

import pixel.RubricPixelEvent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.articlehtml.FeedUtils;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.ApplicationAccess;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.tracking.PixelBroker;

import device.DeviceUtil;

import actionbar.ActionBarTitles;

public class D2GoHelpFragment extends RubricFragment
{
    @Override
    public de.eldelio.ntv.data.config.Rubric getRubric()
    {
        // The second lookup argument is null. A null rubric makes onActivityCreated skip both
        // tracking and the title.
        return ApplicationAccess.getApplication(this).getRubricProvider().getRubricByType( MenuItemType.D2GOHELP, null );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated( savedInstanceState );

        final Rubric rubric = getRubric();
        if ( rubric != null ) {
            // Tracking and the title are tied to the same non-null check, so neither runs without
            // a rubric.
            PixelBroker.dispatch( new RubricPixelEvent( rubric, getArguments() ), requireNtvHandsetApplication() );
            ActionBarTitles.setTitle( FeedUtils.getTitle( rubric ), requireActivity() );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        // Keeps this fragment instance across activity recreation, so onCreate is not repeated for
        // it on a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Inflated without a parent, so the layout root's layout_ attributes are not resolved
        // against the container.
        final View view = inflater.inflate( R.layout.fragment_d2gohelp, null );

        final MenuItem2 menuItem = Rubric.getFromBundle( getArguments() );
        // Tablets keep the header and fill its title. Other devices hide the whole header view.
        if (DeviceUtil.isTablet(getActivity())) {
            if ( menuItem != null && menuItem.getName() != null ) {
                ( (TextView)view.findViewById( android.R.id.title ) ).setText( menuItem.getName().toUpperCase() );
            }
        }
        else {
            // Section Header entfernen:
            final View sectionHeaderView = view.findViewById( R.id.include_section_header );
            if ( sectionHeaderView != null ) {
                sectionHeaderView.setVisibility( View.GONE );
            }
        }

        return view;
    }
}
