/*
 * Logs each value a flow emits under a tag, passing values through unchanged.
 */
package de.syvovio.audio.newsbites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import logging.Logger

fun <F : Flow<T>, T> F.log(name: String = "flowLog"): Flow<T> = onEach { Logger.log(name, "$it") }
