package de.eldelio.ntv.notification.push2016;

/**
 * A league the sports push offers: its id and its name.
 */
public class League
{
    public final String id;
    public final String label;

    public League( String id, String label )
    {
        this.id = id;
        this.label = label;
    }
}
