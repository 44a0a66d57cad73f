package resources;

/** View and menu item ids of the push inbox. */
public final class IdRes {
    public static final int pushSettings = R.id.push_settings;
    public static final int hiddenMenuItem = R.id.hidden_menu_item;
    public static final int recycler = R.id.recycler;

    private IdRes() {
    }
}
