/*
 * Shares a flow in a scope, running upstream only while subscribers exist and replaying the latest
 * value to newcomers.
 */
package de.syvovio.util.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

fun <T> Flow<T>.shareWhileSubscribed(
    scope: CoroutineScope
): SharedFlow<T> = shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)
