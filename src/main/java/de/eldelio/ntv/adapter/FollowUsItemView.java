/*
 * Renders a section row of three social media buttons. createView inflates the layout and stores
 * its buttons in a ViewHolder tag. bind attaches this object as the click listener of each button.
 * onClick then opens the matching page through SocialMedia, chosen by the clicked view's id.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.util.SocialMedia;

import java.lang.ref.WeakReference;

public class FollowUsItemView extends AbstractAdapterItemView<Section> implements View.OnClickListener {

    private final WeakReference<Context> context;

    public FollowUsItemView(final Context context) {
        super(context);
        this.context = new WeakReference<>(context);
    }

    @Override
    public View createView(final ViewGroup parent) {
        final View result = getLayoutInflater().inflate(R.layout.list_item_follow_us, parent, false);
        result.setTag(new ViewHolder(result));
        ApplicationFont.applyFont(result);
        return result;
    }

    @Override
    public View bind(final Section section, final View view) {
        // The section's data is not used; binding only wires the click handlers, so every row of
        // this type looks the same.
        final ViewHolder holder = (ViewHolder) view.getTag();
        registerOnClick(holder.facebook);
        registerOnClick(holder.instagram);
        registerOnClick(holder.twitter);
        return view;
    }

    private void registerOnClick(final View view) {
        // findViewById returns null for a button missing from the layout, and such a button is
        // skipped.
        if (view != null)
            view.setOnClickListener(this);
    }

    @Override
    public boolean verifyView(final View view) {
        // Only views built by createView carry a ViewHolder tag, so recycled views of other row
        // types are rejected.
        return view != null && view.getTag() instanceof ViewHolder;
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        // Clicks on views with any other id do nothing.
        if (id == R.id.facebook) {
            SocialMedia.openFacebookPage(getContext());
        } else if (id == R.id.instagram) {
            SocialMedia.openInstagramPage(getContext());
        } else if (id == R.id.twitter) {
            SocialMedia.openTwitterPage(getContext());
        }
    }

    private static class ViewHolder {

        private final View facebook;
        private final View instagram;
        private final View twitter;

        public ViewHolder(final View view) {
            facebook = view.findViewById(R.id.facebook);
            instagram = view.findViewById(R.id.instagram);
            twitter = view.findViewById(R.id.twitter);
        }
    }
}
