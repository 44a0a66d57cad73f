/*
 * Forwards a received broadcast, with its action and extras, to the provider service and the
 * watch-face service, each only if it connected within its recent-use window. If peekService finds
 * the provider service already bound in this process, its handleIntent is called directly.
 * Otherwise the intent starts the target as a foreground service. Both blocks run independently,
 * so one broadcast can reach both services.
 */
package de.syvovio.gear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import de.syvovio.gear.provider.GearProviderService;

public class GearBreakingNewsReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive( Context context, Intent intent )
  {
    // Skips the provider service when no watch used it recently, so broadcasts don't start it
    // needlessly.
    if ( GearProviderService.isRecentlyUsed() )
    {
      final Intent serviceIntent = new Intent( context, GearProviderService.class );
      // peekService returns a binder only for a service that is already bound, and null otherwise.
      // It never starts the service.
      final IBinder serviceBinder = peekService( context, serviceIntent );

      // The original action and extras are copied, so the service sees the same broadcast data.
      serviceIntent.setAction( intent.getAction() );
      serviceIntent.putExtras( intent );

      if( serviceBinder instanceof GearProviderService.LocalBinder)
      {
        // if the service is already running in this process we call it directly
        final GearProviderService service = ((GearProviderService.LocalBinder)serviceBinder).getService();
        service.handleIntent(serviceIntent);
      }
      else ContextCompat.startForegroundService( context, serviceIntent );
    }

    // Same forwarding for the watch-face service, gated by its own last-connect time.
    if ( GearWatchfaceService.isRecentlyUsed() )
    {
      final Intent serviceIntent = new Intent( context, GearWatchfaceService.class );
      final IBinder serviceBinder = peekService( context, serviceIntent );

      serviceIntent.setAction( intent.getAction() );
      serviceIntent.putExtras( intent );

      if( serviceBinder instanceof GearProviderService.LocalBinder)
      {
        final GearProviderService service = ((GearProviderService.LocalBinder)serviceBinder).getService();
        service.handleIntent(serviceIntent);
      }
      else ContextCompat.startForegroundService( context, serviceIntent );
    }
  }
}
