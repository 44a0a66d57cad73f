/*
 * Keeps top-news teasers stored locally by loading an RSS feed and writing the result into
 * TeaserStore. All work arrives as intent actions on the IntentService worker thread. Subscribing
 * sets up a repeating 15-minute alarm whose PendingIntent comes back as the refresh action;
 * unsubscribing cancels it; the notify action stores a single teaser parsed from JSON. Refresh
 * state lives in the updating flag and lastUpdateTime. lastUpdateTime is persisted in the default
 * shared preferences so that a later subscribe can tell whether the stored data is stale.
 */
package de.eldelio.ntv.rss;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import de.eldelio.ntv.db.TeaserStore;
import de.eldelio.ntv.rss.loader.FeedLoader;
import de.eldelio.ntv.rss.data.FeedRequest;
import de.eldelio.ntv.rss.data.TeaserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RssDataProviderService extends IntentService
{
	/**
	 * LocalBinder declares no methods, so a bound client gets nothing beyond the binding itself.
	 */
	private final IBinder binder = new LocalBinder();
	private boolean updating = false;
	private String lastError = null;
	private ArrayList<TeaserInfo> teasers = null;
	private long lastUpdateTime = 0;
	private long lastErrorTime = 0;

	public RssDataProviderService()
	{
		super(RssDataProviderService.class.getSimpleName());
	}

	/**
	 * Builds the same PendingIntent every time (request code 0, refresh action, this class), so
	 * subscribe and cancel refer to the same alarm. With createIfNotExists false, FLAG_NO_CREATE
	 * makes it return null when none exists, which serves as the test for an existing alarm.
	 */
	private PendingIntent createRefreshIntent (boolean createIfNotExists)
	{
		Intent intent = new Intent ("de.eldelio.ntv.REFERSH_GEAR_DATA", null, this, RssDataProviderService.class);
		return PendingIntent.getService (this, 0, intent, (createIfNotExists ? 0 : PendingIntent.FLAG_NO_CREATE));
	}

	public class LocalBinder extends Binder 
	{
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return binder;
	}

	@Override
	protected void onHandleIntent (Intent intent)
	{
		// Intents without an action, and unknown actions, are ignored.
		if (intent != null && intent.getAction () != null)
		{
			if ("de.eldelio.ntv.rss.SUBSCRIBE_FOR_UPDATE".equals (intent.getAction ()))
			{
				subscribeForUpdates ();
			}
			else if ("de.eldelio.ntv.rss.UNSUBSCRIBE_UPDATE".equals (intent.getAction ()))
			{
				cancelUpdates ();
			}
			else if ("de.eldelio.ntv.gear.NOTIFY_BN".equals (intent.getAction ()))
			{
				handleNotifyBn (intent);
			}
			else if ("de.eldelio.ntv.REFERSH_GEAR_DATA".equals (intent.getAction ()))
			{
				refreshData (true);
			}
		}
	}

	private synchronized void subscribeForUpdates ()
	{
		AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

		boolean alarmAlreadyExists = createRefreshIntent (false) != null;
		
		if (!alarmAlreadyExists)
		{
			// refresh every 15 minutes
			mgr.setInexactRepeating (
					AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime () + 900000L,
					900000L,
					createRefreshIntent (true));
			
			// Refreshes immediately, so new subscribers do not wait 15 minutes for the first data.
			refreshData (true);
		}
		else if (!isScreenOn ())
		{
			// Daten aktualisieren, wenn die letzte Aktualisierung mehr als 15 min zurück liegt
			lastUpdateTime = PreferenceManager
				.getDefaultSharedPreferences (this)
				.getLong ("RSSDATA_LAST_UPDATE", 0);
			
			// Reached only when an alarm already exists and the screen is off. The stored time
			// defaults to 0, so a device that has never updated always refreshes. Example: stored
			// 1,000,000 ms and now 1,800,000 ms gives 1,900,000 < 1,800,000, which is false, so
			// there is no refresh.
			if (lastUpdateTime + 900000L < System.currentTimeMillis ())
			{
				refreshData (true);
			}
		}
	}

	private void handleNotifyBn (Intent notifyIntent)
	{
		// A missing or malformed extra throws inside the try. It is only printed, and nothing is
		// stored.
		String json = notifyIntent.getStringExtra ("bn_item");
		
		try
		{
			TeaserInfo info = TeaserInfo.fromJSON (new JSONObject (json));
			
			List<TeaserInfo> data = new ArrayList<>();
			data.add (info);
			
			new TeaserStore(getApplicationContext(), data, false).store();
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}
	}

	/**
	 * With retryOnError false, an empty result records lastError and a thrown error cancels the
	 * alarm. Every caller in this class passes true, so failures just print the stack trace and
	 * leave the alarm to try again.
	 */
	private synchronized void refreshData (boolean retryOnError)
	{
		// prevent parallel updates
		if (!updating)
		{
			updating = true;
			lastError = null;
			
			try
			{
				// load RSS data
				teasers = new FeedLoader(this, getString(de.eldelio.lit.ntv.android.R.string.urlTopNewsRss)
						, new FeedRequest(320, 1, 1)).load();

				// A null or empty feed stores nothing and leaves lastUpdateTime unchanged, so the
				// next subscribe check still sees the older time.
				if (teasers != null && teasers.size() > 0)
				{
					// store in Db
					new TeaserStore(getApplicationContext(), teasers, true).store();
					lastUpdateTime = System.currentTimeMillis ();
				}
				else if (!retryOnError)
				{
					lastError = "keine Daten verfügbar";
					lastErrorTime = System.currentTimeMillis ();
				}
			}
			catch (Throwable ex)
			{
				ex.printStackTrace ();
				if (!retryOnError)
				{
					lastErrorTime = System.currentTimeMillis ();
					cancelUpdates ();
				}
			}
			finally
			{
				updating = false;

				// Runs on success and on failure, persisting lastUpdateTime once it has been set.
				// subscribeForUpdates reads this value for its 15-minute check.
				if (lastUpdateTime > 0)
				{
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					prefs.edit().putLong("RSSDATA_LAST_UPDATE", lastUpdateTime).commit();
				}
			}
		}
	}
	
	private boolean isScreenOn()
	{
	    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    // isInteractive is used from Lollipop on; older releases fall back to isScreenOn.
	    return Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP ? powerManager.isScreenOn() : powerManager.isInteractive();
	}

	private synchronized void cancelUpdates ()
	{
		AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	
		// The FLAG_NO_CREATE lookup makes cancel a no-op when no alarm was scheduled, without
		// creating a PendingIntent just to cancel it.
		PendingIntent refreshIntent = createRefreshIntent (false);
		
		if (refreshIntent != null)
		{
			mgr.cancel (refreshIntent);
		}
	}
	
}
