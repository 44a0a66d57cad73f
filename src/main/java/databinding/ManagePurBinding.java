package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import de.eldelio.lit.ntv.android.R;

/**
 * Views of R.layout.fragment_manage_pur: the active subscriptions and the hint shown when there are several.
 */
public final class ManagePurBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat containerActiveSubscriptions;

  @NonNull
  public final TextView multipleSubscriptionsHint;

  private ManagePurBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayoutCompat containerActiveSubscriptions, @NonNull TextView multipleSubscriptionsHint) {
    this.rootView = rootView;
    this.containerActiveSubscriptions = containerActiveSubscriptions;
    this.multipleSubscriptionsHint = multipleSubscriptionsHint;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagePurBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManagePurBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_manage_pur, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a ConstraintLayout.
   */
  @NonNull
  public static ManagePurBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.container_active_subscriptions;
      LinearLayoutCompat containerActiveSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (containerActiveSubscriptions == null) {
        break missingId;
      }

      id = R.id.warning_multiple_subscriptions;
      TextView multipleSubscriptionsHint = ViewBindings.findChildViewById(rootView, id);
      if (multipleSubscriptionsHint == null) {
        break missingId;
      }

      return new ManagePurBinding((ConstraintLayout) rootView, containerActiveSubscriptions, multipleSubscriptionsHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
