package de.syvovio.components.ui.widget;

import android.view.View;

/**
 * A row of points under a pager or gallery, one for each page (see
 * {@link de.eldelio.ntv.view.PointSlider}).
 */
public class PointSlider extends de.eldelio.ntv.view.PointSlider {

    public PointSlider(View parent, int idGallery, int idPoints) {
        super(parent, idGallery, idPoints);
    }
}
