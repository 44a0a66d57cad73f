// Stand-in for the Panframe 360 SDK, which no registry serves:
// creates views and assets.
package com.panframe.android.lib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

public final class PFObjectFactory {

    private PFObjectFactory() {
    }

    public static PFView view(Activity activity) {
        return new PFView(activity);
    }

    public static PFAsset assetFromUri(Context context, Uri uri, PFAssetObserver observer) {
        return new PFAsset(uri, observer);
    }
}
