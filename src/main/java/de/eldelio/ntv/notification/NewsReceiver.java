/*
 * Forwards any broadcast it receives to the news service: prepareIntent builds the service intent,
 * which is started under a wake lock. The result code tells whether it was forwarded; unlike the
 * GCM receiver, there is no message-type check.
 */
package de.eldelio.ntv.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class NewsReceiver extends WakefulBroadcastReceiver
{
	private static final String logTag = NewsReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		Intent srvIntent = NewsService.prepareIntent(context, intent);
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
}
