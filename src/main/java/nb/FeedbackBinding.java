/*
 * Ties the views of the feedback screen layout to typed fields. inflate builds the layout
 * unattached, adds it to the parent only on request, and passes the root to bind, which finds each
 * child by id and calls the private constructor. bind alone serves a view that was inflated
 * elsewhere. Callers show getRoot and set listeners on the public fields, which are all non-null
 * once a binding exists.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import de.eldelio.lit.ntv.android.R;
import de.syvovio.view.DropDownList;
import de.syvovio.view.NtvButton;

/**
 * Views of R.layout.fragment_feedback: the topic and subscription choices with their contact buttons.
 */
public final class FeedbackBinding {
  /**
   * The layout root, reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to R.id.editorialDropDown; field and id names differ throughout this class, so match
   * them through bind.
   */
  @NonNull
  public final DropDownList editorialTopicSelector;

  /**
   * Bound to R.id.button_mail_editorial.
   */
  @NonNull
  public final NtvButton editorialFeedbackButton;

  /**
   * Bound to R.id.button_mail_technical.
   */
  @NonNull
  public final NtvButton appFeedbackButton;

  /**
   * Bound to R.id.subscriptionDropDown.
   */
  @NonNull
  public final DropDownList subscriptionTypeSelector;

  /**
   * Bound to R.id.button_subscription_self_service.
   */
  @NonNull
  public final NtvButton subscriptionSupportButton;

  /**
   * Bound to R.id.button_whistleblower.
   */
  @NonNull
  public final NtvButton infoPageButton;

  private FeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull DropDownList editorialTopicSelector, @NonNull NtvButton editorialFeedbackButton, @NonNull NtvButton appFeedbackButton, @NonNull DropDownList subscriptionTypeSelector, @NonNull NtvButton subscriptionSupportButton, @NonNull NtvButton infoPageButton) {
    this.rootView = rootView;
    this.editorialTopicSelector = editorialTopicSelector;
    this.editorialFeedbackButton = editorialFeedbackButton;
    this.appFeedbackButton = appFeedbackButton;
    this.subscriptionTypeSelector = subscriptionTypeSelector;
    this.subscriptionSupportButton = subscriptionSupportButton;
    this.infoPageButton = infoPageButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the root's layout_ attributes, and the result is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root, not the parent; a
    // non-null parent still supplies its layout parameters.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      // Attaching requires a non-null parent; a null one throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a ConstraintLayout.
   */
  @NonNull
  public static FeedbackBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still naming that view; the block only
    // ends normally through the return.
    missingId: {
      id = R.id.editorialDropDown;
      // The generic lookup casts to the declared type, so a view of another class under this id
      // throws ClassCastException instead of the missing-view error.
      DropDownList editorialTopicSelector = ViewBindings.findChildViewById(rootView, id);
      if (editorialTopicSelector == null) {
        break missingId;
      }

      id = R.id.button_mail_editorial;
      NtvButton editorialFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (editorialFeedbackButton == null) {
        break missingId;
      }

      id = R.id.button_mail_technical;
      NtvButton appFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (appFeedbackButton == null) {
        break missingId;
      }

      id = R.id.subscriptionDropDown;
      DropDownList subscriptionTypeSelector = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTypeSelector == null) {
        break missingId;
      }

      id = R.id.button_subscription_self_service;
      NtvButton subscriptionSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionSupportButton == null) {
        break missingId;
      }

      id = R.id.button_whistleblower;
      NtvButton infoPageButton = ViewBindings.findChildViewById(rootView, id);
      if (infoPageButton == null) {
        break missingId;
      }

      return new FeedbackBinding((ConstraintLayout) rootView, editorialTopicSelector, editorialFeedbackButton, appFeedbackButton, subscriptionTypeSelector, subscriptionSupportButton, infoPageButton);
    }
    // Gives the full resource name, for example de.eldelio.lit.ntv.android:id/button_whistleblower
    // when the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
