/*
 * Ties one player's row of a tennis match to typed fields. It has no inflate methods, so it is
 * built only through bind, which TennisMatchRowBinding calls on each of its two player row views.
 * bind finds the picture, the name, the score and the five set views by id, then calls the private
 * constructor.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.view.RemoteImageView;

/**
 * One player of a tennis match row: picture, name, score and the games of each set.
 */
public final class PlayerRowBinding {
  /**
   * The row root, reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RemoteImageView playerImage;

  @NonNull
  public final TextView playerName;

  @NonNull
  public final TextView score;

  /**
   * All five set fields are required, so a row layout lacking fifthSet fails to bind even when it
   * is only used for shorter matches.
   */
  @NonNull
  public final TextView firstSet;

  @NonNull
  public final TextView secondSet;

  @NonNull
  public final TextView thirdSet;

  @NonNull
  public final TextView fourthSet;

  @NonNull
  public final TextView fifthSet;

  private PlayerRowBinding(@NonNull LinearLayout rootView, @NonNull RemoteImageView playerImage, @NonNull TextView playerName, @NonNull TextView score, @NonNull TextView firstSet, @NonNull TextView secondSet, @NonNull TextView thirdSet, @NonNull TextView fourthSet, @NonNull TextView fifthSet) {
    this.rootView = rootView;
    this.playerImage = playerImage;
    this.playerName = playerName;
    this.score = score;
    this.firstSet = firstSet;
    this.secondSet = secondSet;
    this.thirdSet = thirdSet;
    this.fourthSet = fourthSet;
    this.fifthSet = fifthSet;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a LinearLayout.
   */
  @NonNull
  public static PlayerRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out with id naming that view; only the return ends the block
    // normally.
    missingId: {
      id = R.id.playerImage;
      // The lookup casts to RemoteImageView, so another view class under this id throws
      // ClassCastException instead of the missing-view error.
      RemoteImageView playerImage = ViewBindings.findChildViewById(rootView, id);
      if (playerImage == null) {
        break missingId;
      }

      id = R.id.playerName;
      TextView playerName = ViewBindings.findChildViewById(rootView, id);
      if (playerName == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.firstSet;
      TextView firstSet = ViewBindings.findChildViewById(rootView, id);
      if (firstSet == null) {
        break missingId;
      }

      id = R.id.secondSet;
      TextView secondSet = ViewBindings.findChildViewById(rootView, id);
      if (secondSet == null) {
        break missingId;
      }

      id = R.id.thirdSet;
      TextView thirdSet = ViewBindings.findChildViewById(rootView, id);
      if (thirdSet == null) {
        break missingId;
      }

      id = R.id.fourthSet;
      TextView fourthSet = ViewBindings.findChildViewById(rootView, id);
      if (fourthSet == null) {
        break missingId;
      }

      id = R.id.fifthSet;
      TextView fifthSet = ViewBindings.findChildViewById(rootView, id);
      if (fifthSet == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, but only after all eight
      // children are found.
      return new PlayerRowBinding((LinearLayout) rootView, playerImage, playerName, score, firstSet, secondSet, thirdSet, fourthSet, fifthSet);
    }
    // The name is resolved through the row's own resources, for example
    // de.eldelio.lit.ntv.android:id/fifthSet. When the call comes from TennisMatchRowBinding, the
    // error names the missing set or score view, not the player row.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
