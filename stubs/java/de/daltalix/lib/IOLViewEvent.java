// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: a page view event.
package de.daltalix.lib;

public class IOLViewEvent {

    public enum IOLViewEventType {
        Appeared, Refreshed, Disappeared
    }

    private final IOLViewEventType type;
    private final String category;
    private final String comment;

    public IOLViewEvent(IOLViewEventType type) {
        this(type, null, null);
    }

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        this.type = type;
        this.category = category;
        this.comment = comment;
    }

    public IOLViewEventType getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }
}
