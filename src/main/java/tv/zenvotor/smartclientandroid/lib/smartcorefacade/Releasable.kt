package tv.zenvotor.smartclientandroid.lib.smartcorefacade

/**
 * Holds resources (views, listeners, players) that release frees; the object is unusable after.
 */
interface Releasable {
    fun release()
}
