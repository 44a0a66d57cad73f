package bravito;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.appframe.ViewHelper;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.notification.push2016.EventType;
import de.eldelio.ntv.notification.push2016.BraviToManager;
import de.eldelio.ntv.notification.push2016.Team;
import de.eldelio.ntv.refresh.Refreshable;

import java.util.EnumMap;
import java.util.Map;

/**
 * Control center for the events for one team.
 */
public class TeamSettingsFragment extends RubricFragment
        implements CompoundButton.OnCheckedChangeListener, Refreshable {

    /** holds the checkboxes for the toggles */
    private final EnumMap<EventType, CheckBox> toggles = new EnumMap<>(EventType.class);
    /** special toggle that switches all other toggles */
    private CheckBox allToggle;

    private Team team;

    /**
     * The "team id" key carries a parcelable Team, not an id.
     */
    public static boolean hasTeamArgument(Bundle args) {
        return args != null && args.containsKey("team id");
    }

    protected BraviToManager getPushManager() {
        return requireNtvHandsetApplication().getSportsPushManager();
    }

    @Override
    public boolean onBackPressed() {
        requireFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be created with this argument. Otherwise team stays null and
        // onCreateView fails at team.label.
        if (hasTeamArgument(args)) {
            // the team will be used to select the subscriptions
            team = args.getParcelable("team id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_soccer_push_team,
                container,
                false
        );
        allToggle = bindToggle(root, R.id.all, EventType.ALL);
        // bindToggle adds ALL to the map like any type. Removing it right away leaves only the
        // sub-types, which onPause and onCheckedChanged iterate over.
        toggles.remove(EventType.ALL);
        bindToggle(root, R.id.start_end, EventType.START_END);
        bindToggle(root, R.id.goal, EventType.GOAL);
        bindToggle(root, R.id.card, EventType.CARD);
        bindToggle(root, R.id.missed_penalty, EventType.MISSED_PENALTY);
        TextView title = root.findViewById(com.appnext.core.R.id.title);
        title.setText(getString(R.string.team_push_settings_template, team.label));
        ViewHelper.prepare(root);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // when the fragment is left -> drop the subscriptions of the team and subscribe again from the toggle states
        getPushManager().unsubscribeTeam(team);
        if (allToggle.isChecked()) {
            // if all toggle was checked -> this overrules all possibly selected sub-toggles and only ALL is subscribed
            getPushManager().subscribeTeam(team, EventType.ALL);
        } else {
            // EnumMap iterates in the declaration order of EventType.
            for (Map.Entry<EventType, CheckBox> currentType : toggles.entrySet()) {
                if (currentType.getValue() != null && currentType.getValue().isChecked()) {
                    getPushManager().subscribeTeam(team, currentType.getKey());
                }
            }
        }
        // update the service with the changed subscriptions
        getPushManager().updateService();
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    /**
     * Sets the correct checked state and the OnCheckedChangeListener to the CheckBox with the given id
     * and puts the type to the toggles map.
     */
    public CheckBox bindToggle(View root, int id, EventType type) {
        final CheckBox checkBox = root.findViewById(id);
        // A sub-toggle starts checked when that type or ALL is subscribed.
        checkBox.setChecked( getPushManager().isSubscribed( team, type ) || getPushManager().isSubscribed( team, EventType.ALL ) );
        checkBox.setOnCheckedChangeListener(this);
        // pressing on the view around the checkbox should still toggle the checkbox state
        ((ViewGroup) checkBox.getParent()).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking the box pressed around performClick lets onCheckedChanged treat a click
                // on the row as a user action.
                checkBox.setPressed(true);
                checkBox.performClick();
                checkBox.setPressed(false);
            }
        } );
        this.toggles.put(type, checkBox);
        return checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Calls to setChecked from code, including the cascades below, are not pressed and are
        // ignored here, so changes never bounce back and forth. Unchecking any sub-toggle clears
        // ALL without touching the others.
        if (compoundButton.isPressed()) {
            if (compoundButton == allToggle) {
                // when ALL is toggled all other toggles will be toggled
                for (CheckBox otherToggle : toggles.values()) {
                    if (otherToggle != compoundButton && otherToggle != null) {
                        otherToggle.setChecked(checked);
                    }
                }
            } else {
                // when another toggle is toggled we have to check the state of the others first
                if (!checked) {
                    // one of the other toggle is now unchecked so ALL becomes unchecked
                    allToggle.setChecked(false);
                } else {
                    // Only sub-toggles are in the map, so ALL becomes checked once each of them is
                    // checked, for example all four.
                    for (CheckBox toggle : toggles.values()) {
                        if (!toggle.isChecked()) {
                            // if one is not yet checked we can return here
                            return;
                        }
                    }
                    // if we got to this point all other toggles are checked -> ALL
                    this.allToggle.setChecked(true);
                }
            }
        }
    }
}
