package de.eldelio.ntv.screenadapter;

/**
 * Calls from screen adapters to the screen that hosts them.
 */
public interface ScreenAdapterCallbacks {

  /**
   * Handles what the user picked in a screen adapter, e.g. a match of a sport ticker.
   */
  interface ScreenAdapterFactory {
    void onAction(Object data);
  }
}
