/*
 * Gives typed access to the views of the multiple-subscriptions popup layout, whose root is a
 * FrameLayout. The one-argument inflate delegates with no parent. The three-argument inflate
 * builds the layout and hands its root to bind, which finds the close image, two material buttons,
 * a message and a title by ID before building the instance. A missing view makes bind throw a
 * NullPointerException naming the first ID not found.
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

import com.google.android.material.button.MaterialButton;

import de.eldelio.lit.ntv.android.R;
import util.ViewFinder;

public final class MultipleSubscriptionsPopupBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final MaterialButton buttonPrimary;

  @NonNull
  public final MaterialButton buttonSecondary;

  /**
   * Same object as the one getRoot returns; bind takes it from rootView instead of looking it up.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private MultipleSubscriptionsPopupBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView buttonClose, @NonNull MaterialButton buttonPrimary,
      @NonNull MaterialButton buttonSecondary, @NonNull FrameLayout frameLayout,
      @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonPrimary = buttonPrimary;
    this.buttonSecondary = buttonSecondary;
    this.frameLayout = frameLayout;
    this.message = message;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultipleSubscriptionsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultipleSubscriptionsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, which bind casts to FrameLayout;
    // a true attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.multiple_subscriptions_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultipleSubscriptionsPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
    id = R.id.buttonClose;
    ImageView buttonClose = (ImageView) ViewFinder.find(rootView, R.id.buttonClose);
    if (buttonClose == null) {
      break missingId;
    }
    id = R.id.buttonPrimary;
    MaterialButton buttonPrimary = (MaterialButton) ViewFinder.find(rootView, R.id.buttonPrimary);
    if (buttonPrimary == null) {
      break missingId;
    }
    id = R.id.buttonSecondary;
    MaterialButton buttonSecondary = (MaterialButton) ViewFinder.find(rootView, R.id.buttonSecondary);
    if (buttonSecondary == null) {
      break missingId;
    }
    // There is no lookup or null check here: the root itself is cast, so a root that is not a
    // FrameLayout throws ClassCastException before message and title are searched.
    FrameLayout frameLayout = (FrameLayout) rootView;
    id = R.id.message0;
    TextView message = (TextView) ViewFinder.find(rootView, R.id.message0);
    if (message == null) {
      break missingId;
    }
    // This ID comes from another package's R class rather than the app's own, so the title view in
    // the layout must carry that exact ID value for the lookup to succeed.
    id = com.appnext.core.R.id.title;
    TextView title = (TextView) ViewFinder.find(rootView, com.appnext.core.R.id.title);
    if (title == null) {
      break missingId;
    }
    return new MultipleSubscriptionsPopupBinding((FrameLayout) rootView, buttonClose, buttonPrimary,
        buttonSecondary, frameLayout, message, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
