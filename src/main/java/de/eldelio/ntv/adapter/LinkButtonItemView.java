/*
 * Renders a LinkButton section as a Material button with its icon and text. A tap opens the
 * section's link URL through ClickTargets. Other section types are bound without changes, so the
 * view keeps whatever it last showed.
 */
package de.eldelio.ntv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import de.syvovio.widget.AbstractAdapterItemView;

import com.google.android.material.button.MaterialButton;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.ClickTargets;
import de.eldelio.ntv.data.content.LinkButton;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.newsreader.lib.R;

public class LinkButtonItemView extends AbstractAdapterItemView<Section> {

    public LinkButtonItemView(final Context context) {
        super(context);
    }

    @Override
    public View createView(final ViewGroup parent) {
        final View result = getLayoutInflater().inflate(R.layout.section_link_button, parent, false);
        ViewHolder holder = new ViewHolder(result);
        result.setTag(holder);
        ApplicationFont.applyFont(result);
        return result;
    }

    @Override
    public View bind(final Section section, final View view) {
        if (section instanceof LinkButton) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            holder.button.setIconResource(((LinkButton) section).getIcon());
            holder.button.setText(((LinkButton) section).getText());
            // The listener is replaced on every bind, so a recycled button opens the current
            // section's URL.
            holder.button.setOnClickListener((btn) -> ClickTargets.invokeClickTarget(getContext(), ((LinkButton) section).getLinkUrl(), null));
        }
        return view;
    }

    @Override
    public boolean verifyView(final View view) {
        // Accepts only views whose tag is this class's ViewHolder, meaning ones built by
        // createView.
        return view != null && view.getTag() instanceof ViewHolder;
    }

    private static class ViewHolder {
        private MaterialButton button;

        public ViewHolder(final View view) {
            this.button = view.findViewById(R.id.linkButton);
        }
    }
}
