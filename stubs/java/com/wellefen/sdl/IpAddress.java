// Stand-in for the car head-unit (SDL) library, which no registry serves: the network address of a head unit reached over TCP instead of Bluetooth.
package com.wellefen.sdl;

public class IpAddress {
}
