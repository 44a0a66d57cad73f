package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import de.eldelio.lit.ntv.android.R;

/**
 * Views of R.layout.row_tennis_match: the rows of both players.
 */
public final class TennisMatchRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PlayerRowBinding playerOne;

  @NonNull
  public final PlayerRowBinding playerTwo;

  private TennisMatchRowBinding(@NonNull LinearLayout rootView, @NonNull PlayerRowBinding playerOne, @NonNull PlayerRowBinding playerTwo) {
    this.rootView = rootView;
    this.playerOne = playerOne;
    this.playerTwo = playerTwo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TennisMatchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TennisMatchRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_tennis_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a LinearLayout.
   */
  @NonNull
  public static TennisMatchRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.playerOne;
      View playerOneView = ViewBindings.findChildViewById(rootView, id);
      if (playerOneView == null) {
        break missingId;
      }
      PlayerRowBinding playerOne = PlayerRowBinding.bind(playerOneView);

      id = R.id.playerTwo;
      View playerTwoView = ViewBindings.findChildViewById(rootView, id);
      if (playerTwoView == null) {
        break missingId;
      }
      PlayerRowBinding playerTwo = PlayerRowBinding.bind(playerTwoView);

      return new TennisMatchRowBinding((LinearLayout) rootView, playerOne, playerTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
