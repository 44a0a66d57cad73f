/*
 * Declares one process-wide Preferences DataStore, videoOnsiteSurvey, reachable from any Context.
 */
package de.eldelio.ntv.main.video

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.dataStore by preferencesDataStore(name = "videoOnsiteSurvey")
