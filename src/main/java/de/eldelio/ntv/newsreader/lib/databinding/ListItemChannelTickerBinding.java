/*
 * Binds the views of the list_item_channel_ticker row to final fields: headline, subheadline,
 * date, type icon, ad hint, update hint and an included audio indicator. inflate creates the row
 * and passes its root to bind, which checks each required child id in order and throws, naming the
 * first one that is absent. The audio indicator is exposed as its own binding object, built from
 * the root view of the included layout, rather than as a raw view. The row root must be a
 * LinearLayout, because bind casts it.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.ntv.newsreader.lib.R;

public final class ListItemChannelTickerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adHint;

  /**
   * Nested binding for the included layout, built in bind from the view found under
   * R.id.audioIndicator.
   */
  @NonNull
  public final IncludeAudioFeatureIndicatorBinding audioIndicator;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView headline;

  @NonNull
  public final TextView subheadline;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final LinearLayout updateHint;

  @NonNull
  public final TextView updateHintSeparator;

  @NonNull
  public final TextView updateHintText;

  private ListItemChannelTickerBinding(@NonNull LinearLayout rootView, @NonNull TextView adHint,
      @NonNull Barrier articleInfo, @NonNull IncludeAudioFeatureIndicatorBinding audioIndicator,
      @NonNull TextView date, @NonNull TextView headline, @NonNull ConstraintLayout linearLayout2,
      @NonNull LinearLayout lineasLayoutChannel, @NonNull TextView subheadline,
      @NonNull ImageView typeIcon, @NonNull LinearLayout updateHint,
      @NonNull TextView updateHintSeparator, @NonNull TextView updateHintText) {
    this.rootView = rootView;
    this.adHint = adHint;
    this.audioIndicator = audioIndicator;
    this.date = date;
    this.headline = headline;
    this.subheadline = subheadline;
    this.typeIcon = typeIcon;
    this.updateHint = updateHint;
    this.updateHintSeparator = updateHintSeparator;
    this.updateHintText = updateHintText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater gets the parent only so it can supply layout parameters; addView attaches the row
   * when attachToParent is true. The result comes from bind, so a missing id throws here as well.
   */
  @NonNull
  public static ListItemChannelTickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_channel_ticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChannelTickerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.adHint;
      TextView adHint = ViewBindings.findChildViewById(rootView, id);
      if (adHint == null) {
        break missingId;
      }

      // The barrier and linearLayout2 must both exist for bind to succeed, although the binding
      // exposes no fields for them.
      id = R.id.article_info;
      Barrier articleInfo = ViewBindings.findChildViewById(rootView, id);
      if (articleInfo == null) {
        break missingId;
      }

      id = R.id.audioIndicator;
      View audioIndicator = ViewBindings.findChildViewById(rootView, id);
      if (audioIndicator == null) {
        break missingId;
      }
      // The nested binding is built as soon as the include is found, before the remaining lookups;
      // if a later id is missing, this object is dropped when the exception is thrown.
      IncludeAudioFeatureIndicatorBinding binding_audioIndicator = IncludeAudioFeatureIndicatorBinding.bind(audioIndicator);

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      ConstraintLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // No lookup happens here: the row root itself fills this parameter, so this step cannot
      // break out and id keeps the value R.id.linearLayout2.
      LinearLayout lineasLayoutChannel = (LinearLayout) rootView;

      id = R.id.subheadline;
      TextView subheadline = ViewBindings.findChildViewById(rootView, id);
      if (subheadline == null) {
        break missingId;
      }

      id = R.id.typeIcon;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.updateHint;
      LinearLayout updateHint = ViewBindings.findChildViewById(rootView, id);
      if (updateHint == null) {
        break missingId;
      }

      id = R.id.updateHintSeparator;
      TextView updateHintSeparator = ViewBindings.findChildViewById(rootView, id);
      if (updateHintSeparator == null) {
        break missingId;
      }

      id = R.id.updateHintText;
      TextView updateHintText = ViewBindings.findChildViewById(rootView, id);
      if (updateHintText == null) {
        break missingId;
      }

      return new ListItemChannelTickerBinding((LinearLayout) rootView, adHint, articleInfo,
          binding_audioIndicator, date, headline, linearLayout2, lineasLayoutChannel, subheadline,
          typeIcon, updateHint, updateHintSeparator, updateHintText);
    }
    // Names the id recorded just before the failed lookup; if subheadline is the first absent
    // view, the message names subheadline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
