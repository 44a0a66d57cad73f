/*
 * Casts the result of c() to ClassDescriptor, returning ClassDescriptor.DEFAULT otherwise.
 */
package app.util

import descriptor.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.i_2

fun i_2.toClassDescriptor(): ClassDescriptor =
    c() as? ClassDescriptor ?: ClassDescriptor.DEFAULT
