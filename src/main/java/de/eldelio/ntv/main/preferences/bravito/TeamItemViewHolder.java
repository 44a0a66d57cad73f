/*
 * Row for one team, showing its name, its logo and a subscription switch. Flipping the switch
 * subscribes the team to all event types or unsubscribes it, then notifies the listener. Tapping
 * the row opens the team's own push screen in the left pane. bind sets the switch from the
 * manager's current subscriptions.
 */
package de.eldelio.ntv.main.preferences.bravito;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.push2016.EventType;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.Team;
import de.eldelio.ntv.view.recycler.ItemViewHolder;
import de.eldelio.robotarms.storage.FileCacheHandler;

public class TeamItemViewHolder extends ItemViewHolder<Team> implements CompoundButton.OnCheckedChangeListener {

    public final TextView textView;
    public final CompoundButton toggleView;

    private final TeamLogoBinder teamLogoBinder;
    private final BraviToManager sportsPushManager = BraviToManager.get();
    private final SubscriptionChangedListener subscriptionChangedListener;

    public TeamItemViewHolder(LayoutInflater inflater, ViewGroup parent, FragmentManager fragmentManager, SubscriptionChangedListener subscriptionChangedListener) {
        super(inflater.inflate(R.layout.item_soccer_push_team, parent, false));
        this.subscriptionChangedListener = subscriptionChangedListener;
        this.textView = itemView.findViewById(R.id.text);
        this.toggleView = itemView.findViewById(R.id.toggle);
        this.teamLogoBinder = new TeamLogoBinder(itemView.findViewById(R.id.team_logo), FileCacheHandler.getDefault());

        // The listener is set once here and also fires for the setChecked call made in bind.
        this.toggleView.setOnCheckedChangeListener(this);
        // A tap on the row opens the team's event types in the left pane; the switch subscribes.
        this.itemView.setOnClickListener(view -> fragmentManager.beginTransaction()
                .replace(R.id.leftPane, TeamPushFragment.create(item))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(MenuItemType.SOCCER_PUSH_SETTINGS.name() + 2)
                .commit());
    }

    @Override
    protected void bind() {
        this.textView.setText(item.label);
        // This programmatic change reaches onCheckedChanged, where the isPressed test keeps
        // binding from subscribing or unsubscribing.
        this.toggleView.setChecked(sportsPushManager.hasTeamSubscription(item));
        teamLogoBinder.bind(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only on changes the user makes by pressing, and only after a team has been bound.
        if (item != null && buttonView.isPressed()) {
            if (isChecked) {
                sportsPushManager.subscribeTeam(item, EventType.ALL);
            } else {
                sportsPushManager.unsubscribeTeam(item);
            }
            // Called after the manager has been updated, so the listener sees the new subscription
            // state.
            subscriptionChangedListener.onSubscriptionChanged(item, isChecked);
        }
    }

    interface SubscriptionChangedListener {
        void onSubscriptionChanged(Team team, boolean subscribed);
    }

}
