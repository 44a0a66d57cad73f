package dev.ixbelio.utils.statemachine.conditionelements

/**
 * What an action gives back: the state to go to, alone or with its data.
 */
interface IActionResult : IConditionElement
