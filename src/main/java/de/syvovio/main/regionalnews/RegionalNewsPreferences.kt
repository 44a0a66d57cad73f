/*
 * Reads and writes the user's selected regions as a string set in private shared preferences named
 * regional_news, which are opened lazily on first use.
 */
package de.syvovio.main.regionalnews

import android.content.Context

class RegionalNewsPreferences(private val context: Context) {

    private val sharedPreferences by lazy {
        context.getSharedPreferences("regional_news", Context.MODE_PRIVATE)
    }

    /**
     * Returns null when no set was ever stored.
     */
    fun loadSelectedRegions() =
        sharedPreferences.getStringSet(KEY_SELECTED_REGIONS, null)

    fun storeSelectedRegions(regions: Set<String>) {
        sharedPreferences.edit().putStringSet(KEY_SELECTED_REGIONS, regions).apply()
    }

}

private const val KEY_SELECTED_REGIONS = "rnpSelectedRegions"
