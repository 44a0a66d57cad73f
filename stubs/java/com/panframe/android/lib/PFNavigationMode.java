// Stand-in for the Panframe 360 SDK, which no registry serves:
// how the view direction follows the user: by moving the device or by touch.
package com.panframe.android.lib;

public enum PFNavigationMode { MOTION, TOUCH }
