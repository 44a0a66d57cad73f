/*
 * Collects the twelve required child views of a LinearLayout-rooted player layout: close, expand,
 * play, pause and skip buttons, two texts, a fragment container, a row and the progress views.
 * bind searches for them in a fixed order, each time first storing the ID in id, then casting what
 * is found; getRootView hands back the root. The first null lookup stops the search and leads to a
 * NullPointerException naming that ID, so a layout missing several children reports only the
 * earliest in this order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.eldelio.lit.ntv.android.R;

import views.ViewFinder;

public final class ExpandablePlayerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final MaterialButton btnExpand;

  @NonNull
  public final TextView contentState;

  @NonNull
  public final TextView datasourceTitle;

  @NonNull
  public final FragmentContainerView newsbitesIndicator;

  @NonNull
  public final MaterialButton pause;

  @NonNull
  public final MaterialButton play;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final LinearLayout progressOverlay;

  @NonNull
  public final ConstraintLayout rowExpand;

  @NonNull
  public final MaterialButton skip;

  /**
   * Private so that bind is the only way to build the binding, after each argument has passed its
   * null check.
   */
  private ExpandablePlayerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClose, @NonNull MaterialButton btnExpand,
      @NonNull TextView contentState, @NonNull TextView datasourceTitle,
      @NonNull FragmentContainerView newsbitesIndicator, @NonNull MaterialButton pause,
      @NonNull MaterialButton play, @NonNull FrameLayout progressContainer,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull LinearLayout progressOverlay,
      @NonNull ConstraintLayout rowExpand, @NonNull MaterialButton skip) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnExpand = btnExpand;
    this.contentState = contentState;
    this.datasourceTitle = datasourceTitle;
    this.newsbitesIndicator = newsbitesIndicator;
    this.pause = pause;
    this.play = play;
    this.progressContainer = progressContainer;
    this.progressIndicator = progressIndicator;
    this.progressOverlay = progressOverlay;
    this.rowExpand = rowExpand;
    this.skip = skip;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ExpandablePlayerBinding bind(@NonNull View rootView) {
    // Assigned before every lookup so the throw below can name the ID whose lookup failed.
    int id;
    // A break from any check jumps past the return straight to the throw; the order of the checks
    // fixes which missing view gets reported.
    missingId: {
      id = R.id.btnClose;
      MaterialButton btnClose = (MaterialButton) ViewFinder.find(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnExpand;
      MaterialButton btnExpand = (MaterialButton) ViewFinder.find(rootView, id);
      if (btnExpand == null) {
        break missingId;
      }

      id = R.id.contentState;
      TextView contentState = (TextView) ViewFinder.find(rootView, id);
      if (contentState == null) {
        break missingId;
      }

      id = R.id.datasourceTitle;
      TextView datasourceTitle = (TextView) ViewFinder.find(rootView, id);
      if (datasourceTitle == null) {
        break missingId;
      }

      id = R.id.newsbitesIndicator;
      FragmentContainerView newsbitesIndicator = (FragmentContainerView) ViewFinder.find(rootView, id);
      if (newsbitesIndicator == null) {
        break missingId;
      }

      // Both pause and play must be present in the layout; each is looked up and checked on its
      // own.
      id = R.id.pause;
      MaterialButton pause = (MaterialButton) ViewFinder.find(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.play;
      MaterialButton play = (MaterialButton) ViewFinder.find(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = (FrameLayout) ViewFinder.find(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // The cast assumes this view is a LinearProgressIndicator; a view of another type under this
      // ID fails with ClassCastException rather than the missing-view exception.
      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = (LinearProgressIndicator) ViewFinder.find(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.progressOverlay;
      LinearLayout progressOverlay = (LinearLayout) ViewFinder.find(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.rowExpand;
      ConstraintLayout rowExpand = (ConstraintLayout) ViewFinder.find(rootView, id);
      if (rowExpand == null) {
        break missingId;
      }

      id = R.id.skip;
      MaterialButton skip = (MaterialButton) ViewFinder.find(rootView, id);
      if (skip == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all twelve children are found, so a root of
      // the wrong type surfaces as ClassCastException, not as a missing ID.
      return new ExpandablePlayerBinding((LinearLayout) rootView, btnClose, btnExpand, contentState,
          datasourceTitle, newsbitesIndicator, pause, play, progressContainer, progressIndicator,
          progressOverlay, rowExpand, skip);
    }
    // Reached only through a break, with id holding the failed lookup's ID; getResourceName turns
    // that number into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
