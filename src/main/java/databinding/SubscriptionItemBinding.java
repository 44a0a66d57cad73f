/*
 * Gives typed access to the six child views of one active subscription's row layout. The field
 * names differ from the layout ids they are found by, for example titleText from
 * subscription_title and cancelButton from button_cancel_subscription. bind searches the ids in
 * order and throws a NullPointerException with the id name, not the field name, of the first one
 * missing. Otherwise it wraps the root as a ConstraintLayout. Both inflate methods end in bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import de.eldelio.lit.ntv.android.R;

/**
 * One active subscription of R.layout.item_active_subscription with its actions.
 */
public final class SubscriptionItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView canceledDetailText;

  @NonNull
  public final TextView managePaymentButton;

  @NonNull
  public final TextView upgradeButton;

  @NonNull
  public final TextView cancelButton;

  /**
   * Private and reached only from bind after all six views were found, so every field holds a
   * view.
   */
  private SubscriptionItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull TextView statusText, @NonNull TextView canceledDetailText, @NonNull TextView managePaymentButton, @NonNull TextView upgradeButton, @NonNull TextView cancelButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.statusText = statusText;
    this.canceledDetailText = canceledDetailText;
    this.managePaymentButton = managePaymentButton;
    this.upgradeButton = upgradeButton;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and only with a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_active_subscription, parent, false);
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
  public static SubscriptionItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A missing view breaks out with id still on its layout id. Example: if subscription_title and
    // subscription_info are found but subscription_canceled_info is not, the message names
    // subscription_canceled_info, not canceledDetailText, and the three button ids are never
    // searched.
    missingId: {
      id = R.id.subscription_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subscription_info;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.subscription_canceled_info;
      TextView canceledDetailText = ViewBindings.findChildViewById(rootView, id);
      if (canceledDetailText == null) {
        break missingId;
      }

      id = R.id.button_update_payment_info;
      TextView managePaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (managePaymentButton == null) {
        break missingId;
      }

      id = R.id.button_upgrade_product;
      TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      id = R.id.button_cancel_subscription;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new SubscriptionItemBinding((ConstraintLayout) rootView, titleText, statusText, canceledDetailText, managePaymentButton, upgradeButton, cancelButton);
    }
    // The resource name is what the layout uses, for example ending in :id/button_upgrade_product
    // for upgradeButton, so search the layout for that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
