// Stand-in for the Open Measurement SDK partner build used by the video ad SDK, which no registry serves:
// the size state of the player.
package com.iab.omid.library.spotxtv.adsession.video;

public enum PlayerState { MINIMIZED, COLLAPSED, NORMAL, EXPANDED, FULLSCREEN }
