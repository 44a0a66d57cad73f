package dev.ixbelio.utils.statemachine.conditionelements

/**
 * A single event or state, as opposed to a group of them.
 */
interface ISingle : IMaster
