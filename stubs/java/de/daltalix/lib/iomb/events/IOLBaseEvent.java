// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: an event to be measured.
package de.daltalix.lib.iomb.events;

public class IOLBaseEvent {

    private final String identifier;
    private final String state;
    private final String category;
    private final String comment;

    public IOLBaseEvent(String identifier, String state, String category, String comment) {
        this.identifier = identifier;
        this.state = state;
        this.category = category;
        this.comment = comment;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getState() {
        return state;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }
}
