/*
 * Stores a user agent string in a View's tag; a tag that is not a string reads as null.
 */
@file:JvmName("ExoVideoLoaderKt")

package tv.zenvotor.smartclientandroid.lib.video_player

import android.view.View

var View.userAgent: String?
    get() = tag as? String
    set(value) {
        tag = value
    }
