// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: ad error callback.
package de.guj.ems.mobile.sdk.controllers;

public interface IOnAdErrorListener {
    void onAdError(String message);

    default void onAdError(String message, Throwable cause) {
        onAdError(message);
    }
}
