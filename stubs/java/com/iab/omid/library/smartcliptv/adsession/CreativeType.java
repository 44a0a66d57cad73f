// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// the kind of creative a session measures.
package com.iab.omid.library.smartcliptv.adsession;

public enum CreativeType { DEFINED_BY_JAVASCRIPT, HTML_DISPLAY, NATIVE_DISPLAY, VIDEO, AUDIO }
