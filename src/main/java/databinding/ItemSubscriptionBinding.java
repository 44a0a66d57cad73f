/*
 * Gives typed access to the five child views of one offered subscription's row layout. Either
 * inflate method creates the tree and passes its root to bind, which can also bind a tree inflated
 * elsewhere. bind searches the views in field order, throws a NullPointerException naming the
 * first id it cannot find, and otherwise wraps the root as a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import de.eldelio.lit.ntv.android.R;
import de.syvovio.components.ui.widget.BulletPointListView;

/**
 * One offered subscription of R.layout.item_subscription.
 */
public final class ItemSubscriptionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final BulletPointListView benefits;

  @NonNull
  public final TextView price;

  @NonNull
  public final MaterialButton button;

  /**
   * Called only from bind once all five views were found, so none of the fields is null.
   */
  private ItemSubscriptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView title, @NonNull BulletPointListView benefits, @NonNull TextView price, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.benefits = benefits;
    this.price = price;
    this.button = button;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the parent only sets the layout params; the root is added
    // below when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a LinearLayout.
   */
  @NonNull
  public static ItemSubscriptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup sets id before searching; a null result breaks out with id left on that view.
    // Example: if icon and title exist but benefits does not, the message names benefits and price
    // and button are never searched.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.benefits;
      BulletPointListView benefits = ViewBindings.findChildViewById(rootView, id);
      if (benefits == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even though all
      // lookups succeeded.
      return new ItemSubscriptionBinding((LinearLayout) rootView, icon, title, benefits, price, button);
    }
    // The name has the package:type/entry form, so the message ends in, for example, :id/benefits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
