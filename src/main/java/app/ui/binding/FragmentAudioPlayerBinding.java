/*
 * Holds typed references to the views of the audio player fragment layout, built either by
 * inflating that layout or by binding an already inflated root. bind looks up each required view
 * by ID and stops at the first one missing, throwing an exception with that view's resource name.
 * The few optional views are looked up without a check and may stay null. The references are
 * final, so a binding reflects the view tree as it was at bind time and must be rebuilt for a new
 * tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.slider.Slider;

import de.eldelio.lit.ntv.android.R;
import views.ViewFinder;

public final class FragmentAudioPlayerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the nested title layout under R.id.ad, built through TitleBinding.bind rather than
   * held as a raw view.
   */
  @NonNull
  public final TitleBinding ad;

  @NonNull
  public final TextView currentPosText;

  @NonNull
  public final TextView dateText;

  /**
   * Null when the bound layout variant has no view with this ID, so callers must check before use.
   */
  @Nullable
  public final ScrollView descriptionScroll;

  @NonNull
  public final TextView endPosText;

  @NonNull
  public final TextView headline;

  @NonNull
  public final FrameLayout includePlayerControls;

  @NonNull
  public final LinearLayout playlistHint;

  @NonNull
  public final TextView playlistPosition;

  @NonNull
  public final Slider seekBar;

  @NonNull
  public final RelativeLayout seekerArea;

  @NonNull
  public final TextView subheadline;

  @NonNull
  public final ImageView teaserImage;

  @Nullable
  public final Guideline teaserImageBottomGuide;

  @Nullable
  public final Guideline teaserImageRightGuide;

  @NonNull
  public final TextView teaserText;

  @Nullable
  public final ScrollView teaserTextScroll;

  private FragmentAudioPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBinding ad,
      @NonNull TextView currentPosText, @NonNull TextView dateText,
      @Nullable ScrollView descriptionScroll, @NonNull TextView endPosText,
      @NonNull TextView headline, @NonNull FrameLayout includePlayerControls,
      @NonNull LinearLayout playlistHint, @NonNull TextView playlistPosition,
      @NonNull Slider seekBar, @NonNull RelativeLayout seekerArea, @NonNull TextView subheadline,
      @NonNull ImageView teaserImage, @Nullable Guideline teaserImageBottomGuide,
      @Nullable Guideline teaserImageRightGuide, @NonNull TextView teaserText,
      @Nullable ScrollView teaserTextScroll) {
    this.rootView = rootView;
    this.ad = ad;
    this.currentPosText = currentPosText;
    this.dateText = dateText;
    this.descriptionScroll = descriptionScroll;
    this.endPosText = endPosText;
    this.headline = headline;
    this.includePlayerControls = includePlayerControls;
    this.playlistHint = playlistHint;
    this.playlistPosition = playlistPosition;
    this.seekBar = seekBar;
    this.seekerArea = seekerArea;
    this.subheadline = subheadline;
    this.teaserImage = teaserImage;
    this.teaserImageBottomGuide = teaserImageBottomGuide;
    this.teaserImageRightGuide = teaserImageRightGuide;
    this.teaserText = teaserText;
    this.teaserTextScroll = teaserTextScroll;
  }

  /**
   * Returns the root the binding was built on, already cast to ConstraintLayout in bind.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that parent only supplies the layout params, and
    // attaches by hand below. The view is added before bind runs, so bind sees the same tree in
    // both cases.
    View root = inflater.inflate(R.layout.fragment_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioPlayerBinding bind(@NonNull View rootView) {
    // Holds the ID of the required view being looked up, so that when a break leaves the block the
    // exception names exactly that view.
    int id;
    // Each break out of this labeled block skips the constructor call and falls through to the
    // throw after it, so reaching the return means every required view was found. For example, if
    // no view has R.id.headline, id has just been set to it, the break fires, and the message
    // names the headline resource.
    missingId: {
      id = R.id.ad;
      View ad = ViewFinder.find(rootView, R.id.ad);
      if (ad == null) {
        break missingId;
      }
      // The nested binding is built only after the null check, so TitleBinding.bind always
      // receives a view.
      TitleBinding binding_ad = TitleBinding.bind(ad);

      id = R.id.currentPosText;
      TextView currentPosText = (TextView) ViewFinder.find(rootView, R.id.currentPosText);
      if (currentPosText == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = (TextView) ViewFinder.find(rootView, R.id.dateText);
      if (dateText == null) {
        break missingId;
      }

      // optional view, may be absent in some layout variants
      ScrollView descriptionScroll = (ScrollView) ViewFinder.find(rootView, R.id.description_scroll);

      id = R.id.endPosText;
      TextView endPosText = (TextView) ViewFinder.find(rootView, R.id.endPosText);
      if (endPosText == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = (TextView) ViewFinder.find(rootView, R.id.headline);
      if (headline == null) {
        break missingId;
      }

      id = R.id.include_player_controls;
      FrameLayout includePlayerControls = (FrameLayout) ViewFinder.find(rootView, R.id.include_player_controls);
      if (includePlayerControls == null) {
        break missingId;
      }

      id = R.id.playlist_hint;
      LinearLayout playlistHint = (LinearLayout) ViewFinder.find(rootView, R.id.playlist_hint);
      if (playlistHint == null) {
        break missingId;
      }

      id = R.id.playlistPosition;
      TextView playlistPosition = (TextView) ViewFinder.find(rootView, R.id.playlistPosition);
      if (playlistPosition == null) {
        break missingId;
      }

      id = R.id.seekBar;
      Slider seekBar = (Slider) ViewFinder.find(rootView, R.id.seekBar);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekerArea;
      RelativeLayout seekerArea = (RelativeLayout) ViewFinder.find(rootView, R.id.seekerArea);
      if (seekerArea == null) {
        break missingId;
      }

      id = R.id.subheadline;
      TextView subheadline = (TextView) ViewFinder.find(rootView, R.id.subheadline);
      if (subheadline == null) {
        break missingId;
      }

      id = R.id.teaser_image;
      ImageView teaserImage = (ImageView) ViewFinder.find(rootView, R.id.teaser_image);
      if (teaserImage == null) {
        break missingId;
      }

      // Both guidelines, like the two scroll views, are optional: id is not updated and no null
      // check is made, so a missing one is passed on as null instead of failing the bind.
      Guideline teaserImageBottomGuide = (Guideline) ViewFinder.find(rootView, R.id.teaser_image_bottom_guide);

      Guideline teaserImageRightGuide = (Guideline) ViewFinder.find(rootView, R.id.teaser_image_right_guide);

      id = R.id.teaser_text;
      TextView teaserText = (TextView) ViewFinder.find(rootView, R.id.teaser_text);
      if (teaserText == null) {
        break missingId;
      }

      ScrollView teaserTextScroll = (ScrollView) ViewFinder.find(rootView, R.id.teaser_text_scroll);

      // The cast assumes the root is a ConstraintLayout; any other root type fails here with a
      // ClassCastException rather than the missing-view error.
      return new FragmentAudioPlayerBinding((ConstraintLayout) rootView, binding_ad, currentPosText, dateText, descriptionScroll, endPosText, headline, includePlayerControls, playlistHint, playlistPosition, seekBar, seekerArea, subheadline, teaserImage, teaserImageBottomGuide, teaserImageRightGuide, teaserText, teaserTextScroll);
    }
    // getResourceName turns the numeric ID back into its resource name, so the message names the
    // view as the layout does rather than as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
