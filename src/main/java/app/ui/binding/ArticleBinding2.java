/*
 * Binds an article screen whose CoordinatorLayout root holds a back-to-top button, a nested group
 * header and a WebView for the long text. bind checks the children in order and stops at the first
 * missing one. The header subtree is handed to GroupHeaderBinding.bind, which applies its own
 * checks. There is no inflate method here, so callers must pass in a root that is already
 * inflated.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.eldelio.lit.ntv.android.R;

public final class ArticleBinding2 {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton backToTopButton;

  @NonNull
  public final GroupHeaderBinding groupHeader;

  @NonNull
  public final WebView longCopy;

  private ArticleBinding2(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FloatingActionButton backToTopButton, @NonNull GroupHeaderBinding groupHeader,
      @NonNull WebView longCopy) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.backToTopButton = backToTopButton;
    this.groupHeader = groupHeader;
    this.longCopy = longCopy;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // coordinatorLayout is the root cast to its type, so it and rootView are one object. A root
      // of another type fails here, before any child is searched.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.button_back_to_top;
      FloatingActionButton backToTopButton = ViewBindings.findChildViewById(rootView, id);
      if (backToTopButton == null) {
        break missingId;
      }

      id = R.id.group_header;
      // Fetched as a plain View because only the nested binding needs its contents.
      View viewgroupHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewgroupHeader == null) {
        break missingId;
      }
      // Runs only after the null check. Any exception thrown from this call comes from a required
      // view inside the header, not from this method's own message.
      GroupHeaderBinding groupHeader = GroupHeaderBinding.bind(viewgroupHeader);

      id = R.id.longcopy;
      WebView longCopy = ViewBindings.findChildViewById(rootView, id);
      if (longCopy == null) {
        break missingId;
      }

      return new ArticleBinding2((CoordinatorLayout) rootView, coordinatorLayout, backToTopButton,
          groupHeader, longCopy);
    }
    // Only reached through a break, so id names the first of the three children that could not be
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
