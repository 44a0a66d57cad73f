/*
 * Wraps a ViewFlipper-rooted layout that holds two NtvButton buttons, a description text and a
 * fragment container. bind looks up those four children by ID in order, throwing a
 * NullPointerException that names the first ID whose lookup returned null. It then builds the
 * binding from them and from the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.view.NtvButton;

import views.ViewFinder;

public final class PermissionFlipperBinding {
  @NonNull
  private final ViewFlipper rootView;

  @NonNull
  public final NtvButton buttonRequestPermission;

  @NonNull
  public final NtvButton buttonSettings;

  @NonNull
  public final TextView description;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ViewFlipper flipper;

  private PermissionFlipperBinding(@NonNull ViewFlipper rootView,
      @NonNull NtvButton buttonRequestPermission, @NonNull NtvButton buttonSettings,
      @NonNull TextView description, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ViewFlipper flipper) {
    this.rootView = rootView;
    this.buttonRequestPermission = buttonRequestPermission;
    this.buttonSettings = buttonSettings;
    this.description = description;
    this.fragmentContainer = fragmentContainer;
    this.flipper = flipper;
  }

  @NonNull
  public static PermissionFlipperBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonRequestPermission;
      NtvButton buttonRequestPermission = (NtvButton) ViewFinder.find(rootView, id);
      if (buttonRequestPermission == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      NtvButton buttonSettings = (NtvButton) ViewFinder.find(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      // description is checked third, so when both it and fragment_container are missing only
      // description's ID is reported.
      id = R.id.description;
      TextView description = (TextView) ViewFinder.find(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewFinder.find(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // flipper is the root itself, cast rather than searched, so it cannot trigger the
      // missing-view exception and ends up as the same object as rootView; if the root is not a
      // ViewFlipper this cast throws ClassCastException.
      ViewFlipper flipper = (ViewFlipper) rootView;

      return new PermissionFlipperBinding((ViewFlipper) rootView, buttonRequestPermission,
          buttonSettings, description, fragmentContainer, flipper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
