/*
 * Binds a paged screen with a LinearLayout root: a close button, a divider background view, two
 * Guidelines, a ViewPager2 and a TabLayout. bind resolves the six children in a fixed order and
 * fails on the first missing one, reporting its resource name. Pager and tabs are only located
 * here. bind attaches no adapter and does not link the tabs to the pages.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import de.eldelio.lit.ntv.android.R;

public final class PagerScreenBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final View dividerBackground;

  /**
   * Guidelines draw nothing and serve only as ConstraintLayout anchors, yet both are mandatory
   * here. Removing either one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  private PagerScreenBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton closeButton,
      @NonNull View dividerBackground, @NonNull Guideline endGuideline,
      @NonNull Guideline startGuideline, @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dividerBackground = dividerBackground;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public static PagerScreenBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id is the id of the child whose lookup returned null.
    missingId: {
      id = R.id.btnClose;
      // The layout id btnClose fills the field closeButton. Errors name btnClose.
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dividerBackground;
      View dividerBackground = ViewBindings.findChildViewById(rootView, id);
      if (dividerBackground == null) {
        break missingId;
      }

      id = R.id.guideEnd;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.guideStart;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only at the end. Another root type throws a
      // ClassCastException even though every child was found.
      return new PagerScreenBinding((LinearLayout) rootView, closeButton, dividerBackground,
          endGuideline, startGuideline, pager, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
