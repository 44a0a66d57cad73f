/*
 * Pairs an AuthStateWrapper with a flag telling whether login is underway.
 */
package de.syvovio.pur.dpv

data class OngoingAuthState(
    val authStateWrapper: AuthStateWrapper,
    val isInLogin: Boolean
)
