/*
 * Binds the two action buttons, the description, the image and the name of the
 * item_newsletter_subscription layout, whose root is a LinearLayout. Its only inflate takes a
 * parent and an attach flag, inflates the layout, optionally adds it to the parent, then calls
 * bind. bind finds the five children by ID in order and throws a NullPointerException naming the
 * first ID not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.view.NtvButton;

import views.ViewFinder;

public final class NewsletterSubscriptionItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NtvButton actionSubscribe;

  @NonNull
  public final NtvButton actionUnsubscribe;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView name;

  private NewsletterSubscriptionItemBinding(@NonNull LinearLayout rootView,
      @NonNull NtvButton actionSubscribe, @NonNull NtvButton actionUnsubscribe,
      @NonNull TextView description, @NonNull ImageView imageView, @NonNull TextView name) {
    this.rootView = rootView;
    this.actionSubscribe = actionSubscribe;
    this.actionUnsubscribe = actionUnsubscribe;
    this.description = description;
    this.imageView = imageView;
    this.name = name;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static NewsletterSubscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attaching stays false; when attachToParent is true,
    // addView attaches the root, so the parent must not be null then.
    View root = inflater.inflate(R.layout.item_newsletter_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsletterSubscriptionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The IDs here use underscores, such as action_subscribe, while the fields use camel case,
      // such as actionSubscribe; the message after a failed lookup shows the underscore resource
      // name.
      id = R.id.action_subscribe;
      NtvButton actionSubscribe = (NtvButton) ViewFinder.find(rootView, id);
      if (actionSubscribe == null) {
        break missingId;
      }

      id = R.id.action_unsubscribe;
      NtvButton actionUnsubscribe = (NtvButton) ViewFinder.find(rootView, id);
      if (actionUnsubscribe == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewFinder.find(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = (ImageView) ViewFinder.find(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewFinder.find(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException if the layout's root has
      // another type.
      return new NewsletterSubscriptionItemBinding((LinearLayout) rootView, actionSubscribe,
          actionUnsubscribe, description, imageView, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
