// Stand-in for the G+J eMS mobile ad SDK, which no registry serves: ad resize callback.
package de.guj.ems.mobile.sdk.controllers;

public interface IOnAdResizeListener {
    void onResize(double width, double height);
}
