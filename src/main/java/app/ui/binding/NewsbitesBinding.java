/*
 * Inflates or binds the activity_newsbites layout, whose CoordinatorLayout root holds one required
 * fragment container, fragmentNewsBites. Both inflate overloads end in bind, which looks the
 * container up by ID and throws a NullPointerException naming the ID when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import de.eldelio.lit.ntv.android.R;

import views.ViewFinder;

public final class NewsbitesBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentNewsBites;

  private NewsbitesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView fragmentNewsBites) {
    this.rootView = rootView;
    this.fragmentNewsBites = fragmentNewsBites;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static NewsbitesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params generated from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsbitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params, with attaching always
    // left false here; attaching, if asked for, is done by addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_newsbites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsbitesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragmentNewsBites;
      FragmentContainerView fragmentNewsBites = (FragmentContainerView) ViewFinder.find(rootView, id);
      if (fragmentNewsBites == null) {
        break missingId;
      }

      return new NewsbitesBinding((CoordinatorLayout) rootView, fragmentNewsBites);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
