/*
 * The outcomes of a permission request, with plain denial kept apart from permanent denial.
 */
package de.syvovio.appframe

enum class PermissionState {
    GRANTED,
    DENIED,
    DENIED_PERMANENTLY
}
