/*
 * Top soccer push settings screen: one RecyclerView made of a feedback row, a leagues header, the
 * league list, a silence header and a mute toggle, in that order. League data comes from the
 * BraviToManager refresh run by the base class, and onDataUpdated reloads the league adapter.
 * Tapping a league replaces the left pane with that league's team screen. Pausing calls
 * updateService so the manager's subscription state is sent on.
 */
package de.eldelio.ntv.main.preferences.bravito;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.help.FeedbackMailBuilder;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.FootballPushTracker;
import de.eldelio.ntv.notification.push2016.SubscriptionKey;
import de.eldelio.ntv.notification.push2016.Team;
import de.eldelio.ntv.view.recycler.CompoundAdapter;
import de.eldelio.ntv.view.recycler.ItemViewHolder;
import de.eldelio.ntv.view.recycler.SingleItemAdapter;

import java.util.List;

public class LeaguesPushFragment extends BraviToFragment {

    private LeaguesAdapter leaguesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_soccer_push_leagues, container, false);

        RecyclerView mCompoundView = view.findViewById(R.id.recycler);

        // Kept in a field so that onDataUpdated can reload it. It is null until the view has been
        // created.
        leaguesAdapter = new LeaguesAdapter(requireFragmentManager());

        // The order of the adapters here is the order of the rows on screen.
        mCompoundView.setAdapter(new CompoundAdapter(
                new SingleItemAdapter<>(new FeedbackItemViewHolder(inflater, container)),
                new SingleItemAdapter<>(new HeaderItemViewHolder(inflater, container, R.layout.title_soccer_push, R.string.soccer_push_leagues_title)),
                leaguesAdapter,
                new SingleItemAdapter<>(new HeaderItemViewHolder(inflater, container, R.layout.title_soccer_push, R.string.soccer_push_silence)),
                new SingleItemAdapter<>(new MainToggleItemViewHolder(inflater, container))
        ));

        ApplicationFont.applyFont(view);

        return view;
    }

    @Override
    protected void onDataUpdated() {
        // A loader result can arrive before onCreateView has built the adapter, so a null adapter
        // is skipped.
        if (leaguesAdapter != null) {
            leaguesAdapter.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // persist new state
        BraviToManager.get().updateService();
    }

    @Override
    public boolean onBackPressed() {
        // Leave back handling to the activity
        return false;
    }

    /**
     * A tap opens a chooser for a mail to the address in string resources, with a fixed subject
     * and device information in the body.
     */
    private static class FeedbackItemViewHolder extends ItemViewHolder {

        public FeedbackItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_soccer_push_header, parent, false));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    context.startActivity(
                            new FeedbackMailBuilder(context, context.getString(R.string.soccer_push_mail_address))
                                    .subject("Toralarm") // Hint: Do not translate
                                    .deviceInfosToBody()
                                    .createChooserIntent()
                    );
                }
            });
        }
    }

    /**
     * The listener is set in the constructor, so the setChecked call in bind also reaches
     * onCheckedChanged. Tracking is sent only when setSilenced returns true.
     */
    private static class MainToggleItemViewHolder extends ItemViewHolder<Void> implements CompoundButton.OnCheckedChangeListener {

        private final CompoundButton toggle;
        private final BraviToManager sportsPushManager = BraviToManager.get();

        public MainToggleItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_soccer_push_main_toggle, parent, false));

            toggle = itemView.findViewById(R.id.toggle);
            toggle.setOnCheckedChangeListener(this);
        }

        @Override
        protected void bind() {
            toggle.setChecked(sportsPushManager.isSilenced());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (sportsPushManager.setSilenced(isChecked)) {
                FootballPushTracker.trackMuteToggle(isChecked, buttonView.getContext());
            }
        }

    }

    /**
     * Row for one league. It shows the league name and, when teams in it are subscribed, a count
     * line.
     */
    protected static class LeagueViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;
        private final TextView selectedTeamsInfoView;
        private final Context context;
        private SubscriptionKey league;

        public LeagueViewHolder(View itemView, final FragmentManager fragmentManager) {
            super(itemView);
            context = itemView.getContext();

            // Reads the league field when the tap happens, so the tap follows the most recent
            // setLeague call.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamsPushFragment fragment = TeamsPushFragment.create(league);
                    // The back stack name is the menu type name plus "1", giving
                    // "SOCCER_PUSH_SETTINGS1". Team rows use "2" for the level below.
                    fragmentManager.beginTransaction()
                            .replace(R.id.leftPane, fragment)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .addToBackStack(MenuItemType.SOCCER_PUSH_SETTINGS.name() + 1)
                            .commit();
                }
            });
            textView = itemView.findViewById(R.id.text);
            selectedTeamsInfoView = itemView.findViewById(R.id.selected_teams_info);
        }

        public void setLeague(SubscriptionKey league) {
            this.league = league;
            textView.setText(league.name);
            // Show selected teams info
            BraviToManager sportsPushManager = BraviToManager.get();
            int subscriptionCount = sportsPushManager.getTeamCountInLeague(league);
            List<Team> teams = sportsPushManager.getTeamsForLeague(league.key);
            // The info line appears only when the league's team list is known and non-empty and at
            // least one team is subscribed. For example, 2 subscribed out of 18 teams fills the
            // template with 2 and 18.
            if (teams != null && !teams.isEmpty() && subscriptionCount > 0) {
                selectedTeamsInfoView.setText(context.getString(R.string.soccer_push_selected_teams_info_template, subscriptionCount, teams.size()));
                selectedTeamsInfoView.setVisibility(View.VISIBLE);
            } else {
                selectedTeamsInfoView.setVisibility(View.GONE);
            }
        }

    }

}
