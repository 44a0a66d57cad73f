package de.eldelio.ntv.appframe;

import android.view.View;

/**
 * applyFont does nothing to the view; calls to it have no effect.
 */
public class ApplicationFont
{
    /**
     * derzeit ohne wirkung.
     * @param view zu dekorierende view
     */
    static public void applyFont(final View view)
    {
    }
}
