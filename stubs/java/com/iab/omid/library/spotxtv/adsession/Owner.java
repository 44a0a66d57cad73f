// Stand-in for the Open Measurement SDK partner build used by the video ad SDK, which no registry serves:
// who reports the ad's events.
package com.iab.omid.library.spotxtv.adsession;

public enum Owner { NATIVE, JAVASCRIPT, NONE }
