package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.view.NtvButton;

/**
 * Holds the controls shown during ad playback: details text, a view switcher, two buttons and a
 * title. The root must be a LinearLayout.
 */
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
     * Each lookup stores its id before searching, so the exception names the first view missing in
     * this order.
     */
    public static AdPlayerControlsBinding bind(final View rootView) {
        int id = R.id.adDetails;
        final TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textView != null) {
            id = R.id.adSwitcher;
            final ViewSwitcher viewSwitcher = (ViewSwitcher) ViewBindings.findChildViewById(rootView, id);
            if (viewSwitcher != null) {
                id = R.id.back_10s;
                // The layout ids back_10s and play_pause differ from the field names back10s and
                // playPause. Both elements must be NtvButton, or the cast throws.
                final NtvButton ntvButton = (NtvButton) ViewBindings.findChildViewById(rootView, id);
                if (ntvButton != null) {
                    id = R.id.play_pause;
                    final NtvButton ntvButton2 = (NtvButton) ViewBindings.findChildViewById(rootView, id);
                    if (ntvButton2 != null) {
                        id = R.id.playingTitle;
                        final TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textView2 != null) {
                            // The root is cast only after all five children were found; a
                            // non-LinearLayout root throws ClassCastException.
                            return new AdPlayerControlsBinding((LinearLayout) rootView, textView, viewSwitcher, ntvButton, ntvButton2, textView2);
                        }
                    }
                }
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
