package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import de.eldelio.lit.ntv.android.R;

/**
 * Views of R.layout.activity_article: the frame of the article fragment and the bottom navigation.
 */
public final class ArticleBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout articleframe;

  @NonNull
  public final ItemGridBinding bottomNavigation;

  private ArticleBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout articleframe, @NonNull ItemGridBinding bottomNavigation) {
    this.rootView = rootView;
    this.articleframe = articleframe;
    this.bottomNavigation = bottomNavigation;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a CoordinatorLayout.
   */
  @NonNull
  public static ArticleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.articleframe;
      FrameLayout articleframe = ViewBindings.findChildViewById(rootView, id);
      if (articleframe == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      View bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }
      ItemGridBinding bottomNavigation = ItemGridBinding.bind(bottomNavigationView);

      return new ArticleBinding((CoordinatorLayout) rootView, articleframe, bottomNavigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
