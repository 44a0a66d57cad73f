/*
 * Binds the fragment_feedback layout: four NtvButton controls and two DropDownList controls under
 * a ConstraintLayout root. inflate creates the tree and defers to bind. bind resolves the six
 * children in a fixed order and builds the holder only when each one is present. Otherwise it
 * throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.view.DropDownList;
import de.syvovio.view.NtvButton;
import views.ViewFinder;

public final class FeedbackFragmentBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final NtvButton buttonMailEditorial;

  @NonNull
  public final NtvButton buttonMailTechnical;

  @NonNull
  public final NtvButton buttonSubscriptionSelfService;

  @NonNull
  public final NtvButton buttonWhistleblower;

  @NonNull
  public final DropDownList editorialDropDown;

  @NonNull
  public final DropDownList subscriptionDropDown;

  /**
   * Private, so every instance has passed bind's null checks for all six children.
   */
  private FeedbackFragmentBinding(@NonNull ConstraintLayout root,
      @NonNull NtvButton buttonMailEditorial, @NonNull NtvButton buttonMailTechnical,
      @NonNull NtvButton buttonSubscriptionSelfService, @NonNull NtvButton buttonWhistleblower,
      @NonNull DropDownList editorialDropDown, @NonNull DropDownList subscriptionDropDown) {
    this.root = root;
    this.buttonMailEditorial = buttonMailEditorial;
    this.buttonMailTechnical = buttonMailTechnical;
    this.buttonSubscriptionSelfService = buttonSubscriptionSelfService;
    this.buttonWhistleblower = buttonWhistleblower;
    this.editorialDropDown = editorialDropDown;
    this.subscriptionDropDown = subscriptionDropDown;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FeedbackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching, when asked, happens on the next
    // line and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each break jumps past the constructor to the exception, with id holding the lookup that came
    // back null.
    missingId: {
      id = R.id.button_mail_editorial;
      // The cast requires the view under this id to be an NtvButton. A plain button there would
      // raise ClassCastException rather than the missing-view error.
      NtvButton buttonMailEditorial = (NtvButton) ViewFinder.find(rootView, id);
      if (buttonMailEditorial == null) {
        break missingId;
      }

      id = R.id.button_mail_technical;
      NtvButton buttonMailTechnical = (NtvButton) ViewFinder.find(rootView, id);
      if (buttonMailTechnical == null) {
        break missingId;
      }

      id = R.id.button_subscription_self_service;
      NtvButton buttonSubscriptionSelfService = (NtvButton) ViewFinder.find(rootView, id);
      if (buttonSubscriptionSelfService == null) {
        break missingId;
      }

      id = R.id.button_whistleblower;
      NtvButton buttonWhistleblower = (NtvButton) ViewFinder.find(rootView, id);
      if (buttonWhistleblower == null) {
        break missingId;
      }

      id = R.id.editorialDropDown;
      // Same cast rule for the DropDownList controls: the id must refer to that exact type or a
      // subclass.
      DropDownList editorialDropDown = (DropDownList) ViewFinder.find(rootView, id);
      if (editorialDropDown == null) {
        break missingId;
      }

      id = R.id.subscriptionDropDown;
      DropDownList subscriptionDropDown = (DropDownList) ViewFinder.find(rootView, id);
      if (subscriptionDropDown == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The root must be a ConstraintLayout.
      return new FeedbackFragmentBinding((ConstraintLayout) rootView, buttonMailEditorial,
          buttonMailTechnical, buttonSubscriptionSelfService, buttonWhistleblower,
          editorialDropDown, subscriptionDropDown);
    }
    // Lookup order decides which id is reported. If both buttons for editorial and technical mail
    // were absent, the message would name button_mail_editorial.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
