package ye;

/**
 * Arithmetic on longs.
 */
public final class LongMath {

    private LongMath() {
    }

    /**
     * The value kept within 0 and limit, e.g. limit(90000, 86400) gives 86400 and limit(-5, 86400)
     * gives 0.
     */
    public static long limit(long value, long limit) {
        return Math.max(0L, Math.min(value, limit));
    }
}
