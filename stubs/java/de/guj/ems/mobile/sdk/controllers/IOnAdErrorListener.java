// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: ad error callback.
package de.guj.ems.mobile.sdk.controllers;

// Serializable: the callbacks travel in the extras of the interstitial request intent.
public interface IOnAdErrorListener extends java.io.Serializable {
    void onAdError(String message);

    default void onAdError(String message, Throwable cause) {
        onAdError(message);
    }
}
