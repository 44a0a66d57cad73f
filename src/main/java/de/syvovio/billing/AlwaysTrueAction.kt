/*
 * Function object that always returns true, passed to resumeOrFail as the result action.
 */
package de.syvovio.billing

object AlwaysTrueAction : () -> Boolean {
    override fun invoke() = true
}
