/*
 * Inflates or binds the activity_newsbites_misc layout, whose CoordinatorLayout root holds a
 * single required fragment container, fragmentNewsbitesTopicsAndPreferences. The one-argument
 * inflate delegates to the three-argument one, which inflates the layout, optionally attaches it
 * and passes the root to bind. bind looks up the container and throws a NullPointerException
 * naming its ID if it is not found.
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

public final class NewsbitesTopicsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentNewsbitesTopicsAndPreferences;

  private NewsbitesTopicsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView fragmentNewsbitesTopicsAndPreferences) {
    this.rootView = rootView;
    this.fragmentNewsbitesTopicsAndPreferences = fragmentNewsbitesTopicsAndPreferences;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static NewsbitesTopicsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsbitesTopicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root layout params from
    // the parent without adding it; the addView below then does the attaching, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_newsbites_misc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsbitesTopicsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragmentNewsbitesTopicsAndPreferences;
      FragmentContainerView fragmentNewsbitesTopicsAndPreferences =
          (FragmentContainerView) ViewFinder.find(rootView, id);
      if (fragmentNewsbitesTopicsAndPreferences == null) {
        break missingId;
      }

      return new NewsbitesTopicsBinding((CoordinatorLayout) rootView,
          fragmentNewsbitesTopicsAndPreferences);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
