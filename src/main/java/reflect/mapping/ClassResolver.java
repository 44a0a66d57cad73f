package reflect.mapping;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

import names.ClassId;
import names.QualifiedName;
import names.SimpleName;

/**
 * Implementations answer supertype, descriptor and visibility lookups by package and name.
 */
public interface ClassResolver {
  Collection getSuperclasses(QualifiedName packageName);

  ClassDescriptor getClassDescriptor(ClassId id);

  boolean isVisible(QualifiedName packageName, SimpleName name);
}
