/*
 * Static entry point that forwards notification calls to the one Notifier installed by init. Until
 * init has stored a non-null Notifier, every method here does nothing. A later init call replaces
 * the stored Notifier for all callers. The two triggerNotification overloads reach different
 * Notifier methods: a parsed PushMessage goes to triggerNotification, and a raw push Intent goes
 * to onTriggerNotification.
 */
package de.eldelio.ntv.notification;

import android.content.Intent;

import de.eldelio.ntv.logging.Log;
import de.eldelio.robotarms.util.Tag;

public class NewsNotification
{
	private static final String TAG = Tag.of(NewsNotification.class); 
	/**
	 * Shared by all static methods; each one checks it for null before forwarding.
	 */
	private static Notifier notifier = null;
    
    /**
     * lastSeenNewsId is a boxed Long and may be null; it is passed on unchanged.
     */
    public static void resetNotifications( final Long lastSeenNewsId)  {
        if(notifier != null) {
            notifier.notifyReset(lastSeenNewsId);
        }
    }

    public static void init( final Notifier notifier) {
        NewsNotification.notifier = notifier;
    }
    
    public static void triggerNotification( final PushMessage message, final boolean testMode) {
    	Log.v(TAG, "triggering legacy notification");
    	if(notifier != null) {
    		notifier.triggerNotification( message, testMode);
    	}
    }
    
    
    public static void notificationDeleted( final Intent context) {
    	if( notifier != null) {
    		notifier.notificationDeleted(context);
    	}
    }
    
    
    /**
     * The Intent overload leaves parsing to the Notifier, unlike the PushMessage overload above.
     */
    public static void triggerNotification( final Intent context, final boolean testMode) {
    	Log.v(TAG, "triggering notification");
    	if(notifier != null) {
    		notifier.onTriggerNotification( context, testMode);
    	}
    }
    

    public static void cancelNotificationsByTag(final String tag) {
    	if(notifier != null) {
    		notifier.cancelNotificationsByTag(tag);
    	}
    }
    
    public static void cancelNotification(final int notificationId) {
        if(notifier != null) {
            notifier.cancelNotification(notificationId);
        }
    }

	
	/**
	 * The callbacks that NewsNotification forwards to; it holds at most one instance at a time.
	 */
	public interface Notifier
	{
		void notifyReset(final Long lastSeenNewsId);

		void onTriggerNotification(final Intent pushIntent, final boolean testMode);
		
		void cancelNotificationsByTag( final String tag);

		void cancelNotification(final int notificationId);
		
		void notificationDeleted(Intent intent);
		
		void triggerNotification(final PushMessage data, final boolean testMode);
	}
}
