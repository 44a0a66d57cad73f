/*
 * Binds a LinearLayout that holds a hint text and a MaterialCheckBox toggle. bind finds both by id
 * in that order and throws a NullPointerException for whichever is missing first. It has no
 * inflate or getRoot counterpart.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import de.eldelio.lit.ntv.android.R;

public final class HintToggleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hint;

  @NonNull
  public final MaterialCheckBox toggle;

  private HintToggleBinding(@NonNull LinearLayout rootView, @NonNull TextView hint,
      @NonNull MaterialCheckBox toggle) {
    this.rootView = rootView;
    this.hint = hint;
    this.toggle = toggle;
  }

  @NonNull
  public static HintToggleBinding bind(@NonNull View rootView) {
    int id;
    // The hint is checked before the toggle, so if both are missing the message names hint.
    missingId: {
      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.toggle;
      MaterialCheckBox toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children exist. Any other root type
      // throws a ClassCastException.
      return new HintToggleBinding((LinearLayout) rootView, hint, toggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
