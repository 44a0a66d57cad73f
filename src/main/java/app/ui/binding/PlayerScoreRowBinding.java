package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.view.RemoteImageView;

/**
 * Holds one score row: image, name, total score and five per-set cells. MatchScoreBinding binds
 * this class once for each player.
 */
public final class PlayerScoreRowBinding {
    private final LinearLayout rootView;
    public final TextView fifthSet;
    public final TextView firstSet;
    public final TextView fourthSet;
    public final RemoteImageView playerImage;
    public final TextView playerName;
    public final TextView score;
    /**
     * This field is bound in every row, including the second player's row built by
     * MatchScoreBinding.
     */
    public final LinearLayout scoresPlayerOne;
    public final TextView secondSet;
    public final TextView thirdSet;

    private PlayerScoreRowBinding(final LinearLayout rootView, final TextView fifthSet, final TextView firstSet, final TextView fourthSet, final RemoteImageView playerImage, final TextView playerName, final TextView score, final LinearLayout scoresPlayerOne, final TextView secondSet, final TextView thirdSet) {
        this.rootView = rootView;
        this.fifthSet = fifthSet;
        this.firstSet = firstSet;
        this.fourthSet = fourthSet;
        this.playerImage = playerImage;
        this.playerName = playerName;
        this.score = score;
        this.scoresPlayerOne = scoresPlayerOne;
        this.secondSet = secondSet;
        this.thirdSet = thirdSet;
    }

    /**
     * Lookups follow the field names alphabetically, not set order, so fifthSet is checked before
     * firstSet. id always holds the latest attempt, and the exception names the first missing view
     * in that order. For example, if secondSet and thirdSet are both missing, secondSet is
     * reported.
     */
    public static PlayerScoreRowBinding bind(final View rootView) {
        int id = R.id.fifthSet;
        final TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textView != null) {
            id = R.id.firstSet;
            final TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView2 != null) {
                id = R.id.fourthSet;
                final TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (textView3 != null) {
                    id = R.id.playerImage;
                    // The layout element must be a RemoteImageView, not a plain ImageView, or this
                    // cast throws ClassCastException.
                    final RemoteImageView remoteImageView = (RemoteImageView) ViewBindings.findChildViewById(rootView, id);
                    if (remoteImageView != null) {
                        id = R.id.playerName;
                        final TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textView4 != null) {
                            id = R.id.score;
                            final TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (textView5 != null) {
                                id = R.id.scoresPlayerOne;
                                final LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (linearLayout != null) {
                                    id = R.id.secondSet;
                                    final TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (textView6 != null) {
                                        id = R.id.thirdSet;
                                        final TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (textView7 != null) {
                                            // The root is cast only after all nine children are
                                            // found.
                                            return new PlayerScoreRowBinding((LinearLayout) rootView, textView, textView2, textView3, remoteImageView, textView4, textView5, linearLayout, textView6, textView7);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
