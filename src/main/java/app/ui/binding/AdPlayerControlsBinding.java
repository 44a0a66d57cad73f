/*
 * Binds the inflated ad-player control layout to typed fields by looking up five required children
 * under a given root view. bind walks the lookups in a fixed order and builds the holder only when
 * every one is found. The first absent child ends the walk and is reported by name in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.view.NtvButton;

public final class AdPlayerControlsBinding {
    private final LinearLayout rootView;
    public final TextView adDetails;
    public final ViewSwitcher adSwitcher;
    public final NtvButton back10s;
    public final NtvButton playPause;
    public final TextView playingTitle;

    private AdPlayerControlsBinding(final LinearLayout rootView, final TextView adDetails, final ViewSwitcher adSwitcher, final NtvButton back10s, final NtvButton playPause, final TextView playingTitle) {
        this.rootView = rootView;
        this.adDetails = adDetails;
        this.adSwitcher = adSwitcher;
        this.back10s = back10s;
        this.playPause = playPause;
        this.playingTitle = playingTitle;
    }

    /**
     * The id variable is overwritten just before each lookup. When a lookup returns null and
     * control falls out of the nested ifs, id still holds the failing ID. For example, if
     * adDetails and adSwitcher are found but back_10s is absent, id is R.id.back_10s and the
     * message names that resource.
     */
    public static AdPlayerControlsBinding bind(final View rootView) {
        int id = R.id.adDetails;
        final TextView adDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (adDetails != null) {
            id = R.id.adSwitcher;
            final ViewSwitcher adSwitcher = (ViewSwitcher) ViewBindings.findChildViewById(rootView, id);
            if (adSwitcher != null) {
                id = R.id.back_10s;
                final NtvButton back10s = (NtvButton) ViewBindings.findChildViewById(rootView, id);
                if (back10s != null) {
                    id = R.id.play_pause;
                    final NtvButton playPause = (NtvButton) ViewBindings.findChildViewById(rootView, id);
                    if (playPause != null) {
                        id = R.id.playingTitle;
                        final TextView playingTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (playingTitle != null) {
                            // The root is cast only here, after all five children are found, so a
                            // root that isn't a LinearLayout throws ClassCastException rather than
                            // the missing-view error.
                            return new AdPlayerControlsBinding((LinearLayout) rootView, adDetails, adSwitcher, back10s, playPause, playingTitle);
                        }
                    }
                }
            }
        }
        // getResourceName yields the full package:type/entry name, and throws
        // Resources.NotFoundException if the ID has no name.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
