package de.eldelio.ntv.main.preferences.bravito;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.push2016.EventType;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.Team;
import de.eldelio.ntv.view.ForwardOnClickListener;
import de.eldelio.ntv.view.recycler.ItemViewHolder;
import de.eldelio.robotarms.storage.FileCacheHandler;

/**
 * Row showing a team's name, logo and subscribe switch.
 */
public class TeamItemViewHolder extends ItemViewHolder<Team> implements CompoundButton.OnCheckedChangeListener {

    public final TextView textView;
    public final CompoundButton toggleView;

    private final TeamLogoBinder teamLogoBinder;
    private final BraviToManager sportsPushManager = BraviToManager.get();
    private final SubscriptionChangedListener subscriptionChangedListener;

    public TeamItemViewHolder(LayoutInflater inflater, ViewGroup parent, SubscriptionChangedListener subscriptionChangedListener) {
        super(inflater.inflate(R.layout.item_soccer_push_team, parent, false));
        this.subscriptionChangedListener = subscriptionChangedListener;
        this.textView = itemView.findViewById(R.id.text);
        this.toggleView = itemView.findViewById(R.id.toggle);
        this.teamLogoBinder = new TeamLogoBinder(itemView.findViewById(R.id.team_logo), FileCacheHandler.getDefault());

        this.toggleView.setOnCheckedChangeListener(this);
        // A tap anywhere on the row is forwarded to the switch.
        this.itemView.setOnClickListener(new ForwardOnClickListener(toggleView));
    }

    @Override
    protected void bind() {
        this.textView.setText(item.label);
        this.toggleView.setChecked(sportsPushManager.hasTeamSubscription(item));
        teamLogoBinder.bind(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only changes made while the switch is pressed act. setChecked in bind does not subscribe
        // or unsubscribe.
        if (item != null && buttonView.isPressed()) {
            if (isChecked) {
                // Checking subscribes to all event types.
                sportsPushManager.subscribeTeam(item, EventType.ALL);
            } else {
                sportsPushManager.unsubscribeTeam(item);
            }
            subscriptionChangedListener.onSubscriptionChanged(item, isChecked);
        }
    }

    interface SubscriptionChangedListener {
        void onSubscriptionChanged(Team team, boolean subscribed);
    }

}
