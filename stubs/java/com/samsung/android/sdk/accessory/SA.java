// Stand-in for the Samsung Accessory SDK, which no registry serves: the SDK's entry point; this device has no Samsung accessory framework.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("no Samsung accessory framework on this device", SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
    }
}
