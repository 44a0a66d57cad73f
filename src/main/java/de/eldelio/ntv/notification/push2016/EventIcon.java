package de.eldelio.ntv.notification.push2016;

import de.eldelio.lit.ntv.android.R;

/**
 * The large icon of a football push, by the event the message names.
 */
public enum EventIcon
{
    START_END( EventType.START_END.id, R.drawable.push_event_start_end ),
    GOAL( EventType.GOAL.id, R.drawable.push_event_goal ),
    CARD( EventType.CARD.id, R.drawable.push_event_card ),
    MISSED_PENALTY( EventType.MISSED_PENALTY.id, R.drawable.push_event_missed_penalty );

    public final String id;
    public final int icon;

    EventIcon( String id, int icon )
    {
        this.id = id;
        this.icon = icon;
    }
}
