package res;

/** View ids of the audio notification layout. */
public final class IdRes {
    public static final int play = R.id.play;
    public static final int notimage = R.id.notimage;
    public static final int notification_title = R.id.notification_title;
    public static final int notification_subtitle = R.id.notification_subtitle;

    private IdRes() {
    }
}
