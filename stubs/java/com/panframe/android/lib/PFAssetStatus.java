// Stand-in for the Panframe 360 SDK, which no registry serves:
// the states an asset goes through.
package com.panframe.android.lib;

public enum PFAssetStatus { LOADED, ERROR, DOWNLOADING, DOWNLOADED, DOWNLOADCANCELLED, PLAYING, PAUSED, STOPPED, COMPLETE }
