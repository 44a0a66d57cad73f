/*
 * Binds a selectable region item, whose root is a LinearLayout, to its hint text and
 * MaterialCheckBox toggle. bind looks up hint first, then toggle. The first one missing ends the
 * block, and its resource name goes into the thrown NullPointerException. There is no inflate or
 * getRoot here, so the caller must already hold the root view.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import de.eldelio.ntv.newsreader.lib.R;

public final class ItemSelectableRegionBinding {
  @NonNull
  public final TextView hint;

  @NonNull
  public final MaterialCheckBox toggle;

  private ItemSelectableRegionBinding(@NonNull LinearLayout rootView, @NonNull TextView hint,
      @NonNull MaterialCheckBox toggle) {
    this.hint = hint;
    this.toggle = toggle;
  }

  @NonNull
  public static ItemSelectableRegionBinding bind(@NonNull View rootView) {
    // id holds the view that is missing when the block is left early.
    int id;
    missingId: {
      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      // The toggle is looked up only after hint was found, so a layout missing both reports hint.
      id = R.id.toggle;
      MaterialCheckBox toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed.
      return new ItemSelectableRegionBinding((LinearLayout) rootView, hint, toggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
