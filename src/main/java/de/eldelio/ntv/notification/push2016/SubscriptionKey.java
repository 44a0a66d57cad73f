package de.eldelio.ntv.notification.push2016;

/**
 * A choosable league of the sports push: its key (the league id) and its name.
 */
public class SubscriptionKey
{
    public final String key;
    public final String name;

    public SubscriptionKey( String key, String name )
    {
        this.key = key;
        this.name = name;
    }
}
