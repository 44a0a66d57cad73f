/*
 * Defines a log tag; the constructor takes a context but stores nothing.
 */
package de.eldelio.ntv.data;

import android.content.Context;

import de.eldelio.robotarms.util.Tag;

public class CityListManager
{
    private static final String LOG = Tag.of(CityListManager.class);

    public CityListManager(Context context)
    {
    }

}
