package util.marker;

/**
 * Marks a slot that holds no value, so that null can still be a value.
 */
public final class NoValue {

    public static final NoValue INSTANCE = new NoValue();

    private NoValue() {
    }

    @Override
    public String toString() {
        return "NoValue";
    }
}
