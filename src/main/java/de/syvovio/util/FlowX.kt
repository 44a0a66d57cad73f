/*
 * Shares a flow in scope while it has subscribers, replaying the latest value to each new
 * subscriber.
 */
package de.syvovio.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

fun <T> Flow<T>.shareWhileSubscribed(scope: CoroutineScope): SharedFlow<T> {
    return shareIn(scope, SharingStarted.WhileSubscribed(), 1)
}
