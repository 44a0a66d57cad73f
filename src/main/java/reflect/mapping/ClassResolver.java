/*
 * Lookup contract for class data by Kotlin names: supertypes for an FqName, a descriptor for a
 * ClassId, and a visibility check for a name.
 */
package reflect.mapping;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;

public interface ClassResolver {
  Collection getSuperclasses(FqName packageName);

  ClassDescriptor getClassDescriptor(ClassId id);

  boolean isVisible(FqName packageName, Name name);
}
