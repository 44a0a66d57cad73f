// Stand-in for the Sourcepoint consent SDK (cmplibrary), which no registry serves.
package com.sourcepoint.cmplibrary.util

import android.content.Context
import com.sourcepoint.cmplibrary.creation.ConsentStore

object SpUtils {
    /** Forgets the stored choice, so the next message asks again. */
    @JvmStatic
    fun clearAllData(context: Context) {
        ConsentStore(context).clear()
    }
}
