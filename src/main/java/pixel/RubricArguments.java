package pixel;

import android.os.Bundle;

import de.eldelio.ntv.data.tracking.PixelItem;

/**
 * The tracking part of a screen's arguments: where the reader came from (the origin that goes out
 * with the screen's pixels).
 */
public final class RubricArguments {

    private final String source;

    private RubricArguments(final String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /**
     * A null bundle gives arguments without a source.
     */
    public static RubricArguments fromArguments(final Bundle arguments) {
        return new RubricArguments(PixelItem.getOrigin(arguments));
    }

    public static RubricArguments from(final Bundle arguments) {
        return fromArguments(arguments);
    }

    public static RubricArguments fromBundle(final Bundle arguments) {
        return fromArguments(arguments);
    }

    public static RubricArguments requireRubricArguments(final Bundle arguments) {
        if (arguments == null) {
            throw new IllegalStateException("screen has no arguments");
        }
        return fromArguments(arguments);
    }

    /**
     * Stores where the reader came from; returns the bundle.
     */
    public static Bundle put(final Bundle arguments, final String source) {
        return PixelItem.putOrigin(arguments, source);
    }

    public static Bundle putSource(final Bundle arguments, final String source) {
        return put(arguments, source);
    }
}
