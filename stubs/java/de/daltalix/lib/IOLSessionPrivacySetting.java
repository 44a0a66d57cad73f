// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: how much the session may identify the reader.
package de.daltalix.lib;

public enum IOLSessionPrivacySetting {
    ACK, LIN, PIO
}
