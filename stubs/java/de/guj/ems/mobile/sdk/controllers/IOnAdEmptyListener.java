// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: no ad callback.
package de.guj.ems.mobile.sdk.controllers;

public interface IOnAdEmptyListener {
    void onAdEmpty();
}
