/*
 * Joins the JavaScript bridge, command dispatch and release, and adds ad-slot access and a
 * metadata refresh.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

interface SmartCoreFacade :
    SmartCoreJsInterface,
    CoreCommandDispatcher,
    Releasable {

    val adSlotDelegate: SxAdSlotDelegate

    suspend fun refreshMetaData(): Boolean
}
