package de.syvovio.pur.dpv

import android.content.Context
import android.content.SharedPreferences

/**
 * The private preferences that keep the login state.
 */
class DefaultAuthPreferenceStorageProvider {
  fun getPreferenceStore(context: Context): SharedPreferences =
    context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)

  private companion object {
    const val STORE_NAME = "AuthState"
  }
}
