package tv.zenvotor.smartclientandroid.lib.outstream

import android.net.Uri
import android.view.View

import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxEventProvider

/**
 * An ad view that reports events through SxEventProvider and frees its player through Releasable.
 */
interface AdView: SxEventProvider, Releasable
{
	/**
	 * The ad configuration.
	 */

	val configuration: SxConfiguration

	/**
	 * Starts a new Ad from the given vast source and opener, closer, bumper may be null.
	 */

	fun loadAd(ad: Uri, opener: Uri? = null, closer: Uri? = null, bumper: Uri? = null)
		= loadAd(SxAdSlot(ad.toString(), true, opener?.toString(), false, closer?.toString(), false, bumper?.toString(), false))

	// Unlike the overload above, this lets the caller set the ad's flag; the opener, closer and
	// bumper flags are always false.
	fun loadAd(ad: Uri, flag: Boolean = true, opener: Uri? = null, closer: Uri? = null, bumper: Uri? = null)
		= loadAd(SxAdSlot(ad.toString(), flag, opener?.toString(), false, closer?.toString(), false, bumper?.toString(), false))

	// Same as the Uri overloads, but the strings are passed into the slot unchanged.
	fun loadAd(ad: String, opener: String? = null, closer: String? = null, bumper: String? = null)
		= loadAd(SxAdSlot(ad, true, opener, false, closer, false, bumper, false))

	fun loadAd(ad: String, flag: Boolean = true, opener: String? = null, closer: String? = null, bumper: String? = null)
		= loadAd(SxAdSlot(ad, flag, opener, false, closer, false, bumper, false))

	/**
	 * Starts a new Ad from the given [adSlot].
	 */

	fun loadAd(adSlot: SxAdSlot)

	/**
	 * Starts the loaded Ad.
	 */

	fun startAd()

	/**
	 * Passes through a lifecycle onPause event.
	 */

	fun onPause()

	/**
	 * Passes through a lifecycle onResume event.
	 */

	fun onResume()

	/**
	 * Passes through a view onVisibilityChanged event.
	 */

	fun onVisibilityChanged(changedView: View, visibility: Int)

	/**
	 * Passes through a view onWindowFocusChanged event.
	 */

	fun onWindowFocusChanged(hasFocus: Boolean)

	/**
	 * Passes through a view onAttachedToWindow event.
	 */

	fun onAttachedToWindow()
}
