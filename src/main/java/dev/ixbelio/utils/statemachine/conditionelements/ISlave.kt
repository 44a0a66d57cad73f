package dev.ixbelio.utils.statemachine.conditionelements

/**
 * The data part of a combo, carried along with its event or state.
 */
interface ISlave : IConditionElement
