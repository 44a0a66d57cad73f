/*
 * Appends " ntv4android" plus "/versionName" of the installed package to a user agent. If the
 * package lookup fails, only the bare token is added.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.eldelio.ntv.logging.Log;

/**
 * Fuegt der Spalte <code>useragent</code> den Wert "ntv4android/&lt;appversion&gt;" hinzu.
 *
 */
class AppVersionUaDecorator implements UserAgentBuilder.UserAgentDecorator
{
    @Override
    public String decorate(final String userAgent)
    {
        return userAgent + " ntv4android" + getAppVersion();
    }

    private static String getAppVersion()
    {
        String ret;
        try
        {
            Context ctx = NtvApplication.getAppContext();
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // For example, versionName "5.1" gives "/5.1", so the result is "<ua>
            // ntv4android/5.1".
            ret = "/" + packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.w("AppVersionUaDecorator", "Could not determine application version", e);
            // With an empty suffix the result ends in plain " ntv4android".
            ret = "";
        }
        return ret;
    }
}
