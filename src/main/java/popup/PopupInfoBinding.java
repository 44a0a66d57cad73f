/*
 * Ties the views of the subscriptions info popup to typed fields. inflate builds the layout
 * unattached, adds it to the parent only on request and hands the root to bind. bind finds the
 * four children by id and calls the private constructor. Callers show getRoot and fill the text
 * views and the container.
 */
package popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;
import de.eldelio.lit.ntv.android.R;

/**
 * Views of R.layout.popup_subscriptions_info: the info on the active subscriptions, closed by a tap outside.
 */
public final class PopupInfoBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so a view of any class under dismiss_area binds.
   */
  @NonNull
  public final View dismissArea;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView warningMultipleSubscriptions;

  /**
   * Must be a LinearLayoutCompat or one of its subclasses; the typed lookup throws
   * ClassCastException otherwise.
   */
  @NonNull
  public final LinearLayoutCompat containerActiveSubscriptions;

  private PopupInfoBinding(@NonNull FrameLayout rootView, @NonNull View dismissArea, @NonNull TextView infoText, @NonNull TextView warningMultipleSubscriptions, @NonNull LinearLayoutCompat containerActiveSubscriptions) {
    this.rootView = rootView;
    this.dismissArea = dismissArea;
    this.infoText = infoText;
    this.warningMultipleSubscriptions = warningMultipleSubscriptions;
    this.containerActiveSubscriptions = containerActiveSubscriptions;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so the result is the layout root; a non-null parent still supplies its
    // layout parameters.
    View root = inflater.inflate(R.layout.popup_subscriptions_info, parent, false);
    if (attachToParent) {
      // A non-null parent is needed whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a FrameLayout.
   */
  @NonNull
  public static PopupInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out with id naming that view, for example R.id.info_text, and the
    // throw below reports it.
    missingId: {
      id = R.id.dismiss_area;
      View dismissArea = ViewBindings.findChildViewById(rootView, id);
      if (dismissArea == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.warning_multiple_subscriptions;
      TextView warningMultipleSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (warningMultipleSubscriptions == null) {
        break missingId;
      }

      id = R.id.container_active_subscriptions;
      LinearLayoutCompat containerActiveSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (containerActiveSubscriptions == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all four children are found.
      return new PopupInfoBinding((FrameLayout) rootView, dismissArea, infoText, warningMultipleSubscriptions, containerActiveSubscriptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name, such as
    // de.eldelio.lit.ntv.android:id/info_text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
