/*
 * Shows the regional news feed on top of FeedFragment2, with FetchRegionalNewsCallable as its
 * loader. A menu entry opens the region settings rubric through the hosting NavigationProvider. On
 * resume it compares the stored region selection with the one held from the last resume and forces
 * a refresh when it changed in certain ways. Tracking is sent only once a feed exists.
 */
package de.syvovio.main.regionalnews

import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import de.eldelio.lit.ntv.android.R
import de.eldelio.ntv.appframe.AppLocator
import de.eldelio.ntv.appframe.ApplicationConfig
import de.eldelio.ntv.appframe.NavigationProvider
import de.eldelio.ntv.data.config.MenuItemType
import de.eldelio.ntv.data.content.Feed
import de.eldelio.ntv.main.FeedFragment2
import de.eldelio.ntv.tracking.PixelBroker
import pixel.RubricPixelEvent
import java.util.concurrent.Callable

class RegionalNewsFragment : FeedFragment2() {
    /** holds selected regions on fragment`s onResume. */
    var selectedRegions: Set<String>? = null

    private fun openPreferences() {
        // Posted to run later on the current looper; isResumed is checked then, so no navigation
        // happens after the fragment has left the resumed state.
        Handler().post {
            if (isResumed) {
                val rubric = AppLocator.application(this).rubricProvider.findRubric(
                    MenuItemType.REGIONEWS_SETTINGS, null
                )
                if (rubric != null && activity is NavigationProvider) {
                    val args = Bundle()
                    args.putBoolean("Bundle.IS_SUB_NAV_LEVEL", true)
                    val provider = activity as NavigationProvider?
                    provider!!.exhibit(rubric, args)
                }
            }
        }
    }

    override fun getFeedLoader(applicationConfig: ApplicationConfig): Callable<Feed?> =
        FetchRegionalNewsCallable(
            AppLocator.application(this),
            applicationConfig,
            menuItemFeed.url,
            rubric
        )

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_regional, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_regional) {
            openPreferences()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A refresh happens only if regions were held before and the stored set is now null or holds a
     * region not in the held set. E.g. held {a,b} and now {a} gives no refresh, while now {a,c}
     * refreshes. On the first resume nothing is held, so the set is only recorded.
     */
    override fun onResume() {
        super.onResume()
        // force invoke refresh when previously held selected regions have changed
        RegionalNewsPreferences(requireContext()).loadSelectedRegions().let { actual ->
            if (
                (selectedRegions != null && actual == null) ||
                (selectedRegions != null && !selectedRegions!!.containsAll(actual!!))
            ) {
                selectedRegions = actual
                onMaybeForceRefresh(true, false)
            }
            // The latest set is recorded on every resume, also when no refresh happened.
            selectedRegions = actual
        }
    }

    override fun sendTracking() {
        if (feed != null) {
            val event = RubricPixelEvent(rubric, arguments)
            val tracker = AppLocator.tracker(this)
            PixelBroker.send(event, tracker)
        }
    }

    companion object {
        private val TAG: String = RegionalNewsFragment::class.java.name
    }
}
