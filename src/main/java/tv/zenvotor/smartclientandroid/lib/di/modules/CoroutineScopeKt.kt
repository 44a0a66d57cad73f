/*
 * Registers one shared main, default and IO coroutine scope in a Koin module, so consumers can
 * resolve each by its type.
 */
package tv.zenvotor.smartclientandroid.lib.di.modules

import dev.ixbelio.utils.coroutines.scope.DefaultCoroutineScope
import dev.ixbelio.utils.coroutines.scope.IoCoroutineScope
import dev.ixbelio.utils.coroutines.scope.MainCoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.utils.getName

fun coroutineScopeModule(): Module = module {
    // With no qualifier each single is keyed only by its scope class, and this::class is the Koin
    // Scope receiver's class, passed to getName.
    single(qualifier = null) {
        MainCoroutineScope(getName(this::class))
    }

    single(qualifier = null) {
        DefaultCoroutineScope(getName(this::class))
    }

    single(qualifier = null) {
        IoCoroutineScope(getName(this::class))
    }
}
