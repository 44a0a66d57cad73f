// Stand-in for the Open Measurement SDK partner build used by the video ad core, which no registry serves:
// how the user acted on the ad.
package com.iab.omid.library.smartcliptv.adsession.media;

public enum InteractionType { CLICK, INVITATION_ACCEPTED }
