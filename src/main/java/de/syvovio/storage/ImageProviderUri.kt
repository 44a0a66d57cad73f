package de.syvovio.storage

import android.net.Uri

/**
 * The content URI under which [ImageProvider] serves the image at this URL.
 */
fun String.toImageProviderUri(): Uri = ImageProvider.mapUri(Uri.parse(this))
