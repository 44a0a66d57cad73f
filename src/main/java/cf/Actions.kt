package cf

/**
 * Called when something is done, e.g. after a confirmation or a login.
 */
typealias RefreshAction = () -> Unit

/**
 * Called with the failure when something could not be done.
 */
typealias ErrorAction = (Throwable) -> Unit
