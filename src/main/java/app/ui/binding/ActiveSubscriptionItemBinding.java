/*
 * Holds typed references to the views of the item_active_subscription layout, so callers reach its
 * texts and buttons without repeated lookups. inflate creates the layout and hands its root to
 * bind. bind resolves each child by id in a fixed order and passes all of them to the private
 * constructor. The first child that comes back null stops construction with an exception naming
 * that id. Every reference is final and set once, so a holder always describes one complete view
 * tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.eldelio.lit.ntv.android.R;
import views.ViewFinder;

public final class ActiveSubscriptionItemBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public final TextView buttonCancelSubscription;

  @NonNull
  public final TextView buttonUpdatePaymentInfo;

  @NonNull
  public final TextView buttonUpgradeProduct;

  @NonNull
  public final View headDivider;

  @NonNull
  public final TextView subscriptionCanceledInfo;

  @NonNull
  public final TextView subscriptionInfo;

  @NonNull
  public final TextView subscriptionTitle;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActiveSubscriptionItemBinding(@NonNull ConstraintLayout root,
      @NonNull TextView buttonCancelSubscription, @NonNull TextView buttonUpdatePaymentInfo,
      @NonNull TextView buttonUpgradeProduct, @NonNull View headDivider,
      @NonNull TextView subscriptionCanceledInfo, @NonNull TextView subscriptionInfo,
      @NonNull TextView subscriptionTitle) {
    this.root = root;
    this.buttonCancelSubscription = buttonCancelSubscription;
    this.buttonUpdatePaymentInfo = buttonUpdatePaymentInfo;
    this.buttonUpgradeProduct = buttonUpgradeProduct;
    this.headDivider = headDivider;
    this.subscriptionCanceledInfo = subscriptionCanceledInfo;
    this.subscriptionInfo = subscriptionInfo;
    this.subscriptionTitle = subscriptionTitle;
  }

  @NonNull
  public static ActiveSubscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout parameters from the
    // parent while leaving the adding to the next step. With attachToParent true, parent must be
    // non-null for addView to succeed.
    View root = inflater.inflate(R.layout.item_active_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveSubscriptionItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labeled block is a jump target. Any break skips the constructor call and falls through
    // to the exception below, with id still holding the lookup that returned null.
    missingId: {
      id = R.id.button_cancel_subscription;
      // The cast assumes the view under this id is a TextView. Any other type raises
      // ClassCastException rather than the missing-view error.
      TextView buttonCancelSubscription = (TextView) ViewFinder.find(rootView, id);
      if (buttonCancelSubscription == null) {
        break missingId;
      }

      id = R.id.button_update_payment_info;
      TextView buttonUpdatePaymentInfo = (TextView) ViewFinder.find(rootView, id);
      if (buttonUpdatePaymentInfo == null) {
        break missingId;
      }

      id = R.id.button_upgrade_product;
      TextView buttonUpgradeProduct = (TextView) ViewFinder.find(rootView, id);
      if (buttonUpgradeProduct == null) {
        break missingId;
      }

      id = R.id.head_divider;
      // headDivider is kept as a plain View, so no cast is applied and any view type under this id
      // is accepted.
      View headDivider = ViewFinder.find(rootView, id);
      if (headDivider == null) {
        break missingId;
      }

      id = R.id.subscription_canceled_info;
      TextView subscriptionCanceledInfo = (TextView) ViewFinder.find(rootView, id);
      if (subscriptionCanceledInfo == null) {
        break missingId;
      }

      id = R.id.subscription_info;
      TextView subscriptionInfo = (TextView) ViewFinder.find(rootView, id);
      if (subscriptionInfo == null) {
        break missingId;
      }

      id = R.id.subscription_title;
      TextView subscriptionTitle = (TextView) ViewFinder.find(rootView, id);
      if (subscriptionTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root itself must be a ConstraintLayout
      // or this cast fails.
      return new ActiveSubscriptionItemBinding((ConstraintLayout) rootView, buttonCancelSubscription,
          buttonUpdatePaymentInfo, buttonUpgradeProduct, headDivider, subscriptionCanceledInfo,
          subscriptionInfo, subscriptionTitle);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry. For
    // example, if only the last lookup failed, the message ends in id/subscription_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
