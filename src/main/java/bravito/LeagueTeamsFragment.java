package bravito;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.SubscriptionKey;
import de.eldelio.ntv.notification.push2016.Team;

import java.util.Collections;
import java.util.List;

/**
 * The teams of one league in the soccer push settings; a team's toggle subscribes all its events.
 */
public class LeagueTeamsFragment extends BraviToBaseFragment implements TeamHolder.TeamToggleListener {

    private static final String ARG_LEAGUE = "league";

    private TeamAdapter teamAdapter;

    public static LeagueTeamsFragment newInstance(SubscriptionKey league) {
        Bundle args = new Bundle();
        args.putString(ARG_LEAGUE, league.key);
        LeagueTeamsFragment fragment = new LeagueTeamsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onDataUpdated() {
        // Updates that arrive before the view exists are dropped, as in BraviToFragment.
        if (this.teamAdapter != null) {
            this.teamAdapter.reload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_soccer_push_teams, container, false);
        RecyclerView recycler = root.findViewById(R.id.recycler);
        this.teamAdapter = new TeamAdapter(requireFragmentManager(), getPushManager(),
                requireArguments().getString(ARG_LEAGUE), this);
        recycler.setAdapter(teamAdapter);
        ViewHelper.prepare(root);
        return root;
    }

    @Override
    public void onTeamToggled(Team team, boolean subscribed) {
        getPushManager().updateService();
    }

    private static class TeamAdapter extends BraviToAdapter {
        private final String league;
        private final TeamHolder.TeamToggleListener listener;

        TeamAdapter(FragmentManager fragmentManager, BraviToManager pushManager, String league,
                    TeamHolder.TeamToggleListener listener) {
            super(fragmentManager, pushManager);
            this.league = league;
            this.listener = listener;
            // The base constructor loaded before the league was set.
            reload();
        }

        @Override
        protected List loadItems() {
            return league == null ? Collections.emptyList() : pushManager.getTeamsForLeague(league);
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, LayoutInflater inflater) {
            return new TeamHolder(inflater, parent, listener);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Object team) {
            ((TeamHolder) holder).setItem(team);
        }
    }
}
