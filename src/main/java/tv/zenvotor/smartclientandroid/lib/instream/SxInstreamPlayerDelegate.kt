package tv.zenvotor.smartclientandroid.lib.instream

import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfo
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerAdSlot

/**
 * Interface for handling the Ad playback from within the sequencer
 *
 */

interface SxInstreamPlayerDelegate
{
	/**
	 * Current playhead of the content video player.
	 */

	val currentVideoPosition: Long?

	/**
	 * Duration of the content video.
	 */

	val currentVideoDuration: Long?

	var mute: Boolean

	/**
	 * Instructs the player to show the given [videoUrl]. This method may be called quickly
	 * hereafter with a new [videoUrl], so ensure that calling it twice in quick succession
	 * with two different URLs won't lead to unwanted behaviour.
	 */

	suspend fun showAd(videoUrl: String)

	/**
	 * Instructs the player to show the content video. It can be assumed that [currentVideoPosition]
	 * points to the position where the Ad playback has stopped.
	 */

	suspend fun showContent()

	/**
	 * Instructs the player to completely stop / resume the ad / content playback.
	 */

	suspend fun setPlaybackActive(active: Boolean)

	/**
	 * Instructs the player to seek to the given [offset].
	 */

	suspend fun seek(offset: Long)
	{

	}

	/**
	 * Instructs the delegate to apply an actualized [SxLayoutConfiguration] to the player.
	 */

	suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration)
	{

	}

	/**
	 * The current [SxAdInfo] changed.
	 */

	suspend fun onNewAdInfo(adInfo: SxAdInfo)
	{

	}

	/**
	 * Indicates that a future sequencer state has been resolved after a seek on the content video
	 * has been detected.
	 */

	suspend fun onContentVideoSought(remainingAdSlots: List<SxSequencerAdSlot>, removedAdSlots: List<SxSequencerAdSlot>): List<SxSequencerAdSlot> = remainingAdSlots

	/**
	 * Indicates that the sequencer has finished executing.
	 */

	suspend fun sequenceFinished()
	{

	}
}
