package de.eldelio.ntv.appframe;

import androidx.fragment.app.Fragment;

/**
 * The application object of a fragment; see {@link AppFrameAccess}.
 */
public final class ApplicationAccess {

    private ApplicationAccess() {
    }

    public static NtvHandsetApplication getApplication(Fragment fragment) {
        return AppFrameAccess.from(fragment);
    }
}
