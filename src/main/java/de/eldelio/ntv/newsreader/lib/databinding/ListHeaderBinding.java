/*
 * Binds a list section header, whose root is a ConstraintLayout, and exposes headerManualSpace and
 * titleText. bind requires six ids to be present, checking them in order: adHint, chevron,
 * headerManualSpace, hint_icon, listSectionHeader, titleText. The first absent id is named in the
 * NullPointerException. There is no inflate or getRoot here, so callers pass a view they already
 * hold.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.ntv.newsreader.lib.R;

public final class ListHeaderBinding {
  @NonNull
  public final View headerManualSpace;

  @NonNull
  public final TextView titleText;

  /**
   * The constructor is private and receives every view that bind found, in the same order as the
   * lookups.
   */
  private ListHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView adHint,
      @NonNull ImageView chevron, @NonNull View headerManualSpace, @NonNull ImageView hintIcon,
      @NonNull LinearLayout listSectionHeader, @NonNull TextView titleText) {
    this.headerManualSpace = headerManualSpace;
    this.titleText = titleText;
  }

  @NonNull
  public static ListHeaderBinding bind(@NonNull View rootView) {
    // id holds the view that is missing when the block is left early.
    int id;
    // Every lookup below is required. A header layout that omits the ad hint or chevron fails to
    // bind, even though those views get no field.
    missingId: {
      id = R.id.adHint;
      TextView adHint = ViewBindings.findChildViewById(rootView, id);
      if (adHint == null) {
        break missingId;
      }

      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.headerManualSpace;
      View headerManualSpace = ViewBindings.findChildViewById(rootView, id);
      if (headerManualSpace == null) {
        break missingId;
      }

      // The resource id uses an underscore, unlike the Java variable name. Renaming it in the
      // layout must be matched by changing R.id.hint_icon here.
      id = R.id.hint_icon;
      ImageView hintIcon = ViewBindings.findChildViewById(rootView, id);
      if (hintIcon == null) {
        break missingId;
      }

      id = R.id.listSectionHeader;
      LinearLayout listSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (listSectionHeader == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a wrongly typed root is reported only once all
      // six children exist.
      return new ListHeaderBinding((ConstraintLayout) rootView, adHint, chevron, headerManualSpace,
          hintIcon, listSectionHeader, titleText);
    }
    // id holds the id of the lookup that failed, so the message names exactly one view even if
    // several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
