/*
 * Gives the ids of five layouts readable constant names; the class only holds them and is never
 * instantiated from outside.
 */
package resources;

/** Layouts of the push inbox. */
public final class LayoutRes {
    public static final int fragmentPushInbox = R.layout.fragment_push_inbox;
    public static final int noFreshEntriesHint = R.layout.push_inbox_no_fresh_entries;
    public static final int olderMessagesDivider = R.layout.push_inbox_older_messages;
    public static final int inboxHeader = R.layout.push_inbox_header;
    public static final int inboxFooter = R.layout.push_inbox_footer;

    /**
     * Private, so the class stays a holder of constants.
     */
    private LayoutRes() {
    }
}
