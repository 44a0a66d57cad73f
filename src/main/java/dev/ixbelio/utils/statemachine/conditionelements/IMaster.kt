package dev.ixbelio.utils.statemachine.conditionelements

/**
 * The leading element of a combo: an event, a state or a group of them.
 */
interface IMaster : IConditionElement
