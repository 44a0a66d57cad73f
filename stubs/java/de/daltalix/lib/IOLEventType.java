// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: the event types of the older session API.
package de.daltalix.lib;

public enum IOLEventType {
    ViewAppeared, ViewDisappeared, VideoPlay
}
