// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: native ad settings.
package de.guj.ems.mobile.sdk.autonative;

public class AutoNativeConfig {
    public enum TeaserAspectRatio {
        ThreeToTwo, SixteenToNine
    }
}
