/*
 * Binds a match-score layout made of three dividers and two player rows. Each row is itself bound
 * through PlayerScoreRowBinding, so one call yields nested holders for both rows. The layout field
 * is the root itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

public final class MatchScoreBinding {
    private final LinearLayout rootView;
    public final View lowerDivider;
    public final View middleDivider;
    public final PlayerScoreRowBinding playerOne;
    public final PlayerScoreRowBinding playerTwo;
    public final LinearLayout layout;
    public final View upperDivider;

    private MatchScoreBinding(final LinearLayout rootView, final View lowerDivider, final View middleDivider, final PlayerScoreRowBinding playerOne, final PlayerScoreRowBinding playerTwo, final LinearLayout layout, final View upperDivider) {
        this.rootView = rootView;
        this.lowerDivider = lowerDivider;
        this.middleDivider = middleDivider;
        this.playerOne = playerOne;
        this.playerTwo = playerTwo;
        this.layout = layout;
        this.upperDivider = upperDivider;
    }

    /**
     * If a nested PlayerScoreRowBinding.bind fails, its own NullPointerException escapes with the
     * inner child's ID, for example firstSet, rather than playerOne or playerTwo. Only a row view
     * that is itself absent is reported under those IDs.
     */
    public static MatchScoreBinding bind(final View rootView) {
        int id = R.id.lowerDivider;
        final View lowerDivider = ViewBindings.findChildViewById(rootView, id);
        if (lowerDivider != null) {
            id = R.id.middleDivider;
            final View middleDivider = ViewBindings.findChildViewById(rootView, id);
            if (middleDivider != null) {
                id = R.id.playerOne;
                final View playerOneView = ViewBindings.findChildViewById(rootView, id);
                if (playerOneView != null) {
                    // The first row is bound before playerTwo is even looked up, so a broken first
                    // row throws before the second row is checked.
                    final PlayerScoreRowBinding playerOne = PlayerScoreRowBinding.bind(playerOneView);
                    id = R.id.playerTwo;
                    final View playerTwoView = ViewBindings.findChildViewById(rootView, id);
                    if (playerTwoView != null) {
                        // Both rows go through the same binder, so each must contain all nine row
                        // children, including the one with the scoresPlayerOne ID.
                        final PlayerScoreRowBinding playerTwo = PlayerScoreRowBinding.bind(playerTwoView);
                        // The root is cast before upperDivider is checked, so a non-LinearLayout
                        // root throws ClassCastException even when upperDivider is missing.
                        final LinearLayout linearLayout = (LinearLayout) rootView;
                        id = R.id.upperDivider;
                        final View upperDivider = ViewBindings.findChildViewById(rootView, id);
                        if (upperDivider != null) {
                            return new MatchScoreBinding(linearLayout, lowerDivider, middleDivider, playerOne, playerTwo, linearLayout, upperDivider);
                        }
                    }
                }
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
