/*
 * Binds one player row of a score display to typed fields: a remotely loaded player image, a name,
 * a score and five per-set text views inside a container. bind checks nine children and returns a
 * holder only when all exist. The same binder serves both rows of MatchScoreBinding, so each row
 * layout must supply every one of these IDs.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.view.RemoteImageView;

public final class PlayerScoreRowBinding {
    private final LinearLayout rootView;
    public final TextView fifthSet;
    public final TextView firstSet;
    public final TextView fourthSet;
    public final RemoteImageView playerImage;
    public final TextView playerName;
    public final TextView score;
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
     * Lookups run in alphabetical order of the field names: fifthSet, firstSet, fourthSet,
     * playerImage, playerName, score, scoresPlayerOne, secondSet, thirdSet. Because id is set
     * before each, the exception names the earliest missing one in this order; a row lacking
     * secondSet and fourthSet reports fourthSet.
     */
    public static PlayerScoreRowBinding bind(final View rootView) {
        int id = R.id.fifthSet;
        final TextView fifthSet = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (fifthSet != null) {
            id = R.id.firstSet;
            final TextView firstSet = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstSet != null) {
                id = R.id.fourthSet;
                final TextView fourthSet = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (fourthSet != null) {
                    id = R.id.playerImage;
                    // The player image must be a RemoteImageView; a plain ImageView with this ID
                    // fails the cast with ClassCastException.
                    final RemoteImageView remoteImageView = (RemoteImageView) ViewBindings.findChildViewById(rootView, id);
                    if (remoteImageView != null) {
                        id = R.id.playerName;
                        final TextView playerName = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (playerName != null) {
                            id = R.id.score;
                            final TextView score = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (score != null) {
                                id = R.id.scoresPlayerOne;
                                final LinearLayout scoresPlayerOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (scoresPlayerOne != null) {
                                    id = R.id.secondSet;
                                    final TextView secondSet = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (secondSet != null) {
                                        id = R.id.thirdSet;
                                        final TextView thirdSet = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (thirdSet != null) {
                                            // The root cast to LinearLayout happens only after all
                                            // nine children are found, so a wrong root type shows
                                            // up as ClassCastException here.
                                            return new PlayerScoreRowBinding((LinearLayout) rootView, fifthSet, firstSet, fourthSet, remoteImageView, playerName, score, scoresPlayerOne, secondSet, thirdSet);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When called from MatchScoreBinding, this exception propagates out of that bind
        // unchanged, naming the row child rather than playerOne or playerTwo.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
