/*
 * Gives typed access to the five child views of the upgrade screen's layout. Inflating goes
 * through bind, just as binding a tree that is already inflated does, and bind builds the binding
 * only when all five views are found under the root. The first view missing stops the lookups and
 * is reported by its id name in a NullPointerException. The root is kept as ConstraintLayout and
 * returned by getRoot.
 */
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
 * Views of R.layout.fragment_pur: the upgrade texts around the container of the offered subscriptions.
 */
public final class FragmentPurBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView upgradeHeadline;

  @NonNull
  public final TextView upgradeDescription;

  @NonNull
  public final TextView upgradeHint;

  @NonNull
  public final LinearLayoutCompat containerAvailableSubscriptions;

  @NonNull
  public final TextView upgradeFooter;

  /**
   * Only bind calls this, after all five lookups succeeded, so every field holds a view.
   */
  private FragmentPurBinding(@NonNull ConstraintLayout rootView, @NonNull TextView upgradeHeadline, @NonNull TextView upgradeDescription, @NonNull TextView upgradeHint, @NonNull LinearLayoutCompat containerAvailableSubscriptions, @NonNull TextView upgradeFooter) {
    this.rootView = rootView;
    this.upgradeHeadline = upgradeHeadline;
    this.upgradeDescription = upgradeDescription;
    this.upgradeHint = upgradeHint;
    this.containerAvailableSubscriptions = containerAvailableSubscriptions;
    this.upgradeFooter = upgradeFooter;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching with a null parent fails in addView, so attachToParent true needs a parent.
   */
  @NonNull
  public static FragmentPurBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is never attached by the inflater itself; the parent only supplies its layout
    // params, and the attaching step below adds it.
    View root = inflater.inflate(R.layout.fragment_pur, parent, false);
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
  public static FragmentPurBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null lookup breaks out with id naming that view, skipping the return. Example: with
    // upgrade_headline and upgrade_description present but upgrade_hint missing, the exception
    // names upgrade_hint and the container and footer are not searched.
    missingId: {
      id = R.id.upgrade_headline;
      TextView upgradeHeadline = ViewBindings.findChildViewById(rootView, id);
      if (upgradeHeadline == null) {
        break missingId;
      }

      id = R.id.upgrade_description;
      TextView upgradeDescription = ViewBindings.findChildViewById(rootView, id);
      if (upgradeDescription == null) {
        break missingId;
      }

      id = R.id.upgrade_hint;
      TextView upgradeHint = ViewBindings.findChildViewById(rootView, id);
      if (upgradeHint == null) {
        break missingId;
      }

      id = R.id.container_available_subscriptions;
      LinearLayoutCompat containerAvailableSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (containerAvailableSubscriptions == null) {
        break missingId;
      }

      id = R.id.upgrade_footer;
      TextView upgradeFooter = ViewBindings.findChildViewById(rootView, id);
      if (upgradeFooter == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout passes every lookup yet fails here with
      // ClassCastException.
      return new FragmentPurBinding((ConstraintLayout) rootView, upgradeHeadline, upgradeDescription, upgradeHint, containerAvailableSubscriptions, upgradeFooter);
    }
    // Built from the id's resource name, for example ending in :id/upgrade_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
