/*
 * Wraps creation of a fresh picture-in-picture parameters builder.
 */
package de.eldelio.ntv.main.video;

import android.app.PictureInPictureParams;

public abstract class PipParamsFactory {

    public static PictureInPictureParams.Builder create() {
        return new PictureInPictureParams.Builder();
    }
}
