/*
 * Adds a vararg form of Koin's modules call, forwarding a list.
 */
package dev.ixbelio.utils.koin

import org.koin.core.module.Module as KoinModule
import org.koin.core.KoinApplication

fun KoinApplication.modules(vararg modules: KoinModule) = modules(modules.toList())
