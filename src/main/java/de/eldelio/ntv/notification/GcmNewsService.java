/*
 * Connects the news service to Google Cloud Messaging. Registration and unregistration go through
 * a GoogleCloudMessaging instance bound to the application. MessageReceiver lets only data
 * messages through, turns each into a service intent with NewsService.prepareIntent and starts it
 * under a wake lock. handleIntent releases that wake lock after the base class has processed the
 * intent. AvailabilityChecker lets NewsServiceSelector pick this service only when Play services
 * report a usable state and a GCM instance can be obtained.
 */
package de.eldelio.ntv.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.eldelio.ntv.appframe.NtvApplication;
import app.util2.LogUtil;

import java.io.IOException;

public class GcmNewsService extends NewsService
{
	private static final String logTag = LogUtil.getTag(GcmNewsService.class);
	
	public GcmNewsService()
	{
		super("GcmNews");
	}
	
	/**
	 * Looks the instance up from the application context on every call instead of caching it, so
	 * the static nested classes can use it without a service instance.
	 */
	private static GoogleCloudMessaging getGcm()
	{
		return GoogleCloudMessaging.getInstance(NtvApplication.getInstance()); 
	}
	
	@Override
	protected void unregisterGcm() throws IOException
	{
		getGcm().unregister(); 		
	}
	
	@Override
	protected void handleIntent(final Intent intent)
	{
		// Releases the wake lock that MessageReceiver took with startWakefulService for this
		// intent. This happens after the base class has handled the intent.
		try
		{
			super.handleIntent(intent);
		}
		finally
		{
			MessageReceiver.completeWakefulIntent(intent);
		}
	}
	
	@Override
	protected String registerForToken() throws IOException
	{
		return getGcm().register("YOUR_GCM_SENDER_ID");
	}
	
	public static class MessageReceiver extends WakefulBroadcastReceiver 
	{
		private static final String logTag = LogUtil.getTag(MessageReceiver.class);
		
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			// Only MESSAGE_TYPE_MESSAGE is forwarded. Any other type is just logged with its
			// extras, and the result code is left unchanged.
			String messageType = getGcm().getMessageType(intent);
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) 
			{
				Intent srvIntent = NewsService.prepareIntent(context, intent);
				// When prepareIntent yields null, no service is started and no wake lock is held,
				// so the broadcast ends with RESULT_CANCELED.
				if(srvIntent != null)
				{
					startWakefulService(context, srvIntent);
					setResultCode(Activity.RESULT_OK);					
				}
				else
				{
					setResultCode(Activity.RESULT_CANCELED);
				}
			}
			else
			{
				Log.w(logTag, String.format("Received cloud message of type '%s':\n%s", messageType, intent.getExtras()));
			}
		}
	}

	public static class AvailabilityChecker implements NewsServiceSelector.ServiceCandidate
	{
		private boolean isGcmReady()
		{
			return getGcm() != null;
		}
		
		@Override
		public boolean isAvailable()
		{
			boolean isAvailable; 
			
			// SERVICE_UPDATING and SERVICE_VERSION_UPDATE_REQUIRED still count as usable as long
			// as a GCM instance exists. Every other result makes this candidate unavailable.
			switch (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(NtvApplication.getInstance()))
			{
				case ConnectionResult.SUCCESS:
				case ConnectionResult.SERVICE_UPDATING:
				case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
					isAvailable = isGcmReady();
					break;
				default:
					isAvailable = false;
					break;

			}
			return isAvailable;
		}
		
		@Override
		public Class getServiceClass()
		{
			return GcmNewsService.class;
		}
	}	
}
