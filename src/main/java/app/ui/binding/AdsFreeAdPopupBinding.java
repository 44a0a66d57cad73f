/*
 * Holds typed references to the views of the ads-free popup layout: a close image, a primary
 * button, three text views and the root frame. Both inflate overloads end in bind, and callers can
 * also call bind directly with a root they already have. bind looks up each required child by id,
 * in a fixed order, and throws as soon as one is missing. A binding that is returned therefore has
 * every field set to a non-null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.eldelio.lit.ntv.android.R;

public final class AdsFreeAdPopupBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final MaterialButton buttonPrimary;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView message0;

  @NonNull
  public final TextView secondary;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this constructor. container and rootView receive the same root object.
   */
  private AdsFreeAdPopupBinding(@NonNull FrameLayout rootView, @NonNull ImageView buttonClose,
      @NonNull MaterialButton buttonPrimary, @NonNull FrameLayout container,
      @NonNull TextView message0, @NonNull TextView secondary, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonPrimary = buttonPrimary;
    this.container = container;
    this.message0 = message0;
    this.secondary = secondary;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdsFreeAdPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach request, so the inflated root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdsFreeAdPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added afterwards. When attachToParent is true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.adsfree_ad_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdsFreeAdPopupBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the latest lookup, so breaking out of this block leaves it naming
    // the first view that was not found.
    missingId: {
      id = R.id.buttonClose;
      ImageView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonPrimary;
      MaterialButton buttonPrimary = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrimary == null) {
        break missingId;
      }

      // The container is the root itself, not a child. A root that is not a FrameLayout fails here
      // with a ClassCastException before the remaining lookups run.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.message0;
      TextView message0 = ViewBindings.findChildViewById(rootView, id);
      if (message0 == null) {
        break missingId;
      }

      id = R.id.secondary;
      TextView secondary = ViewBindings.findChildViewById(rootView, id);
      if (secondary == null) {
        break missingId;
      }

      // This id comes from the com.appnext.core R class, not from the app's own R.
      id = com.appnext.core.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new AdsFreeAdPopupBinding((FrameLayout) rootView, buttonClose, buttonPrimary, container,
          message0, secondary, title);
    }
    // Turns the failing id into its full resource name for the message. For example, a missing
    // secondary view produces a message ending in the resource name of R.id.secondary.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
