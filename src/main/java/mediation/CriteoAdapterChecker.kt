/*
 * Checks at runtime whether either of two mediation adapter classes can be loaded. Both checks are
 * open, so subclasses can override them.
 */
package mediation

open class CriteoAdapterChecker {
    private fun isClassPresent(className: String) =
            try {
                // Passing false for initialize loads the class without running its static
                // initializers.
                Class.forName(className, false, CriteoAdapterChecker::class.java.classLoader)
                true
            } catch (e: LinkageError) {
                false
            } catch (e1: ClassNotFoundException) {
                false
            }

    open fun hasGoogleAdapter(): Boolean {
        return isClassPresent("com.criteo.mediation.google.CriteoAdapter")
    }

    open fun hasMopubAdapter(): Boolean {
        return isClassPresent("com.criteo.mediation.mopub.CriteoBannerAdapter")
    }

    private companion object
}
