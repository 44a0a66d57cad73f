package dev.ixbelio.utils.statemachine

/**
 * The scope an external condition is checked in.
 * @property previousStateChanges a list of all changes that occurred
 */
class MatchScope(
    val previousStateChanges: List<OnStateChanged>
)
