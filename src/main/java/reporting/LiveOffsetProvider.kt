package reporting

/**
 * Supplies how far playback of a live stream lies from its start, in milliseconds.
 */
interface LiveOffsetProvider {
    fun getLiveOffset(): Long
}
