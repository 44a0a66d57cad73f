// Stand-in for the codeelements utility library, which no registry serves: converts density-independent pixels with the screen's density.
package de.codeelements.util;

import android.content.res.Resources;

public final class Dimensions {

    private Dimensions() {
    }

    public static float convertDpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
