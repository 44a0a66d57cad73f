// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: ad loaded callback.
package de.guj.ems.mobile.sdk.controllers;

public interface IOnAdSuccessListener {
    void onAdSuccess();
}
