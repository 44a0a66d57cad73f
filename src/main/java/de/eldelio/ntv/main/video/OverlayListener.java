/*
 * Declares callbacks for overlay visibility, playback changes and dismissal.
 */
package de.eldelio.ntv.main.video;

interface OverlayListener {
    void onOverlayShown();
    void onOverlayHidden();
    void onPlaybackChanged();
    void onDismiss();
}
