package reflect.mapping;

import names.QualifiedName;

public abstract class PlatformDependentIds {
    public static final QualifiedName getPlatformDependentId() {
        return platformDependentId;
    }

    /**
     * Built once when the class loads, so every getter call returns this same instance.
     */
    private static final QualifiedName platformDependentId = new QualifiedName("kotlin.internal.PlatformDependent");

}
