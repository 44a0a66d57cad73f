/*
 * Shows a video banner list item by handing every call to a VideoBannerItemViewV14 on API level 14
 * and above. On older versions it inflates the banner layout, tags it with an empty marker holder
 * and binds by hiding the view, so no banner appears there.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.ads.VideoBanner;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.Tag;

public class VideoBannerItemView extends AbstractAdapterItemView<VideoBanner> {
    /**
     * Set only in the constructor and left null below ICE_CREAM_SANDWICH; whether it is set
     * decides which branch createView and bind take.
     */
    AbstractAdapterItemView<VideoBanner> delegate = null;

    static {
        Tag.of(VideoBannerItemView.class);
    }

    public VideoBannerItemView(final Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            delegate = new VideoBannerItemViewV14(context);
        }
    }

    @Override
    public View createView(final ViewGroup parent) {
        if (null != delegate) {
            return delegate.createView(parent);
        }
        final View view = getLayoutInflater().inflate(R.layout.list_item_video_banner, parent, false);
        view.setTag(new ViewHolder());

        ApplicationFont.applyFont(view);

        return view;
    }

    @Override
    public View bind(final VideoBanner item, final View view) {
        if (null != delegate) {
            return delegate.bind(item, view);
        }
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public boolean verifyView(View view) {
        // This check is not delegated: it looks for this class's own marker tag, which createView
        // sets only on the fallback path.
        return view != null && view.getTag() instanceof ViewHolder;
    }

    /**
     * Empty holder that serves only as a marker tag for verifyView.
     */
    private static class ViewHolder {
    }
}
