/*
 * Wraps Koin's factory, single and get so definitions and lookups take a plain string name, turned
 * into a named qualifier before the Koin call.
 */
package dev.ixbelio.utils.koin

import org.koin.core.module.Module as KoinModule
import org.koin.core.parameter.DefinitionParameters as ParametersHolder
import kotlin.Function2 as DefinitionLambda
import org.koin.core.definition.BeanDefinition
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.core.parameter.parametersOf

inline fun <reified T : Any> KoinModule.factory(
    name: String? = null,
    override: Boolean = false,
    noinline definition: DefinitionLambda<Scope, ParametersHolder, T>,
): BeanDefinition<T> {
    // A null name passes a null qualifier, so the definition is registered without one.
    return factory(
        qualifier = if (name != null) named(name) else null,
        override = override,
        definition = definition
    )
}

/**
 * The name is required here; the varargs are packed into a parameters holder that the definition
 * receives.
 */
inline fun <reified T: Any> Scope.get(name: String, vararg parameters: Any?): T =
    get(named(name)) { parametersOf(*parameters) }

inline fun <reified T : Any> KoinModule.single(
    name: String? = null,
    createdAtStart: Boolean = false,
    override: Boolean = false,
    noinline definition: DefinitionLambda<Scope, ParametersHolder, T>
): BeanDefinition<T> {
    // Name handling matches factory above; createdAtStart is forwarded unchanged.
    return single(
        qualifier = if (name != null) named(name) else null,
        override = override,
        createdAtStart = createdAtStart,
        definition = definition
    )
}
