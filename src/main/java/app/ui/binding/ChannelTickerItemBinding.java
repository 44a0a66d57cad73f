/*
 * Binds a channel ticker row whose LinearLayout root contains a headline, a subheadline, a date,
 * an ad hint, a type icon, an update-hint block with its own texts, a Barrier, a ConstraintLayout
 * info container and a nested audio indicator. inflate creates the row unattached and calls bind.
 * bind walks the ids in a fixed order, throws for the first missing one, and delegates the audio
 * indicator subtree to AudioIndicatorBinding.bind. contentLayout is the root itself rather than a
 * child, so it and the private root field share one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import de.eldelio.lit.ntv.android.R;

public final class ChannelTickerItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adHint;

  @NonNull
  public final Barrier articleInfoBarrier;

  @NonNull
  public final AudioIndicatorBinding audioIndicator;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView headline;

  @NonNull
  public final ConstraintLayout infoContainer;

  /**
   * Set from the root cast in bind, so it is the same view that getRoot returns.
   */
  @NonNull
  public final LinearLayout contentLayout;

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

  private ChannelTickerItemBinding(@NonNull LinearLayout rootView, @NonNull TextView adHint,
      @NonNull Barrier articleInfoBarrier, @NonNull AudioIndicatorBinding audioIndicator,
      @NonNull TextView date, @NonNull TextView headline,
      @NonNull ConstraintLayout infoContainer, @NonNull LinearLayout contentLayout,
      @NonNull TextView subheadline, @NonNull ImageView typeIcon, @NonNull LinearLayout updateHint,
      @NonNull TextView updateHintSeparator, @NonNull TextView updateHintText) {
    this.rootView = rootView;
    this.adHint = adHint;
    this.articleInfoBarrier = articleInfoBarrier;
    this.audioIndicator = audioIndicator;
    this.date = date;
    this.headline = headline;
    this.infoContainer = infoContainer;
    this.contentLayout = contentLayout;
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

  @NonNull
  public static ChannelTickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. If attachToParent is true, parent must be non-null for addView
    // to succeed.
    View root = inflater.inflate(R.layout.list_item_channel_ticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelTickerItemBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id names the first view that was not found. The code after this block uses
    // that id to build the error.
    missingId: {
      id = R.id.adHint;
      TextView adHint = ViewBindings.findChildViewById(rootView, id);
      if (adHint == null) {
        break missingId;
      }

      id = R.id.article_info;
      Barrier articleInfoBarrier = ViewBindings.findChildViewById(rootView, id);
      if (articleInfoBarrier == null) {
        break missingId;
      }

      id = R.id.audioIndicator;
      // Found as a plain View and then wrapped. AudioIndicatorBinding.bind runs its own checks and
      // may throw for views inside the indicator instead of reaching this method's message.
      View viewaudioIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewaudioIndicator == null) {
        break missingId;
      }
      AudioIndicatorBinding audioIndicator = AudioIndicatorBinding.bind(viewaudioIndicator);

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

      // The id linearLayout2 supplies the view held as infoContainer. The generic lookup casts at
      // this assignment, so a view with this id of another type throws a ClassCastException here.
      id = R.id.linearLayout2;
      ConstraintLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast even when later children are missing, so
      // the missing-view message is never produced in that case.
      LinearLayout contentLayout = (LinearLayout) rootView;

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
      // Each lookup searches every descendant of the root, not just the inside of this container.
      // The separator and text only need to be somewhere under the root.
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

      return new ChannelTickerItemBinding((LinearLayout) rootView, adHint, articleInfoBarrier,
          audioIndicator, date, headline, infoContainer, contentLayout, subheadline, typeIcon,
          updateHint, updateHintSeparator, updateHintText);
    }
    // The message uses the resource name of the id, which differs from the field name for renamed
    // views. For example, a missing infoContainer is reported as linearLayout2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
