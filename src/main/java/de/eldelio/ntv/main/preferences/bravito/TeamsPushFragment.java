/*
 * Shows one league's teams as a list of three row groups joined by a CompoundAdapter: a header, a
 * select-all toggle and one row per team. The league is looked up in onCreate from the key string
 * in the arguments, and invalid arguments pop the back stack. Toggling select-all subscribes or
 * unsubscribes the whole league through sportsPushManager and then redraws the team rows. A change
 * in any team row rebinds the select-all row, so its state follows isLeagueFullySubscribed. On
 * pause the manager's service is updated and the league's subscriptions are tracked.
 */
package de.eldelio.ntv.main.preferences.bravito;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.FootballPushTracker;
import de.eldelio.ntv.notification.push2016.SubscriptionKey;
import de.eldelio.ntv.notification.push2016.Team;
import de.eldelio.ntv.view.recycler.CompoundAdapter;
import de.eldelio.ntv.view.recycler.ItemViewHolder;
import de.eldelio.ntv.view.recycler.SingleItemAdapter;

import java.util.List;

public class TeamsPushFragment extends BraviToFragment {

    /**
     * Key under which createArguments stores the league's key string; argsMeetRequirements checks
     * that it is present and holds a String.
     */
    private static final String BUNDLE_KEY_LEAGUE_ID = "id";

    /**
     * Resolved in onCreate from the key string; onCreateView, the select-all row and onPause read
     * its fields, so it has to be set by then.
     */
    private SubscriptionKey league;
    /**
     * Kept so that onDataUpdated and the select-all row can reload or redraw the team rows; it
     * stays null until onCreateView runs.
     */
    private TeamsAdapter teamsAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(argsMeetRequirements(args)) {
            // This entry holds league.key, as written by createArguments; the "label" entry with
            // the league name is not read back here.
            String id = args.getString(BUNDLE_KEY_LEAGUE_ID);
            league = sportsPushManager.findLeague(id);
        }
        else {
            // Leaves the screen when the bundle has no String league key; league then stays null.
            onInvalidArguments();
        }
    }

    private void onInvalidArguments() {
        requireFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_soccer_push_teams, container, false);

        SingleItemAdapter selectAllAdapter = new SingleItemAdapter<>(new SelectAllItemViewHolder(inflater, container));

        RecyclerView recyclerView = view.findViewById(R.id.recycler);

        // The listener fires once per team change and only redraws the select-all row, whose bind
        // then re-reads isLeagueFullySubscribed.
        teamsAdapter = new TeamsAdapter(requireFragmentManager(), league.key, new TeamItemViewHolder.SubscriptionChangedListener() {
            @Override
            public void onSubscriptionChanged(final Team team, final boolean subscribed) {
                selectAllAdapter.notifyDataSetChanged();
            }
        });

        HeaderItemViewHolder headerItemViewHolder;
        // Without a league name the plain title string is used; otherwise the name is filled into
        // the title template.
        if(league.name == null) {
            headerItemViewHolder = new HeaderItemViewHolder(inflater, container, R.layout.header_soccer_push, R.string.soccer_push_teams_title);
        }
        else {
            headerItemViewHolder = new HeaderItemViewHolder(inflater, container, R.layout.header_soccer_push,
                    getString(R.string.soccer_push_teams_title_template, league.name));
        }

        SingleItemAdapter headersAdapter = new SingleItemAdapter<>(headerItemViewHolder);

        // The adapter order sets the row order: the header first, then the select-all toggle, then
        // the teams.
        CompoundAdapter adapter = new CompoundAdapter(headersAdapter, selectAllAdapter, teamsAdapter);

        recyclerView.setAdapter(adapter);

        ApplicationFont.applyFont(view);
        return view;
    }

    public static TeamsPushFragment create(final SubscriptionKey league) {
        TeamsPushFragment teamsPushFragment = new TeamsPushFragment();
        // Only strings go into the arguments, so onCreate has to look the SubscriptionKey up again
        // by its key.
        teamsPushFragment.setArguments(createArguments(league));
        return teamsPushFragment;
    }

    private static Bundle createArguments(final SubscriptionKey league) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_LEAGUE_ID, league.key);
        bundle.putString("label", league.name);
        return bundle;
    }

    public static boolean argsMeetRequirements(final Bundle args) {
        // containsKey alone would also accept a null or non-String value; the instanceof test
        // rejects both.
        return args != null && args.containsKey(BUNDLE_KEY_LEAGUE_ID) && args.get(BUNDLE_KEY_LEAGUE_ID) instanceof String;
    }

    @Override
    protected void onDataUpdated() {
        // Data can arrive before onCreateView has built the adapter, and in that case there is
        // nothing to reload yet.
        if(teamsAdapter != null) {
            teamsAdapter.reload();
        }
    }

    @Override
    protected void onUpdateFailed(final Exception e) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the screen is left, the subscription changes are pushed to the service, and the
        // league is reported together with the manager's team count for it.
        BraviToManager.get().updateService();
        FootballPushTracker.trackLeagueSubscriptions(league, sportsPushManager.getTeamCountInLeague(league), requireContext());
    }

    private class SelectAllItemViewHolder extends ItemViewHolder implements CompoundButton.OnCheckedChangeListener {

        /**
         * Field initializers run after the super constructor, so itemView is already inflated when
         * the toggle is looked up.
         */
        private final CompoundButton toggleView = itemView.findViewById(R.id.toggle);

        public SelectAllItemViewHolder(final LayoutInflater inflater, final ViewGroup container) {
            super(inflater.inflate(R.layout.item_soccer_push_select_all, container, false));

            toggleView.setOnCheckedChangeListener(this);
        }

        @Override
        protected void bind() {
            // Calling setChecked here also fires onCheckedChanged, but isPressed is false then, so
            // binding never writes a subscription back.
            toggleView.setChecked(sportsPushManager.isLeagueFullySubscribed(league.key));
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean checked) {
            // perform action only if checkbox was clicked, not from code
            if(toggleView.isPressed()) {
                // The team rows are redrawn only when subscribeLeague reports a change by
                // returning true.
                if(sportsPushManager.subscribeLeague(league.key, checked)) {
                    teamsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The class is static, so it holds no reference to the fragment; it gets the league key and
     * the change listener through its constructor.
     */
    private static class TeamsAdapter extends SoccerListAdapter<Team, TeamItemViewHolder> {

        private final String leagueId;
        private final TeamItemViewHolder.SubscriptionChangedListener subscriptionChangedListener;

        private TeamsAdapter(final FragmentManager fragmentManager, final String leagueId,
                final TeamItemViewHolder.SubscriptionChangedListener subscriptionChangedListener) {
            super(fragmentManager);
            this.leagueId = leagueId;
            this.subscriptionChangedListener = subscriptionChangedListener;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, final LayoutInflater layoutInflater) {
            // Each team row gets the shared listener, so that any row's change redraws the
            // select-all row.
            return new TeamItemViewHolder(layoutInflater, parent, fragmentManager, subscriptionChangedListener);
        }

        @Override
        public void bindItemViewHolder(final TeamItemViewHolder viewHolder, final Team item) {
            viewHolder.setItem(item);
        }

        @Override
        protected List<Team> loadList() {
            // The team list is looked up by the league key passed in at construction.
            return sportsPushManager.getTeamsForLeague(leagueId);
        }
    }
}
