/*
 * Shows one team row with its label, logo and a subscription switch, and turns the user's switch
 * changes into team subscriptions in the push manager. bind fills the row from the current item,
 * and each user change is reported to the TeamToggleListener after the manager has been updated.
 */
package bravito;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.AppLocator;
import de.eldelio.ntv.notification.push2016.EventType;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.Team;
import de.eldelio.ntv.view.ToggleClickListener;
import de.eldelio.ntv.view.recycler.BindableViewHolder;

import filecache.FileCache;

/**
 * Holder to show and bind a team setting.
 */
public class TeamHolder extends BindableViewHolder implements CompoundButton.OnCheckedChangeListener {

    private final BraviToManager pushManager;
    private final TeamToggleListener listener;
    private final TeamLogoLoader logoLoader;

    public final TextView label;
    public final CompoundButton toggle;

    /**
     * @param inflater to inflate the view
     * @param parent   parent of the view
     * @param listener to notify about toggle events
     */
    public TeamHolder(LayoutInflater inflater, ViewGroup parent, TeamToggleListener listener) {
        super(inflater.inflate(R.layout.item_soccer_push_team, parent, false));
        Context context = inflater.getContext();
        this.pushManager = AppLocator.fromContext(context).getSportsPushManager();
        this.listener = listener;
        this.label = itemView.findViewById(com.appnext.core.R.id.text);
        this.toggle = itemView.findViewById(R.id.toggle);
        this.logoLoader = new TeamLogoLoader(itemView.findViewById(R.id.team_logo), FileCache.getInstance());

        toggle.setOnCheckedChangeListener(this);
        itemView.setOnClickListener(new ToggleClickListener( this.toggle) );
    }

    @Override
    protected void bind() {
        label.setText(((Team) item).label);
        // Checking the switch here can run onCheckedChanged with the button not pressed, and that
        // method ignores such calls.
        toggle.setChecked(pushManager.hasTeamSubscription((Team) item));
        logoLoader.bind((Team) item);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only presses count, so changes made by bind, or made before an item is set, do not alter
        // subscriptions.
        if (item == null || !compoundButton.isPressed()) {
            return;
        }
        if (checked) {
            // Switching a team on always subscribes it to all event types; choices per event type
            // are made in TeamSettingsFragment.
            pushManager.subscribeTeam((Team) item, EventType.ALL);
        } else {
            pushManager.unsubscribeTeam((Team) item);
        }
        listener.onTeamToggled((Team) item, checked);
    }

    interface TeamToggleListener {
        /**
         * Called after the manager was updated, with the new checked state.
         */
        void onTeamToggled(Team team, boolean subscribed);
    }
}
