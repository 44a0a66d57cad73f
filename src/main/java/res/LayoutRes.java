package res;

/** The audio notification's layout. */
public final class LayoutRes {
    public static final int media_notification = R.layout.media_notification;

    private LayoutRes() {
    }
}
