package de.syvovio.appframe

import de.eldelio.ntv.appframe.NtvApplication
import de.eldelio.ntv.util.Version

/**
 * The version of the running app, for configuration entries that apply to some versions only.
 */
object CurrentVersion {
    @JvmField
    val version: Version = NtvApplication.getCurrentApplication().version
}
