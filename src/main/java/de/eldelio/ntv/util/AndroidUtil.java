/*
 * Static helpers that return the physical display size and check whether the caller is on the main
 * thread.
 */
package de.eldelio.ntv.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import de.eldelio.ntv.appframe.NtvApplication;

public class AndroidUtil
{
    public static Point getDisplaySize()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)NtvApplication.getCurrentApplication().getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the whole display, including the areas that system bars take up.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isMainThread()
    {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
