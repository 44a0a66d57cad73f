// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: the kinds of measurement session.
package de.daltalix.lib;

public enum IOLSessionType {
    SZM, OEWA
}
