/*
 * Joins the four tracking item interfaces into one type and adds static helpers that store or read
 * the origin under the tracking.origin key, either in a Bundle or in Intent extras.
 */
package de.eldelio.ntv.data.tracking;

import android.content.Intent;
import android.os.Bundle;

import de.eldelio.ntv.data.tracking.adex.AdexItem;
import de.eldelio.ntv.data.tracking.agof.AgofItem;
import de.eldelio.ntv.data.tracking.googleanalytics.GoogleAnalyticPixelItem;
import de.eldelio.ntv.data.tracking.intern.InternPixelItem;

/**
 * Interface combining the items of the different tracking systems:
 * <ul>
 *  <li>Agof</li>
 *  <li>Adex</li>
 *  <li>Google analytics</li>
 *  <li>internal</li>
 * </ul>
 * 
 */
public interface PixelItem extends AgofItem, AdexItem, InternPixelItem, GoogleAnalyticPixelItem
{

    public static String getOrigin(final Bundle args)
    {
        // A null bundle and a missing key both give null.
        return args == null ? null : args.getString("tracking.origin");
    }

    public static Bundle putOrigin(Bundle params, final String origin)
    {
        // A null params or a null origin leaves the bundle unchanged; the given object, even null,
        // is returned either way.
        if (params != null && origin != null)
        {
            params.putString("tracking.origin", origin);
        }
        return params;
    }

    /**
     * Same null rules as the Bundle variant; it writes the same key into the intent extras, so
     * getOrigin on those extras finds the value.
     */
    static Intent putOrigin(Intent intent, final String origin)
    {
        if (intent != null && origin != null)
        {
            intent.putExtra("tracking.origin", origin);
        }
        return intent;
    }
}
