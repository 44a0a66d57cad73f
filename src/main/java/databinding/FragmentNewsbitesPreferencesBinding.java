/*
 * Gives typed access to the views of the news bites preferences layout so callers need not look
 * them up by id. Both inflate methods create the view tree and hand its root to bind, which can
 * also be called directly with a tree inflated elsewhere. bind looks up the nine child views in
 * turn, throws a NullPointerException naming the first one missing, and otherwise builds the
 * binding with the root cast to ScrollView. The instance only holds these view references and
 * keeps no other state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import de.eldelio.lit.ntv.android.R;

/**
 * Views of R.layout.fragment_newsbites_preferences: the on/off switch of the news bites, their feeds and the feedback block.
 */
public final class FragmentNewsbitesPreferencesBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout switchContainer;

  @NonNull
  public final TextView toggleLabel;

  @NonNull
  public final SwitchMaterial toggleEnable;

  @NonNull
  public final TextView hintAppSettings;

  @NonNull
  public final TextView dataSourcesLabel;

  @NonNull
  public final RecyclerView feedsRecycler;

  @NonNull
  public final LinearLayout containerFeedback;

  @NonNull
  public final TextView feedbackHint;

  @NonNull
  public final MaterialButton feedbackButton;

  /**
   * Private, so the only caller is bind, which reaches it only after every lookup has succeeded;
   * no field of a binding is therefore ever null.
   */
  private FragmentNewsbitesPreferencesBinding(@NonNull ScrollView rootView, @NonNull LinearLayout switchContainer, @NonNull TextView toggleLabel, @NonNull SwitchMaterial toggleEnable, @NonNull TextView hintAppSettings, @NonNull TextView dataSourcesLabel, @NonNull RecyclerView feedsRecycler, @NonNull LinearLayout containerFeedback, @NonNull TextView feedbackHint, @NonNull MaterialButton feedbackButton) {
    this.rootView = rootView;
    this.switchContainer = switchContainer;
    this.toggleLabel = toggleLabel;
    this.toggleEnable = toggleEnable;
    this.hintAppSettings = hintAppSettings;
    this.dataSourcesLabel = dataSourcesLabel;
    this.feedsRecycler = feedsRecycler;
    this.containerFeedback = containerFeedback;
    this.feedbackHint = feedbackHint;
    this.feedbackButton = feedbackButton;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsbitesPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsbitesPreferencesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is handed over only so the inflater can build layout params for the root;
    // attaching is always done separately below, so the root is added at most once.
    View root = inflater.inflate(R.layout.fragment_newsbites_preferences, parent, false);
    // When attachToParent is true the parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a ScrollView.
   */
  @NonNull
  public static FragmentNewsbitesPreferencesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every lookup sets id first, and a null result breaks out of this block with id still naming
    // that view. Example: if switch_container and toggle_label are found but toggle_enable is not,
    // the break leaves id at R.id.toggle_enable and the six later views are never looked up.
    missingId: {
      id = R.id.switch_container;
      LinearLayout switchContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchContainer == null) {
        break missingId;
      }

      id = R.id.toggle_label;
      TextView toggleLabel = ViewBindings.findChildViewById(rootView, id);
      if (toggleLabel == null) {
        break missingId;
      }

      id = R.id.toggle_enable;
      SwitchMaterial toggleEnable = ViewBindings.findChildViewById(rootView, id);
      if (toggleEnable == null) {
        break missingId;
      }

      id = R.id.hint_app_settings;
      TextView hintAppSettings = ViewBindings.findChildViewById(rootView, id);
      if (hintAppSettings == null) {
        break missingId;
      }

      id = R.id.data_sources_label;
      TextView dataSourcesLabel = ViewBindings.findChildViewById(rootView, id);
      if (dataSourcesLabel == null) {
        break missingId;
      }

      id = R.id.feeds_recycler;
      RecyclerView feedsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (feedsRecycler == null) {
        break missingId;
      }

      id = R.id.container_feedback;
      LinearLayout containerFeedback = ViewBindings.findChildViewById(rootView, id);
      if (containerFeedback == null) {
        break missingId;
      }

      id = R.id.feedback_hint;
      TextView feedbackHint = ViewBindings.findChildViewById(rootView, id);
      if (feedbackHint == null) {
        break missingId;
      }

      id = R.id.feedback_button;
      MaterialButton feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; if the root is not a ScrollView, the cast
      // throws ClassCastException instead.
      return new FragmentNewsbitesPreferencesBinding((ScrollView) rootView, switchContainer, toggleLabel, toggleEnable, hintAppSettings, dataSourcesLabel, feedsRecycler, containerFeedback, feedbackHint, feedbackButton);
    }
    // getResourceName returns the package:type/entry form, so the message ends in, for example,
    // :id/toggle_enable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
