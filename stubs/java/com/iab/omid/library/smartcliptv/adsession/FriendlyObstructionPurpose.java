// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// why a view may lie over the ad.
package com.iab.omid.library.smartcliptv.adsession;

public enum FriendlyObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }
