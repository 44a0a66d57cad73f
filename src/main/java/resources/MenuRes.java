package resources;

/** The push inbox's options menu. */
public final class MenuRes {
    public static final int pushInbox = R.menu.push_inbox;

    private MenuRes() {
    }
}
