/*
 * Binds a settings screen rooted in a ScrollView: a feedback button and hint inside a container,
 * an app settings hint, a recycler of feeds, and an enable switch with its label, its container
 * and a data sources label. The only entry point is bind, which takes a root that is already
 * inflated. It checks nine children in order and throws for the first one that is missing. Field
 * names often differ from the layout ids, and errors are reported by id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import de.eldelio.lit.ntv.android.R;

public final class FeedbackSettingsBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton feedbackButton;

  @NonNull
  public final LinearLayout feedbackContainer;

  @NonNull
  public final RecyclerView feedsRecycler;

  @NonNull
  public final TextView appSettingsHint;

  @NonNull
  public final TextView feedbackHint;

  @NonNull
  public final TextView toggleLabel;

  @NonNull
  public final TextView dataSourcesLabel;

  @NonNull
  public final LinearLayout switchContainer;

  @NonNull
  public final SwitchMaterial toggleEnable;

  /**
   * Reached only from bind, once every lookup has returned a view.
   */
  private FeedbackSettingsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton feedbackButton, @NonNull LinearLayout feedbackContainer,
      @NonNull RecyclerView feedsRecycler, @NonNull TextView appSettingsHint,
      @NonNull TextView feedbackHint, @NonNull TextView toggleLabel,
      @NonNull TextView dataSourcesLabel, @NonNull LinearLayout switchContainer,
      @NonNull SwitchMaterial toggleEnable) {
    this.rootView = rootView;
    this.feedbackButton = feedbackButton;
    this.feedbackContainer = feedbackContainer;
    this.feedsRecycler = feedsRecycler;
    this.appSettingsHint = appSettingsHint;
    this.feedbackHint = feedbackHint;
    this.toggleLabel = toggleLabel;
    this.dataSourcesLabel = dataSourcesLabel;
    this.switchContainer = switchContainer;
    this.toggleEnable = toggleEnable;
  }

  @NonNull
  public static FeedbackSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that a break leaves the id of the view that failed.
    missingId: {
      id = R.id.btnFeedback;
      MaterialButton feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.containerFeedback;
      LinearLayout feedbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContainer == null) {
        break missingId;
      }

      id = R.id.feedsRecycler;
      // bind only locates views and configures none of them, so the recycler gets no adapter or
      // layout manager here.
      RecyclerView feedsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (feedsRecycler == null) {
        break missingId;
      }

      id = R.id.hintAppSettings;
      TextView appSettingsHint = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsHint == null) {
        break missingId;
      }

      id = R.id.hintFeedback;
      TextView feedbackHint = ViewBindings.findChildViewById(rootView, id);
      if (feedbackHint == null) {
        break missingId;
      }

      id = R.id.labelToggleEnabled;
      // The field is named toggleLabel, but the error for a missing view names labelToggleEnabled,
      // because the message is built from the id.
      TextView toggleLabel = ViewBindings.findChildViewById(rootView, id);
      if (toggleLabel == null) {
        break missingId;
      }

      id = R.id.newsbitesDataSourcesLabel;
      TextView dataSourcesLabel = ViewBindings.findChildViewById(rootView, id);
      if (dataSourcesLabel == null) {
        break missingId;
      }

      id = R.id.newsbitesEnabledSwitchContainer;
      LinearLayout switchContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchContainer == null) {
        break missingId;
      }

      id = R.id.toggleEnable;
      // Found by the id toggleEnable. A view of another type under this id fails the generic cast
      // with a ClassCastException.
      SwitchMaterial toggleEnable = ViewBindings.findChildViewById(rootView, id);
      if (toggleEnable == null) {
        break missingId;
      }

      // The root must be a ScrollView. This is checked only here, after all nine children were
      // found.
      return new FeedbackSettingsBinding((ScrollView) rootView, feedbackButton, feedbackContainer,
          feedsRecycler, appSettingsHint, feedbackHint, toggleLabel, dataSourcesLabel,
          switchContainer, toggleEnable);
    }
    // Only reached through a break. The message ends with the resource name of the first id that
    // could not be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
