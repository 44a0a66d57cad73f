/*
 * Builds the main soccer push settings screen as one recycler whose composite adapter stacks a
 * silence header, a silence toggle, a leagues header and the league list. The league list is
 * refilled through onDataUpdated when the base class's refresh ends. Leaving the screen in onPause
 * tells the push manager to update its service with the changes made here. Tapping a league row
 * opens a teams screen for that league on the back stack.
 */
package bravito;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppLocator;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.main.preferences.bravito.TeamsPushFragment;
import de.eldelio.ntv.notification.push2016.FootballPushTracker;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.SubscriptionKey;
import de.eldelio.ntv.view.recycler.BindableViewHolder;
import de.eldelio.ntv.view.recycler.CompositeAdapter;
import de.eldelio.ntv.view.recycler.SingleHolderAdapter;

import java.util.List;

public class BraviToFragment extends BraviToBaseFragment {

    /**
     * Null until onCreateView has run, so onDataUpdated skips the reload until then.
     */
    private LeagueAdapter leagueAdapter;

    @Override
    protected void onDataUpdated() {
        if(this.leagueAdapter!=null) {
            this.leagueAdapter.reload();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Unlike the base class, this does not pop the back stack and reports the press as not
        // handled.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_soccer_push_leagues,
                container,
                false
        );
        RecyclerView recycler = root.findViewById(R.id.recycler);
        FragmentManager fragmentManager = requireFragmentManager();
        BraviToManager spManager = requireNtvHandsetApplication().getSportsPushManager();
        this.leagueAdapter = new LeagueAdapter(fragmentManager, spManager);
        // The toggle and both titles are single fixed rows; only the league adapter changes size
        // when it reloads.
        SingleHolderAdapter mainToggle = new SingleHolderAdapter(new MainToggleHolder(inflater, container, getPushManager()));
        TitleHolder titleLeague = new TitleHolder(inflater, container, R.layout.title_soccer_push, R.string.soccer_push_leagues_title);
        SingleHolderAdapter leagueHeader = new SingleHolderAdapter(titleLeague);
        TitleHolder titleSilence = new TitleHolder(inflater, container, R.layout.title_soccer_push, R.string.soccer_push_silence);
        SingleHolderAdapter silenceHeader = new SingleHolderAdapter(titleSilence);

        recycler.setAdapter(new CompositeAdapter(new RecyclerView.Adapter[]{
                silenceHeader,
                mainToggle,
                leagueHeader,
                leagueAdapter}));
        ViewHelper.prepare(root);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLocator.fromFragment( this ).getSportsPushManager().updateService();
    }

    private static class MainToggleHolder extends BindableViewHolder implements CompoundButton.OnCheckedChangeListener {

        private final CompoundButton toggle;
        private final BraviToManager pushManager;

        public MainToggleHolder(LayoutInflater inflater, ViewGroup parent, BraviToManager spManager) {
            super(inflater.inflate(R.layout.item_soccer_push_main_toggle, parent, false));
            this.pushManager = spManager;
            toggle = itemView.findViewById(R.id.toggle);
            toggle.setOnCheckedChangeListener(this);
        }

        @Override
        protected void bind() {
            // Changing the checked state here can also fire onCheckedChanged below.
            this.toggle.setChecked(pushManager.isSilenced());
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // setSilenced reports whether the stored state changed, so tracking only runs on a
            // real change, not when bind sets the toggle to the value already stored.
            final boolean changed = this.pushManager.setSilenced(checked);
            if( changed ) FootballPushTracker.trackMuteToggle( checked, AppLocator.fromContext( compoundButton.getContext() ) );
        }
    }

    protected static class LeagueHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        private final TextView teamsInfo;
        private final Context context;
        /**
         * Set on each bind and read when the row is clicked, so a recycled holder opens the league
         * it currently shows.
         */
        private SubscriptionKey team;

        public LeagueHolder(View view, final FragmentManager fragmentManager) {
            super(view);
            this.context = view.getContext();

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TeamsPushFragment fragment = TeamsPushFragment.create(team);
                    // Replaces the left pane with the teams screen and adds the step to the back
                    // stack under the settings entry's name with "1" appended.
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.leftPane, fragment)
                            .setTransition(4099)
                            .addToBackStack(MenuItemType.SOCCER_PUSH_SETTINGS.name() + 1)
                            .commit();
                }
            });
            this.title = view.findViewById(com.appnext.core.R.id.text);
            this.teamsInfo = view.findViewById(R.id.selected_teams_info);
        }

        public void bind(SubscriptionKey team) {
            this.team = team;
            title.setText( team.name );
            BraviToManager spManager = AppLocator.fromContext(this.context).getSportsPushManager();
            // The info line appears only when the count of selected teams is above zero and the
            // league's team list is non-empty. For example, 3 selected teams in an 18-team league
            // show the template filled with 3.
            int selected = spManager.getTeamCountInLeague( team );
            List teams = spManager.getTeamsForLeague( team.key );
            boolean hasTeams = teams!=null && !teams.isEmpty();
            if( selected > 0 && hasTeams ){
                teamsInfo.setText( context.getString( R.string.soccer_push_selected_teams_info_template, selected ) );
                teamsInfo.setVisibility( View.VISIBLE );
            }
            else{
                // Hidden explicitly because the holder may be recycled from a row where the line
                // was visible.
                teamsInfo.setVisibility( View.GONE );
            }
        }
    }
}
