// Stand-in for the INFOnline measurement SDK (AGOF/IOMb), which no registry serves: a measurement session that keeps its state and sends no event.
package de.daltalix.lib;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

public class IOLSession {

    public interface MultiIdentifierListener {
        void onMultiIdentifier(String multiIdentifier);
    }

    private static final Map<IOLSessionType, IOLSession> SESSIONS = new EnumMap<>(IOLSessionType.class);
    private static boolean debugModeEnabled;

    private boolean initialized;
    private boolean active;

    public static synchronized IOLSession getSessionForType(IOLSessionType type) {
        IOLSession session = SESSIONS.get(type);
        if (session == null) {
            session = new IOLSession();
            SESSIONS.put(type, session);
        }
        return session;
    }

    public static void setDebugModeEnabled(boolean enabled) {
        debugModeEnabled = enabled;
    }

    public void initIOLSession(Context context, String offerIdentifier, boolean debug, IOLSessionPrivacySetting privacySetting) {
        initialized = true;
        active = true;
    }

    /**
     * No identifier is handed out without the measurement service.
     */
    public void requestMultiIdentifier(MultiIdentifierListener listener) {
    }

    public void startSession() {
        active = initialized;
    }

    public void terminateSession() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public void logEvent(IOLViewEvent event) {
    }
}
