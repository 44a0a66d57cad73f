// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: a page view event of the IOMb SDK.
package de.daltalix.lib.iomb;

import de.daltalix.lib.iomb.events.IOLBaseEvent;

public class IOLViewEvent extends IOLBaseEvent {

    public enum IOLViewEventType {
        Appeared, Refreshed, Disappeared
    }

    public IOLViewEvent(IOLViewEventType type) {
        this(type, null, null);
    }

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        super("view", type.name().toLowerCase(), category, comment);
    }
}
