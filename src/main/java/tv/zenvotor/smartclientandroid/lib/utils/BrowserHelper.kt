/*
 * Opens a URL with an ACTION_VIEW intent. It switches to the main dispatcher before logging and
 * starting the activity, so callers may suspend from any thread.
 */
package tv.zenvotor.smartclientandroid.lib.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import dev.ixbelio.utils.coroutines.builder.withContextEx
import dev.ixbelio.utils.log.Log

import kotlinx.coroutines.Dispatchers

class BrowserHelper(private val context: Context) {

    suspend fun openUrl(clickThroughUrl: String) {
        withContextEx(Unit, Dispatchers.Main) {
            Log.i("open browser for $clickThroughUrl")
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl)))
        }
    }
}
