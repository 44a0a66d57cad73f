package app.util

/**
 * Returns whether this [Throwable] is a "process canceled" or similar exception from IntelliJ
 */
val Throwable.isProcessCanceled: Boolean get() {
    // see ProcessCanceledException; but don't access the class directly
    var javaClass: Class<*>? = javaClass
    // Walks the superclass chain, so subclasses also match.
    while (javaClass != null) {
        if (javaClass.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException")
            return true
        javaClass = javaClass.superclass
    }
    return false
}

/**
 * Never returns; the return type allows `throw e.throwUnchecked()`.
 */
fun Throwable.throwUnchecked(): RuntimeException = throw this
