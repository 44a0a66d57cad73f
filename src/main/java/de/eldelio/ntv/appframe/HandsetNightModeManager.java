/*
 * After the base night-mode manager updates its activities, posts a widget refresh to the main
 * thread 100 ms later, so home-screen widgets pick up the new mode as well.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.eldelio.ntv.widget.NtvWidgetProvider;

class HandsetNightModeManager extends NightModeManager
{
    HandsetNightModeManager(final Context context)
    {
        super(context);
    }

    @Override
    public void updateManagedActivities()
    {
        super.updateManagedActivities();

        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(() -> NtvWidgetProvider.updateWidgets(NtvApplication.getAppContext()), 100);
    }
}
