// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// when an impression counts.
package com.iab.omid.library.smartcliptv.adsession;

public enum ImpressionType { DEFINED_BY_JAVASCRIPT, UNSPECIFIED, LOADED, BEGIN_TO_RENDER, ONE_PIXEL, VIEWABLE, AUDIBLE, OTHER }
