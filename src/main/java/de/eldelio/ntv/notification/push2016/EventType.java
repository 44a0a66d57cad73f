package de.eldelio.ntv.notification.push2016;

/**
 * The match events a team's push can be subscribed to; the id ends the push topic
 * (football_TEAMID_ID). ALL stands for every event.
 */
public enum EventType
{
    ALL( "all" ),
    START_END( "start_end" ),
    GOAL( "goal" ),
    CARD( "card" ),
    MISSED_PENALTY( "missed_penalty" );

    public final String id;

    EventType( String id )
    {
        this.id = id;
    }
}
