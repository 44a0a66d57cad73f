/*
 * Lets a MediaDescriptionCompat builder fill its extras in a MediaDescriptionExtrasBuilder block,
 * then returns that builder for chaining.
 */
@file:JvmName("MediaDescriptionExtrasBuilderKt")

package de.syvovio.audio

import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat

fun MediaDescriptionCompat.Builder.extras(
    bundle: Bundle = Bundle(),
    action: MediaDescriptionExtrasBuilder.() -> Unit
): MediaDescriptionCompat.Builder {
    action(MediaDescriptionExtrasBuilder(this, bundle))
    return this
}
