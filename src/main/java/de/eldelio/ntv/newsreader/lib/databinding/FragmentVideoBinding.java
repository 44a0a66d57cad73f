/*
 * Binds the fragment_video layout for the video screen: main and pre-roll player views, cast
 * controls, error and loading views, end-of-video and next-video overlays, caption and article
 * list. inflate creates the tree and passes its root to bind. bind looks up every required child
 * by id in a fixed order, wraps the adsfree and relationsHeader subviews in their own binding
 * classes, and returns the filled binding. The first child that cannot be found stops binding with
 * a NullPointerException naming that id. The root must be a ConstraintLayout.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;

import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.view.RemoteImageView;
import de.syvovio.view.TouchBlockerOverlay;

public final class FragmentVideoBinding {
  private final ConstraintLayout rootView;

  /**
   * Nested binding over the adsfree subview; its own bind casts that view to Button.
   */
  public final ButtonVideoAdsfreeBinding adsfree;

  public final ConstraintLayout articleInfoContainer;

  public final RecyclerView articleList;

  public final ImageView buttonCaptionFold;

  public final TextView caption;

  /**
   * A ConstraintLayout Group, which sets the visibility of the views it references as a unit
   * rather than containing them.
   */
  public final Group castControls;

  public final ImageButton castPlayPause;

  public final ImageButton castStop;

  public final TouchBlockerOverlay contentBlockingOverlay;

  public final TextView dateText;

  public final TextView errorInfo;

  public final TextView errorRetry;

  public final RelativeLayout errorView;

  public final TextView headline;

  public final TextView hintScrollBlocked;

  public final ProgressBar loadingIndicator;

  public final TextView nextHeadline;

  public final TextView nextSubheadline;

  public final ImageView nextVideo;

  public final PlayerView preRollVideoView;

  public final ProgressBar progressNext;

  /**
   * Nested binding over the relationsHeader subview, built by ListHeaderBinding.bind during
   * binding.
   */
  public final ListHeaderBinding relationsHeader;

  public final RemoteImageView stillImage;

  public final TextView subheadline;

  public final RemoteImageView videoEndInfoImage;

  public final FrameLayout videoEndInfoScreen;

  public final LinearLayout videoInfoContainer;

  public final ConstraintLayout videoNextOverlay;

  public final FrameLayout videoPlaybackArea;

  public final PlayerView videoPlayer;

  /**
   * Receives every view in the order bind resolves them, with the two nested bindings already
   * built.
   */
  private FragmentVideoBinding(ConstraintLayout rootView, ButtonVideoAdsfreeBinding adsfree,
      ConstraintLayout articleInfoContainer, RecyclerView articleList, ImageView buttonCaptionFold,
      TextView caption, Group castControls, ImageButton castPlayPause, ImageButton castStop,
      TouchBlockerOverlay contentBlockingOverlay, TextView dateText, TextView errorInfo,
      TextView errorRetry, RelativeLayout errorView, TextView headline, TextView hintScrollBlocked,
      TextView labelNextPlaying, ProgressBar loadingIndicator, TextView nextHeadline,
      TextView nextSubheadline, ImageView nextVideo, RelativeLayout overlayContents,
      PlayerView preRollVideoView, ProgressBar progressNext, ListHeaderBinding relationsHeader,
      RemoteImageView stillImage, TextView subheadline, RemoteImageView videoEndInfoImage,
      FrameLayout videoEndInfoScreen, LinearLayout videoInfoContainer, ConstraintLayout videoLayout,
      ConstraintLayout videoNextOverlay, FrameLayout videoPlaybackArea, PlayerView videoPlayer) {
    this.rootView = rootView;
    this.adsfree = adsfree;
    this.articleInfoContainer = articleInfoContainer;
    this.articleList = articleList;
    this.buttonCaptionFold = buttonCaptionFold;
    this.caption = caption;
    this.castControls = castControls;
    this.castPlayPause = castPlayPause;
    this.castStop = castStop;
    this.contentBlockingOverlay = contentBlockingOverlay;
    this.dateText = dateText;
    this.errorInfo = errorInfo;
    this.errorRetry = errorRetry;
    this.errorView = errorView;
    this.headline = headline;
    this.hintScrollBlocked = hintScrollBlocked;
    this.loadingIndicator = loadingIndicator;
    this.nextHeadline = nextHeadline;
    this.nextSubheadline = nextSubheadline;
    this.nextVideo = nextVideo;
    this.preRollVideoView = preRollVideoView;
    this.progressNext = progressNext;
    this.relationsHeader = relationsHeader;
    this.stillImage = stillImage;
    this.subheadline = subheadline;
    this.videoEndInfoImage = videoEndInfoImage;
    this.videoEndInfoScreen = videoEndInfoScreen;
    this.videoInfoContainer = videoInfoContainer;
    this.videoNextOverlay = videoNextOverlay;
    this.videoPlaybackArea = videoPlaybackArea;
    this.videoPlayer = videoPlayer;
  }

  /**
   * Returns the ConstraintLayout root, the same view that bind casts to videoLayout.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so parent can still provide layout params, then adds the root to
   * parent only when attachToParent is true. If attachToParent is true and parent is null, this
   * throws NullPointerException.
   */
  public static FragmentVideoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree shaped like fragment_video, not only one made by inflate, because it
   * creates no views and only finds them. findChildViewById is generic, so a child with the right
   * id but the wrong class throws ClassCastException when it is assigned to its typed local.
   */
  public static FragmentVideoBinding bind(View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A break leaves this block with id still holding the failed lookup, so control falls to the
    // throw below. If still_image is absent, for example, id is R.id.still_image and the message
    // carries that resource name.
    missingId: {
      id = R.id.adsfree;
      // adsfree is fetched as a plain View because its typed wrapper is built separately in the
      // next step.
      View adsfree = ViewBindings.findChildViewById(rootView, id);
      if (adsfree == null) {
        break missingId;
      }
      // The nested bind throws NullPointerException for a null view and ClassCastException if
      // adsfree is not a Button. Either exception escapes this method as is and never reaches the
      // missing-id message.
      ButtonVideoAdsfreeBinding binding_adsfree = ButtonVideoAdsfreeBinding.bind(adsfree);

      // From here each lookup follows the same pattern: set id, search below rootView, break on
      // null. The order of these blocks decides which missing view is reported when several are
      // absent.
      id = R.id.article_info_container;
      ConstraintLayout articleInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleInfoContainer == null) {
        break missingId;
      }

      id = R.id.articleList;
      RecyclerView articleList = ViewBindings.findChildViewById(rootView, id);
      if (articleList == null) {
        break missingId;
      }

      id = R.id.button_caption_fold;
      ImageView buttonCaptionFold = ViewBindings.findChildViewById(rootView, id);
      if (buttonCaptionFold == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.cast_controls;
      // Group extends View, so findChildViewById can return it typed like any other widget.
      Group castControls = ViewBindings.findChildViewById(rootView, id);
      if (castControls == null) {
        break missingId;
      }

      id = R.id.cast_play_pause;
      ImageButton castPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (castPlayPause == null) {
        break missingId;
      }

      id = R.id.cast_stop;
      ImageButton castStop = ViewBindings.findChildViewById(rootView, id);
      if (castStop == null) {
        break missingId;
      }

      id = R.id.content_blocking_overlay;
      TouchBlockerOverlay contentBlockingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (contentBlockingOverlay == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.errorInfo;
      TextView errorInfo = ViewBindings.findChildViewById(rootView, id);
      if (errorInfo == null) {
        break missingId;
      }

      id = R.id.errorRetry;
      TextView errorRetry = ViewBindings.findChildViewById(rootView, id);
      if (errorRetry == null) {
        break missingId;
      }

      // errorView is a container, and errorInfo and errorRetry above are required separately, so
      // each of them must carry its own id in the layout.
      id = R.id.errorView;
      RelativeLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.hint_scroll_blocked;
      TextView hintScrollBlocked = ViewBindings.findChildViewById(rootView, id);
      if (hintScrollBlocked == null) {
        break missingId;
      }

      // label_next_playing must exist for binding to succeed, and it is passed to the constructor
      // like the rest.
      id = R.id.label_next_playing;
      TextView labelNextPlaying = ViewBindings.findChildViewById(rootView, id);
      if (labelNextPlaying == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.next_headline;
      TextView nextHeadline = ViewBindings.findChildViewById(rootView, id);
      if (nextHeadline == null) {
        break missingId;
      }

      id = R.id.next_subheadline;
      TextView nextSubheadline = ViewBindings.findChildViewById(rootView, id);
      if (nextSubheadline == null) {
        break missingId;
      }

      id = R.id.next_video;
      ImageView nextVideo = ViewBindings.findChildViewById(rootView, id);
      if (nextVideo == null) {
        break missingId;
      }

      // overlayContents is likewise required; a layout without it fails here.
      id = R.id.overlayContents;
      RelativeLayout overlayContents = ViewBindings.findChildViewById(rootView, id);
      if (overlayContents == null) {
        break missingId;
      }

      // pre_roll_video_view and video_player are both PlayerView instances under distinct ids, so
      // each lookup returns a different view.
      id = R.id.pre_roll_video_view;
      PlayerView preRollVideoView = ViewBindings.findChildViewById(rootView, id);
      if (preRollVideoView == null) {
        break missingId;
      }

      id = R.id.progress_next;
      ProgressBar progressNext = ViewBindings.findChildViewById(rootView, id);
      if (progressNext == null) {
        break missingId;
      }

      id = R.id.relationsHeader;
      // Fetched as a View and wrapped by ListHeaderBinding.bind just after; any exception from
      // that call propagates to the caller.
      View relationsHeader = ViewBindings.findChildViewById(rootView, id);
      if (relationsHeader == null) {
        break missingId;
      }
      ListHeaderBinding binding_relationsHeader = ListHeaderBinding.bind(relationsHeader);

      id = R.id.still_image;
      RemoteImageView stillImage = ViewBindings.findChildViewById(rootView, id);
      if (stillImage == null) {
        break missingId;
      }

      id = R.id.subheadline;
      TextView subheadline = ViewBindings.findChildViewById(rootView, id);
      if (subheadline == null) {
        break missingId;
      }

      id = R.id.video_end_info_image;
      RemoteImageView videoEndInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (videoEndInfoImage == null) {
        break missingId;
      }

      id = R.id.video_end_info_screen;
      FrameLayout videoEndInfoScreen = ViewBindings.findChildViewById(rootView, id);
      if (videoEndInfoScreen == null) {
        break missingId;
      }

      id = R.id.video_info_container;
      LinearLayout videoInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoContainer == null) {
        break missingId;
      }

      // videoLayout is the root itself, cast without a lookup. A root that is not a
      // ConstraintLayout throws ClassCastException here, before the remaining ids are checked.
      ConstraintLayout videoLayout = (ConstraintLayout) rootView;

      // Lookups resume after the cast, and the three remaining views are still checked in order. A
      // missing video_player is reported only if every earlier view was found.
      id = R.id.video_next_overlay;
      ConstraintLayout videoNextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoNextOverlay == null) {
        break missingId;
      }

      id = R.id.video_playback_area;
      FrameLayout videoPlaybackArea = ViewBindings.findChildViewById(rootView, id);
      if (videoPlaybackArea == null) {
        break missingId;
      }

      id = R.id.video_player;
      PlayerView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // This root cast repeats the one for videoLayout and cannot fail at this point. The nested
      // bindings are passed in place of their raw views.
      return new FragmentVideoBinding((ConstraintLayout) rootView, binding_adsfree,
          articleInfoContainer, articleList, buttonCaptionFold, caption, castControls, castPlayPause,
          castStop, contentBlockingOverlay, dateText, errorInfo, errorRetry, errorView, headline,
          hintScrollBlocked, labelNextPlaying, loadingIndicator, nextHeadline, nextSubheadline,
          nextVideo, overlayContents, preRollVideoView, progressNext, binding_relationsHeader,
          stillImage, subheadline, videoEndInfoImage, videoEndInfoScreen, videoInfoContainer,
          videoLayout, videoNextOverlay, videoPlaybackArea, videoPlayer);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
