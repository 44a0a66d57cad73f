/*
 * Puts an outstream ad slot controller behind the AdView interface, with every collaborator
 * resolved from the container given to the constructor. The factory inflates the player layout and
 * builds that container from the player view and configuration. Loads run on the main coroutine
 * scope, lifecycle and view callbacks feed the visibility observer, and attaching to a window
 * loads the XML tag if present.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.exoplayer2.ui.PlayerView

import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope

import kotlinx.coroutines.launch

import org.koin.core.inject

import tv.zenvotor.smartclientandroid.lib.R
import tv.zenvotor.smartclientandroid.lib.SxAdSlotController
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.modules.OutstreamParams
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.SxEventProvider
import tv.zenvotor.smartclientandroid.lib.utils.asUnit

internal class AdViewDelegate(
	di: IKoinDi,
	private val adRequestXml: AdRequestXml?) : AdView, SxEventProvider by di.getKoin().get(),
	IKoinDi by di
{
	companion object
	{
		fun create(container: ViewGroup, config: MergedConfiguration): AdViewDelegate
		{
			// With attachToRoot true, inflate returns the container itself, so findViewById below
			// searches the whole container tree.
			val view = LayoutInflater.from(container.context)
				.inflate(R.layout.view_outstream_player, container, true)
			return AdViewDelegate(
				SxAdSlotController.create(
					OutstreamParams(
						view.findViewById<PlayerView>(R.id.playerView),
						config.configuration
					)
				), config.adRequestXml
			)
		}
	}

	/**
	 * The ad configuration.
	 */

	override val configuration: SxConfiguration by inject()

	private val scope: MainCoroutineScope = getKoin().get()
	private val controller: SxAdSlotController by inject()
	// Resolved on first access, so the observer is fetched only when a lifecycle, visibility or
	// focus callback first arrives.
	private val visibilityObserver: VisibilityObserver by lazy { getKoin().get<VisibilityObserver>() }

	override fun loadAd(adSlot: SxAdSlot)
	{
		// Returns at once, and the suspending controller load runs later on the main scope, so the
		// slot may not be loaded yet when this returns.
		scope.launch {
			println("AdViewDelegate.loadAd()")
			controller.loadAd(adSlot)
		}.asUnit()
	}

	override fun startAd() = controller.startAd()

	override fun onPause()
	{
		visibilityObserver.parentResumed = false
	}

	override fun onResume()
	{
		visibilityObserver.parentResumed = true
	}

	override fun onVisibilityChanged(changedView: View, visibility: Int)
	{
		visibilityObserver.onMainViewChangedVisibility(visibility).asUnit()
	}

	override fun onWindowFocusChanged(hasFocus: Boolean)
	{
		visibilityObserver.onMainViewChangedWindowFocus(hasFocus).asUnit()
	}

	override fun release()
	{
		controller.release()
	}

	override fun onAttachedToWindow()
		= adRequestXml?.run {
			// Loads only when the tag is non-blank, with every flag false; a null opener, closer
			// or bumper is passed as an empty string instead of null.
			if(!adTag.toString().isNullOrBlank()) loadAd(
				SxAdSlot(
					adTag.toString(), false,
					opener?.toString().orEmpty(), false,
					closer?.toString().orEmpty(), false,
					bumper?.toString().orEmpty(), false
				)
			)
		}.asUnit()
}
