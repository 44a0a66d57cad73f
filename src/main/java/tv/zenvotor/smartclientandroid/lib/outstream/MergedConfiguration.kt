/*
 * Pairs an SxConfiguration with an AdRequestXml that may be null.
 */
package tv.zenvotor.smartclientandroid.lib.outstream

import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration

data class MergedConfiguration(
    val configuration: SxConfiguration,
    val adRequestXml: AdRequestXml?
)
