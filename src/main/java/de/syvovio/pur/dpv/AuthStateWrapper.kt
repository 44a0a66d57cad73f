/*
 * Immutable snapshot of an AuthState and its authorization flag, used as a StateFlow value.
 */
package de.syvovio.pur.dpv

import net.openid.appauth.AuthState

data class AuthStateWrapper(
  val authState: AuthState? = null,
  val isAuthorized: Boolean? = authState?.isAuthorized,
  val isInLogin: Boolean = false
) {

  /**
   * The flag is captured at call time, so a change in place to the same AuthState still shows up
   * through the stored flag.
   */
  fun eventuallyMutate(authState: AuthState?): AuthStateWrapper {
    val isAuthorized = authState?.isAuthorized

    return when {
      this.isAuthorized == isAuthorized && this.authState == authState -> this // unchanged: keep the same instance
      else -> this.copy(authState = authState, isAuthorized = isAuthorized)
    }
  }
}
