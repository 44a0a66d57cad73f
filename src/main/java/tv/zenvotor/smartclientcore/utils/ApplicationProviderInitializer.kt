/*
 * Captures the Application when the process starts, through the content provider lifecycle, and
 * stores it in _appliation; the data methods answer nothing.
 */
package tv.zenvotor.smartclientcore.utils

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri

/**
 * Hands the application to ApplicationProvider when the app starts; the manifest registers it.
 * It serves no data.
 */
class ApplicationProviderInitializer : ContentProvider() {
    override fun onCreate(): Boolean {
        // The safe cast leaves _appliation null when there is no context or it is no Application.
        _appliation = context?.applicationContext as? Application
        // True tells the system the provider started.
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
