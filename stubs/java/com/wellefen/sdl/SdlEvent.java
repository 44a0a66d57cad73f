// Stand-in for the car head-unit (SDL) library, which no registry serves: an event of the head unit's buttons, audio or HMI that the service reports to the app.
package com.wellefen.sdl;

public class SdlEvent {
}
