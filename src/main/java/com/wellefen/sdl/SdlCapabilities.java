/*
 * Reads the display capabilities from the proxy once, at construction, and keeps them. If the
 * proxy throws SdlException, the error is logged and getDisplayCapabilities returns null from then
 * on.
 */
package com.wellefen.sdl;

import com.velrario.exception.SdlException;
import com.velrario.proxy.SdlProxyALM;
import com.velrario.proxy.rpc.DisplayCapabilities;

import logtag.LogTagHelper;

import logging.Logger;

public class SdlCapabilities {

    private static final String TAG = LogTagHelper.getTag(SdlCapabilities.class);
    private DisplayCapabilities displayCapabilities;

    public SdlCapabilities(SdlProxyALM proxy) {

        try {
            displayCapabilities = proxy.getDisplayCapabilities();
        } catch (SdlException exception) {
            displayCapabilities = null;
            Logger.logError(TAG, "failed to read SDL capabilities", exception);
        }
    }

    public DisplayCapabilities getDisplayCapabilities() {
        return displayCapabilities;
    }
}
