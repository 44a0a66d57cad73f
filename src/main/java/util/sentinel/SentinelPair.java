/*
 * Immutable pair of two slots where NoValue.INSTANCE marks an unset slot. The with methods return
 * new pairs, so a pair can be filled step by step without changing earlier instances.
 */
package util.sentinel;

import util.marker.NoValue;

public final class SentinelPair {

    private final Object first;
    private final Object second;

    public SentinelPair(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean isSecondSet() {
        // The check compares identity with the marker, so a null value still counts as set.
        return this.second != NoValue.INSTANCE ;
    }

    public final boolean isFirstSet() {
        return this.first != NoValue.INSTANCE;
    }

    public final Object getSecond() {
        return second;
    }

    public final Object getFirst() {
        return first;
    }

    public final SentinelPair withSecond(final Object second) {
        return new SentinelPair(this.first, second);
    }

    public final SentinelPair withFirst(final Object first) {
        return new SentinelPair(first, this.second);
    }

    public SentinelPair() {
        this(NoValue.INSTANCE, NoValue.INSTANCE);
    }

    public SentinelPair(final Object first) {
        // The second slot starts unset, so isSecondSet is false until withSecond supplies a value.
        this(first, NoValue.INSTANCE);
    }
}
