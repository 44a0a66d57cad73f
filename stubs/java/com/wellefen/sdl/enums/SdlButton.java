// Stand-in for the car head-unit (SDL) library, which no registry serves: the head unit's buttons that the service reports to the app (the app names none).
package com.wellefen.sdl.enums;

public enum SdlButton {
}
