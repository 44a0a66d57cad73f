/*
 * Serves remote images as read-only files through a content provider. mapUri turns an image URI's
 * path into a content URI on a fixed authority and records the original in a shared synchronized
 * map. openFile looks up that original, so a URI can only be opened after mapUri has produced it.
 * On a cache miss openFile downloads the image with Glide into the "mediaart" cache folder, and it
 * always returns a read-only descriptor.
 */
package de.syvovio.storage

import android.net.Uri
import android.os.ParcelFileDescriptor

import com.bumptech.glide.Glide

import de.syvovio.appframe.BaseContentProvider

import filecache.FileCache

import java.io.File
import java.io.FileNotFoundException
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ImageProvider : BaseContentProvider() {

    companion object {
        const val TIMEOUT_IN_SECONDS = 15L
        private val uriMap: MutableMap<Uri, Uri> = Collections.synchronizedMap(LinkedHashMap())

        // Maps an image URI to a content URI served by this provider and remembers the original
        internal fun mapUri(uri: Uri): Uri {
            // The leading slash is dropped and the remaining slashes become colons, so "/a/b.jpg"
            // becomes the single segment "a:b.jpg"; a URI without an encoded path gives Uri.EMPTY
            // and nothing is recorded.
            return uri.encodedPath?.substring(1)?.replace('/', ':')?.let {
                Uri.Builder().scheme("content").authority("de.syvovio.mediaartprovider").path(it).build()
                    .also { newUri -> uriMap[newUri] = uri }
            } ?: Uri.EMPTY
        }
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(
        uri: Uri, mode: String
    ): ParcelFileDescriptor? {
        // Returns null when the provider has no context or the URI has no path.
        return context?.let { context ->
            uri.path?.let { path ->
                val imageURL: Uri = uriMap[uri] ?: throw FileNotFoundException(path)
                val folder = FileCache("mediaart").getCacheDir(context)
                val requestedFile = File(folder, path)

                // Rejects a request whose absolute path does not begin with the cache folder's
                // absolute path.
                if (!requestedFile.absolutePath.startsWith(folder.absolutePath)) {
                    throw SecurityException("Trying to access file in invalid directory: ${requestedFile.path}")
                }

                val file =
                    if (!requestedFile.exists()) {
                        // Blocks the calling thread for up to TIMEOUT_IN_SECONDS. Timeouts and
                        // load failures both surface as FileNotFoundException. If the rename
                        // fails, Glide's own file is served, and the next request downloads again
                        // because the requested file is still missing.
                        try {
                            Glide
                                .with(context)
                                .asFile()
                                .load(imageURL)
                                .submit()
                                .get(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                                .let { imageFile ->
                                    if (imageFile.renameTo(requestedFile)) requestedFile else imageFile
                                }
                        } catch (e: TimeoutException) {
                            throw FileNotFoundException(path)
                        } catch (e: ExecutionException) {
                            throw FileNotFoundException(path)
                        }
                    } else {
                        requestedFile
                    }
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            }
        }
    }
}
