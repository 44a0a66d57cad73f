/*
 * Exposes a single shared FqName, built once from the fixed name
 * kotlin.internal.PlatformDependent.
 */
package reflect.mapping;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public abstract class PlatformDependentIds {
    public static final FqName getPlatformDependentId() {
        return platformDependentId;
    }

    private static final FqName platformDependentId = new FqName("kotlin.internal.PlatformDependent");

}
