/*
 * Static entry point for range helpers. Each method forwards its arguments unchanged to the
 * same-named helper in RangesKt___RangesKt, except rangeTo, which goes to RangesKt__RangesKt. It
 * keeps no state and adds no checks.
 */
package kotlin.ranges;

public final class RangesKt extends RangesKt___RangesKt {
    public static <T extends Comparable<? super T>> ClosedRange<T> rangeTo(T receiver, T that) {
        return RangesKt__RangesKt.rangeTo(receiver, that);
    }

    /**
     * As in the Kotlin standard library, coerceAtLeast(3, 5) gives 5 and coerceAtLeast(7, 5) gives
     * 7.
     */
    public static int coerceAtLeast(int receiver, int minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(receiver, minimumValue);
    }

    public static long coerceAtLeast(long receiver, long minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(receiver, minimumValue);
    }

    public static float coerceAtLeast(float receiver, float minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(receiver, minimumValue);
    }

    public static int coerceAtMost(int receiver, int maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(receiver, maximumValue);
    }

    public static long coerceAtMost(long receiver, long maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(receiver, maximumValue);
    }

    public static float coerceAtMost(float receiver, float maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(receiver, maximumValue);
    }

    /**
     * Clamps into the closed range, so coerceIn(12, 0, 10) gives 10; a minimum above the maximum
     * raises IllegalArgumentException.
     */
    public static int coerceIn(int receiver, int minimumValue, int maximumValue) {
        return RangesKt___RangesKt.coerceIn(receiver, minimumValue, maximumValue);
    }

    public static long coerceIn(long receiver, ClosedRange<Long> range) {
        return RangesKt___RangesKt.coerceIn(receiver, range);
    }

    /**
     * The end is excluded, so until(0, 3) covers 0, 1 and 2.
     */
    public static IntRange until(int receiver, int to) {
        return RangesKt___RangesKt.until(receiver, to);
    }

    /**
     * Counts down inclusively, so downTo(5, 2) yields 5, 4, 3, 2.
     */
    public static IntProgression downTo(int receiver, int to) {
        return RangesKt___RangesKt.downTo(receiver, to);
    }

    public static IntProgression step(IntProgression receiver, int step) {
        return RangesKt___RangesKt.step(receiver, step);
    }
}
