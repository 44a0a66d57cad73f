package resources;

/** Messages of the billing screens. */
public final class Strings {
    public static final int purchaseError = R.string.message_error_purchase;

    private Strings() {
    }
}
