/*
 * Binds the fragment_manage_pur layout, whose ConstraintLayout root holds a LinearLayoutCompat
 * container and a warning text. inflate creates the tree and bind checks both children in order.
 * It throws with the resource name of the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.eldelio.lit.ntv.android.R;
import views.ViewFinder;

public final class ManageSubscriptionsFragmentBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final LinearLayoutCompat containerActiveSubscriptions;

  @NonNull
  public final TextView warningMultipleSubscriptions;

  private ManageSubscriptionsFragmentBinding(@NonNull ConstraintLayout root,
      @NonNull LinearLayoutCompat containerActiveSubscriptions,
      @NonNull TextView warningMultipleSubscriptions) {
    this.root = root;
    this.containerActiveSubscriptions = containerActiveSubscriptions;
    this.warningMultipleSubscriptions = warningMultipleSubscriptions;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ManageSubscriptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This is the layout the holder expects; its resource name does not follow the class name.
    View root = inflater.inflate(R.layout.fragment_manage_pur, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageSubscriptionsFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break lands on the exception below with id naming the failed lookup.
    missingId: {
      id = R.id.container_active_subscriptions;
      // The container must be a LinearLayoutCompat or a subclass, or this cast fails before any
      // null check.
      LinearLayoutCompat containerActiveSubscriptions =
          (LinearLayoutCompat) ViewFinder.find(rootView, id);
      if (containerActiveSubscriptions == null) {
        break missingId;
      }

      id = R.id.warning_multiple_subscriptions;
      TextView warningMultipleSubscriptions = (TextView) ViewFinder.find(rootView, id);
      if (warningMultipleSubscriptions == null) {
        break missingId;
      }

      // Built only when both children exist.
      return new ManageSubscriptionsFragmentBinding((ConstraintLayout) rootView,
          containerActiveSubscriptions, warningMultipleSubscriptions);
    }
    // Example: if only the warning text is absent, the message ends in
    // id/warning_multiple_subscriptions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
