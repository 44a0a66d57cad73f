// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// who renders and reports the ad.
package com.iab.omid.library.smartcliptv.adsession;

public enum Owner { NATIVE, JAVASCRIPT, NONE }
