/*
 * Passes a non-null uri to dispatch; a null uri or any thrown error is logged.
 */
package de.eldelio.ntv.main.video

import android.net.Uri
import logging.Logger

internal fun dispatchSurveyUri(dispatch: (Uri) -> Unit, uri: Uri?) = try {
    dispatch(uri!!)
} catch (t: Throwable) {
    Logger.l(VideoViewModel::class.java.simpleName, "Error dispatching video survey uri $uri", t)
}
