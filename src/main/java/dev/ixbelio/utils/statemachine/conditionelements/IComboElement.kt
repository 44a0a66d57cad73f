package dev.ixbelio.utils.statemachine.conditionelements

/**
 * An event or a state ([master]) together with the data it carries ([slave]).
 */
interface IComboElement : IActionResult {

    val master: IMaster

    val slave: ISlave?

    val event: IEvent? get() = master as? IEvent

    val state: IState? get() = master as? IState

    val hasEvent: Boolean get() = master is IEvent

    val hasEventGroup: Boolean get() = master is IEventGroup<*>

    val hasState: Boolean get() = master is IState

    val hasStateGroup: Boolean get() = master is IStateGroup<*>
}
