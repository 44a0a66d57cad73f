/*
 * Gives typed references to the views of the extended audio dialog layout so callers can reach
 * them without repeated lookups. inflate builds the dialog_audio_extended layout and passes its
 * root to bind. bind looks up fourteen child views by ID, casts each one to its declared type, and
 * hands them all to the private constructor. Nothing is cached: each bind call repeats the lookups
 * and returns a new instance. A missing view makes bind throw a NullPointerException naming that
 * ID, so a returned binding has every field filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.Slider;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.view.NtvButton;
import util.ViewFinder;

public final class DialogAudioExtendedBinding {
  /**
   * Root of the inflated layout, kept private and reached through getRoot; bind requires it to be
   * a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewSwitcher adSwitcher;

  @NonNull
  public final NtvButton back10sButton;

  @NonNull
  public final TextView currentPosText;

  @NonNull
  public final TextView endPosText;

  @NonNull
  public final NtvButton forward10sButton;

  @NonNull
  public final TextView headline;

  @NonNull
  public final ImageView minimize;

  @NonNull
  public final NtvButton playPauseButton;

  @NonNull
  public final TextView playbackSpeed;

  @NonNull
  public final Slider seekBar;

  /**
   * Declared as plain View, so bind applies no cast to it and any view type under this ID is
   * accepted.
   */
  @NonNull
  public final View swipeMinimize;

  @NonNull
  public final ImageView teaserImage;

  @NonNull
  public final ScrollView teaserScroll;

  @NonNull
  public final TextView teaserText;

  /**
   * Private: instances come only from bind, which passes each argument only after checking it is
   * non-null.
   */
  private DialogAudioExtendedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewSwitcher adSwitcher, @NonNull NtvButton back10sButton,
      @NonNull TextView currentPosText, @NonNull TextView endPosText,
      @NonNull NtvButton forward10sButton, @NonNull TextView headline, @NonNull ImageView minimize,
      @NonNull NtvButton playPauseButton, @NonNull TextView playbackSpeed,
      @NonNull Slider seekBar, @NonNull View swipeMinimize, @NonNull ImageView teaserImage,
      @NonNull ScrollView teaserScroll, @NonNull TextView teaserText) {
    this.rootView = rootView;
    this.adSwitcher = adSwitcher;
    this.back10sButton = back10sButton;
    this.currentPosText = currentPosText;
    this.endPosText = endPosText;
    this.forward10sButton = forward10sButton;
    this.headline = headline;
    this.minimize = minimize;
    this.playPauseButton = playPauseButton;
    this.playbackSpeed = playbackSpeed;
    this.seekBar = seekBar;
    this.swipeMinimize = swipeMinimize;
    this.teaserImage = teaserImage;
    this.teaserScroll = teaserScroll;
    this.teaserText = teaserText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAudioExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than parent, and
    // bind needs that root; parent is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.dialog_audio_extended, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAudioExtendedBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, on a break, it holds the ID of the view that was not
    // found; only the first missing view in this order is reported.
    int id;
    // Each null lookup breaks out of this labeled block to the error path below; passing every
    // check reaches the return inside it.
    missingId: {
    id = R.id.adSwitcher;
    // A view found under this ID but of another type fails the cast with ClassCastException rather
    // than producing the missing-view error.
    ViewSwitcher adSwitcher = (ViewSwitcher) ViewFinder.find(rootView, R.id.adSwitcher);
    if (adSwitcher == null) {
      break missingId;
    }
    id = R.id.back_10s;
    NtvButton back10sButton = (NtvButton) ViewFinder.find(rootView, R.id.back_10s);
    if (back10sButton == null) {
      break missingId;
    }
    id = R.id.current_pos_text;
    TextView currentPosText = (TextView) ViewFinder.find(rootView, R.id.current_pos_text);
    if (currentPosText == null) {
      break missingId;
    }
    id = R.id.end_pos_text;
    TextView endPosText = (TextView) ViewFinder.find(rootView, R.id.end_pos_text);
    if (endPosText == null) {
      break missingId;
    }
    id = R.id.forward_10s;
    NtvButton forward10sButton = (NtvButton) ViewFinder.find(rootView, R.id.forward_10s);
    if (forward10sButton == null) {
      break missingId;
    }
    id = R.id.headline;
    TextView headline = (TextView) ViewFinder.find(rootView, R.id.headline);
    if (headline == null) {
      break missingId;
    }
    id = R.id.minimize;
    ImageView minimize = (ImageView) ViewFinder.find(rootView, R.id.minimize);
    if (minimize == null) {
      break missingId;
    }
    id = R.id.play_pause;
    NtvButton playPauseButton = (NtvButton) ViewFinder.find(rootView, R.id.play_pause);
    if (playPauseButton == null) {
      break missingId;
    }
    id = R.id.playback_speed;
    TextView playbackSpeed = (TextView) ViewFinder.find(rootView, R.id.playback_speed);
    if (playbackSpeed == null) {
      break missingId;
    }
    id = R.id.seek_bar;
    Slider seekBar = (Slider) ViewFinder.find(rootView, R.id.seek_bar);
    if (seekBar == null) {
      break missingId;
    }
    id = R.id.swipe_minimize;
    View swipeMinimize = ViewFinder.find(rootView, R.id.swipe_minimize);
    if (swipeMinimize == null) {
      break missingId;
    }
    id = R.id.teaser_image;
    ImageView teaserImage = (ImageView) ViewFinder.find(rootView, R.id.teaser_image);
    if (teaserImage == null) {
      break missingId;
    }
    id = R.id.teaser_scroll;
    ScrollView teaserScroll = (ScrollView) ViewFinder.find(rootView, R.id.teaser_scroll);
    if (teaserScroll == null) {
      break missingId;
    }
    id = R.id.teaser_text;
    TextView teaserText = (TextView) ViewFinder.find(rootView, R.id.teaser_text);
    if (teaserText == null) {
      break missingId;
    }
    // rootView is cast only here, so a root that is not a ConstraintLayout throws
    // ClassCastException even when all fourteen children were found.
    return new DialogAudioExtendedBinding((ConstraintLayout) rootView, adSwitcher, back10sButton,
        currentPosText, endPosText, forward10sButton, headline, minimize, playPauseButton,
        playbackSpeed, seekBar, swipeMinimize, teaserImage, teaserScroll, teaserText);
    }
    // getResourceName gives the full package:type/entry name, so a missing headline yields
    // "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
