package tv.zenvotor.smartclientcore.interfaces;

import android.view.View;

/**
 * What the core reads from the publisher's player. FacadeBase adds the calls that suspend.
 */
public interface FacadeState {
    ContentSource getCurrentContentSource();

    /** Seconds. */
    double getCurrentTime();

    /** Seconds. */
    double getDuration();

    EnvironmentVars getEnvironmentVars(String adBreakType);

    MediaError getError();

    FriendlyObstruction[] getFriendlyObstructions();

    View getPlayerElement();

    ElementSize getPlayerSize();

    ElementSize getViewportSize();

    double getVolume();

    boolean isMuted();

    boolean isPaused();
}
