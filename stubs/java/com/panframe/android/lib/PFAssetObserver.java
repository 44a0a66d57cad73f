// Stand-in for the Panframe 360 SDK, which no registry serves:
// receives an asset's state changes.
package com.panframe.android.lib;

public interface PFAssetObserver {
    void onStatusMessage(PFAsset asset, PFAssetStatus status);
}
