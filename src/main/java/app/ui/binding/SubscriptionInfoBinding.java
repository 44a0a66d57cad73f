/*
 * Binds a subscription info card: a ConstraintLayout root with a title, a price tag, an image, a
 * BulletPointListView of benefits and an NtvButton for the action. inflate builds the card
 * unattached, adds it to the parent only on request, and then calls bind. bind resolves five
 * children in order and throws for the first missing one. getRoot returns the root, which is the
 * view to add to a parent when inflate was called with attachToParent false.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.components.ui.widget.BulletPointListView;
import de.syvovio.view.NtvButton;

public final class SubscriptionInfoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NtvButton subscriptionButton;

  @NonNull
  public final BulletPointListView benefits;

  @NonNull
  public final ImageView graphics;

  @NonNull
  public final TextView priceTag;

  @NonNull
  public final TextView title;

  private SubscriptionInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull NtvButton subscriptionButton, @NonNull BulletPointListView benefits,
      @NonNull ImageView graphics, @NonNull TextView priceTag, @NonNull TextView title) {
    this.rootView = rootView;
    this.subscriptionButton = subscriptionButton;
    this.benefits = benefits;
    this.graphics = graphics;
    this.priceTag = priceTag;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_subscription_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionInfoBinding bind(@NonNull View rootView) {
    int id;
    // id names the lookup being tried, so a break carries the failing id to the error message.
    missingId: {
      id = R.id.button_subscription_action;
      // The generic lookup casts to NtvButton here, so a view of another type under this id throws
      // a ClassCastException instead of the missing-view error.
      NtvButton subscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionButton == null) {
        break missingId;
      }

      id = R.id.subscription_benefits;
      BulletPointListView benefits = ViewBindings.findChildViewById(rootView, id);
      if (benefits == null) {
        break missingId;
      }

      id = R.id.subscription_graphics;
      ImageView graphics = ViewBindings.findChildViewById(rootView, id);
      if (graphics == null) {
        break missingId;
      }

      id = R.id.subscription_price_tag;
      TextView priceTag = ViewBindings.findChildViewById(rootView, id);
      if (priceTag == null) {
        break missingId;
      }

      id = R.id.subscription_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five children are found.
      return new SubscriptionInfoBinding((ConstraintLayout) rootView, subscriptionButton, benefits,
          graphics, priceTag, title);
    }
    // Reports the id, not the field. For example, a missing priceTag is named
    // subscription_price_tag in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
