package de.syvovio.appframe

import android.content.Context
import de.eldelio.ntv.appframe.NtvApplication
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Keeps screen data that is too big for a saved-instance bundle (a loaded feed) in a file of the
 * app's cache across an activity's re-creation; the bundle carries only the file name.
 */
class LifeCycleTransactionStorage(context: Context) {

    private val directory = File(context.cacheDir, DIRECTORY)

    /** Writes the object; the name to restore it by, or null when it could not be written. */
    fun saveObject(data: Any?, identifier: String?): String? {
        if (data !is Serializable) return null
        directory.mkdirs()
        val file = File.createTempFile(PREFIX + (identifier?.hashCode() ?: 0) + "_", ".ser", directory)
        return try {
            ObjectOutputStream(file.outputStream().buffered()).use { it.writeObject(data) }
            file.name
        } catch (e: Exception) {
            file.delete()
            null
        }
    }

    /** The object stored under the name; null when there is none (any more). */
    fun restoreObject(name: String?): Any? {
        val file = fileOf(name) ?: return null
        return try {
            ObjectInputStream(file.inputStream().buffered()).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }

    fun removeFile(name: String?) {
        fileOf(name)?.delete()
    }

    private fun fileOf(name: String?): File? =
        name?.let { File(directory, File(it).name) }?.takeIf { it.exists() }

    companion object {
        private const val DIRECTORY = "lifecycle"
        private const val PREFIX = "state_"

        private val storage: LifeCycleTransactionStorage
            get() = LifeCycleTransactionStorage(NtvApplication.getAppContext())

        fun saveObject(data: Any?, identifier: String?): String? = storage.saveObject(data, identifier)

        fun restoreObject(name: String?): Any? = storage.restoreObject(name)

        fun removeFile(name: String?) = storage.removeFile(name)
    }
}
