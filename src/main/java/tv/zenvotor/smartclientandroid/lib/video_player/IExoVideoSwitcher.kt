/*
 * Declares the two calls that swap a player between content and ad URLs.
 */
package tv.zenvotor.smartclientandroid.lib.video_player

interface IExoVideoSwitcher {

    fun showContent(url: String)

    fun showAd(url: String)
}
