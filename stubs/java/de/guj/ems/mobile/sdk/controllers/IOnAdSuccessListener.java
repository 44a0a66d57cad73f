// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: ad loaded callback.
package de.guj.ems.mobile.sdk.controllers;

// Serializable: the callbacks travel in the extras of the interstitial request intent.
public interface IOnAdSuccessListener extends java.io.Serializable {
    void onAdSuccess();
}
