/*
 * Holds three ImageViews, a done mark, a main indicator and a ring, that sit under a FrameLayout
 * root exposed through getRoot. bind expects a root that is already inflated and resolves the
 * three ids in order. It throws a NullPointerException naming the first absent id. Otherwise it
 * casts the root to FrameLayout and stores all four references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

public final class IndicatorViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView indicatorDone;

  @NonNull
  public final ImageView mainIndicator;

  @NonNull
  public final ImageView ring;

  private IndicatorViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView indicatorDone,
      @NonNull ImageView mainIndicator, @NonNull ImageView ring) {
    this.rootView = rootView;
    this.indicatorDone = indicatorDone;
    this.mainIndicator = mainIndicator;
    this.ring = ring;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorViewBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so the code after the block reports exactly the view that
    // was absent.
    missingId: {
      id = R.id.indicatorDone;
      ImageView indicatorDone = ViewBindings.findChildViewById(rootView, id);
      if (indicatorDone == null) {
        break missingId;
      }

      id = R.id.mainIndicator;
      ImageView mainIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mainIndicator == null) {
        break missingId;
      }

      id = R.id.ring;
      ImageView ring = ViewBindings.findChildViewById(rootView, id);
      if (ring == null) {
        break missingId;
      }

      // The cast runs last, so a root that is not a FrameLayout fails only after all three images
      // were found.
      return new IndicatorViewBinding((FrameLayout) rootView, indicatorDone, mainIndicator, ring);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
