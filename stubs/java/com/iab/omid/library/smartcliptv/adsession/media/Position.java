// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// where the ad stands in the content.
package com.iab.omid.library.smartcliptv.adsession.media;

public enum Position { PREROLL, MIDROLL, POSTROLL, STANDALONE }
