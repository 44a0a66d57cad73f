package de.eldelio.ntv.main.preferences.bravito;

import static de.eldelio.ntv.notification.push2016.EventType.ALL;
import static de.eldelio.ntv.notification.push2016.EventType.CARD;
import static de.eldelio.ntv.notification.push2016.EventType.GOAL;
import static de.eldelio.ntv.notification.push2016.EventType.MISSED_PENALTY;
import static de.eldelio.ntv.notification.push2016.EventType.START_END;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.IdRes;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.notification.push2016.EventType;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.Team;

import java.util.EnumMap;
import java.util.Map;

/**
 * Lets the user pick which event types send pushes for one team. The choices are only written to
 * BraviToManager when the fragment pauses, not while boxes are toggled.
 */
public class TeamPushFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Despite the key text, the value stored under this key is a parcelable Team, read back in
     * onCreate.
     */
    private static final String BUNDLE_KEY_TEAM_ID = "team id";

    /**
     * Contains all {@link EventType}s except {@link EventType#ALL} and the {@link #allCheckBox}'s checkbox for each
     * {@link EventType}.
     */
    private final EnumMap<EventType, CheckBox> eventCheckBoxes = new EnumMap<>(EventType.class);
    private final BraviToManager sportsPushManager = BraviToManager.get();
    private Team team;
    private CheckBox allCheckBox;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(argsMeetRequirements(args)) {
            team = args.getParcelable(BUNDLE_KEY_TEAM_ID);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_soccer_push_team, container, false);

        allCheckBox = prepareCheckBox(view, R.id.all, ALL);
        // prepareCheckBox registers every box in the map, ALL included. Removing ALL afterwards
        // keeps the map to individual events, which the onPause loop and the "all checked" test
        // rely on.
        eventCheckBoxes.remove(ALL);

        prepareCheckBox(view, R.id.start_end, START_END);
        prepareCheckBox(view, R.id.goal, GOAL);
        prepareCheckBox(view, R.id.card, CARD);
        prepareCheckBox(view, R.id.missed_penalty, MISSED_PENALTY);

        TextView title = view.findViewById(R.id.title);
        title.setText(getString(R.string.team_push_settings_template, team.label));

        ApplicationFont.applyFont(view);
        return view;
    }

    public CheckBox prepareCheckBox(final View fragmentView, final @IdRes int checkBoxViewId, final EventType eventType) {
        final CheckBox checkBox = fragmentView.findViewById(checkBoxViewId);

        // A box starts checked if its own event or ALL is subscribed, because an ALL subscription
        // covers every individual event.
        boolean subscribed = sportsPushManager.isSubscribed(team, eventType) || sportsPushManager.isSubscribed(team, ALL);
        checkBox.setChecked(subscribed);
        checkBox.setOnCheckedChangeListener(this);
        ((ViewGroup) checkBox.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // mimic how the CheckBox reacts on a click on its label
                checkBox.setPressed(true);
                // Setting the pressed state just above makes onCheckedChanged accept this toggle
                // as a user click. It is cleared again right after, so later changes made from
                // code stay ignored.
                checkBox.performClick();
                checkBox.setPressed(false);
            }
        });

        eventCheckBoxes.put(eventType, checkBox);

        return checkBox;
    }

    public static TeamPushFragment create(final Team team) {
        TeamPushFragment teamPushFragment = new TeamPushFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_TEAM_ID, team);
        teamPushFragment.setArguments(bundle);
        return teamPushFragment;
    }

    /**
     * Only the key's presence is checked, not the type of its value.
     */
    public static boolean argsMeetRequirements(final Bundle args) {
        return args != null && args.containsKey(BUNDLE_KEY_TEAM_ID);
    }

    @Override
    public void onPause() {
        super.onPause();

        // first unsubscribe all push settings...
        sportsPushManager.unsubscribeTeam(team);

        // ...then subscribe the ones that are set
        if(allCheckBox.isChecked()) {
            // With "all" checked, only the ALL event is subscribed, not each event separately.
            sportsPushManager.subscribeTeam(team, ALL);
        }
        else {
            // Otherwise each checked individual box gets its own subscription. With none checked,
            // the team stays fully unsubscribed after the call above.
            for(Map.Entry<EventType, CheckBox> entry : eventCheckBoxes.entrySet()) {
                if(entry.getValue() != null && entry.getValue().isChecked()) {
                    sportsPushManager.subscribeTeam(team, entry.getKey());
                }
            }
        }

        // The update service runs once, after the whole set of changes has been applied.
        sportsPushManager.updateService();
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the back press was consumed by popping this fragment.
        requireFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // perform action only if checkbox was clicked, not from code
        if(buttonView.isPressed()) {
            if(buttonView == allCheckBox) {
                // If this is the checkbox for selecting/unselecting all, then select/unselect all individual checkbox.
                for(CheckBox checkBox : eventCheckBoxes.values()) {
                    if(checkBox != buttonView && checkBox != null) {
                        // Setting boxes from code fires onCheckedChanged for them, but they are
                        // not pressed, so the call returns at once and does not cascade.
                        checkBox.setChecked(isChecked);
                    }
                }
            }
            else {
                // if an individual checkbox is not checked, then undo checking the box for "all"
                if(!isChecked) {
                    // This change from code is not pressed either, so it does not clear the other
                    // individual boxes.
                    allCheckBox.setChecked(false);
                }
                else {
                    // if an individual checkbox IS checked, then check if all individual checkboxes are selected, and in
                    // this case, check the box for "all"
                    for(CheckBox checkBox : eventCheckBoxes.values()) {
                        // Any unchecked individual box leaves "all" unchecked.
                        if(!checkBox.isChecked()) {
                            return;
                        }
                    }
                    allCheckBox.setChecked(true);
                }
            }
        }
    }
}
