package dev.ixbelio.utils.delegates

/**
 * What a change listener sees: the new [value], the one before and, when recent values are
 * stored, all earlier values, oldest first.
 */
interface IOnChangedScope<out T> {
    val value: T
    val previousValue: T?
    val previousValues: List<T?>
}

internal class OnChangedScope<out T>(
    override val value: T,
    override val previousValue: T?,
    override val previousValues: List<T?>
) : IOnChangedScope<T>
