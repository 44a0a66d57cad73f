// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// the size state of the player.
package com.iab.omid.library.smartcliptv.adsession.media;

public enum PlayerState { MINIMIZED, COLLAPSED, NORMAL, EXPANDED, FULLSCREEN }
