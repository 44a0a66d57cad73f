/*
 * Collects the views of a player controls layout under a SystemUiInsetFrameLayout root. These are
 * the ExoPlayer exo_ buttons, position and duration texts and a DefaultTimeBar; ConstraintLayout
 * barriers, a group and a guideline; and media route, fullscreen, share, subtitles and up
 * navigation views. bind looks up seventeen children by ID in a fixed order and stops at the first
 * null, throwing a NullPointerException naming that ID. rootLayout is taken from the root itself,
 * and getRootView returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.components.ui.SystemUiInsetFrameLayout;

import views.ViewFinder;

public final class PlayerControlsBinding {
  @NonNull
  private final SystemUiInsetFrameLayout rootView;

  /**
   * Barrier, Group and Guideline are ConstraintLayout helper objects, yet each is still required,
   * and a missing one aborts bind like any other child.
   */
  @NonNull
  public final Barrier barrierPlayPauseEnd;

  @NonNull
  public final Barrier barrierPlayPauseStart;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoFfwd;

  @NonNull
  public final ImageView exoFullscreen;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageButton exoRew;

  @NonNull
  public final Group groupAppBarReplacements;

  @NonNull
  public final Guideline guidelineActionBarEnd;

  @NonNull
  public final MediaRouteButton mediaRoute;

  /**
   * Refers to the same object as the private rootView; it is exposed publicly while rootView is
   * reached through getRootView.
   */
  @NonNull
  public final SystemUiInsetFrameLayout rootLayout;

  @NonNull
  public final ImageView shareButtonVideo;

  @NonNull
  public final AppCompatImageView subtitles;

  @NonNull
  public final TextView timeSeparator;

  @NonNull
  public final ImageView upNavigation;

  /**
   * Private so that bind is the only way to build the binding, after every child has passed its
   * null check.
   */
  private PlayerControlsBinding(@NonNull SystemUiInsetFrameLayout rootView,
      @NonNull Barrier barrierPlayPauseEnd, @NonNull Barrier barrierPlayPauseStart,
      @NonNull TextView exoDuration, @NonNull ImageButton exoFfwd,
      @NonNull ImageView exoFullscreen, @NonNull ImageButton exoPause,
      @NonNull ImageButton exoPlay, @NonNull TextView exoPosition,
      @NonNull DefaultTimeBar exoProgress, @NonNull ImageButton exoRew,
      @NonNull Group groupAppBarReplacements, @NonNull Guideline guidelineActionBarEnd,
      @NonNull MediaRouteButton mediaRoute, @NonNull SystemUiInsetFrameLayout rootLayout,
      @NonNull ImageView shareButtonVideo, @NonNull AppCompatImageView subtitles,
      @NonNull TextView timeSeparator, @NonNull ImageView upNavigation) {
    this.rootView = rootView;
    this.barrierPlayPauseEnd = barrierPlayPauseEnd;
    this.barrierPlayPauseStart = barrierPlayPauseStart;
    this.exoDuration = exoDuration;
    this.exoFfwd = exoFfwd;
    this.exoFullscreen = exoFullscreen;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoRew = exoRew;
    this.groupAppBarReplacements = groupAppBarReplacements;
    this.guidelineActionBarEnd = guidelineActionBarEnd;
    this.mediaRoute = mediaRoute;
    this.rootLayout = rootLayout;
    this.shareButtonVideo = shareButtonVideo;
    this.subtitles = subtitles;
    this.timeSeparator = timeSeparator;
    this.upNavigation = upNavigation;
  }

  @NonNull
  public SystemUiInsetFrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    // Carries the ID of each lookup as it happens so the throw can name the failing one; the
    // rootLayout step leaves it unchanged because nothing is searched there.
    int id;
    missingId: {
      // Order matters for reporting: with both exo_play and upNavigation missing, the search stops
      // at exo_play, the seventh lookup, and only that ID appears in the message.
      id = R.id.barrier_play_pause_end;
      Barrier barrierPlayPauseEnd = (Barrier) ViewFinder.find(rootView, id);
      if (barrierPlayPauseEnd == null) {
        break missingId;
      }

      id = R.id.barrier_play_pause_start;
      Barrier barrierPlayPauseStart = (Barrier) ViewFinder.find(rootView, id);
      if (barrierPlayPauseStart == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = (TextView) ViewFinder.find(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_ffwd;
      ImageButton exoFfwd = (ImageButton) ViewFinder.find(rootView, id);
      if (exoFfwd == null) {
        break missingId;
      }

      id = R.id.exo_fullscreen;
      ImageView exoFullscreen = (ImageView) ViewFinder.find(rootView, id);
      if (exoFullscreen == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageButton exoPause = (ImageButton) ViewFinder.find(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageButton exoPlay = (ImageButton) ViewFinder.find(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = (TextView) ViewFinder.find(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      // exo_progress is cast to DefaultTimeBar; a view of a different class under this ID throws
      // ClassCastException instead of reaching the missing-view path.
      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = (DefaultTimeBar) ViewFinder.find(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_rew;
      ImageButton exoRew = (ImageButton) ViewFinder.find(rootView, id);
      if (exoRew == null) {
        break missingId;
      }

      id = R.id.groupAppBarReplacements;
      Group groupAppBarReplacements = (Group) ViewFinder.find(rootView, id);
      if (groupAppBarReplacements == null) {
        break missingId;
      }

      id = R.id.guideline_action_bar_end;
      Guideline guidelineActionBarEnd = (Guideline) ViewFinder.find(rootView, id);
      if (guidelineActionBarEnd == null) {
        break missingId;
      }

      id = R.id.mediaRoute;
      MediaRouteButton mediaRoute = (MediaRouteButton) ViewFinder.find(rootView, id);
      if (mediaRoute == null) {
        break missingId;
      }

      // No lookup or null check here: the root is cast and used as rootLayout, so a root of
      // another type throws ClassCastException before shareButtonVideo is searched.
      SystemUiInsetFrameLayout rootLayout = (SystemUiInsetFrameLayout) rootView;

      id = R.id.shareButtonVideo;
      ImageView shareButtonVideo = (ImageView) ViewFinder.find(rootView, id);
      if (shareButtonVideo == null) {
        break missingId;
      }

      // subtitles is cast to AppCompatImageView, a narrower type than the ImageView used for the
      // neighbouring shareButtonVideo and upNavigation.
      id = R.id.subtitles;
      AppCompatImageView subtitles = (AppCompatImageView) ViewFinder.find(rootView, id);
      if (subtitles == null) {
        break missingId;
      }

      id = R.id.time_separator;
      TextView timeSeparator = (TextView) ViewFinder.find(rootView, id);
      if (timeSeparator == null) {
        break missingId;
      }

      id = R.id.upNavigation;
      ImageView upNavigation = (ImageView) ViewFinder.find(rootView, id);
      if (upNavigation == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the root is passed twice, as rootView and
      // again as rootLayout.
      return new PlayerControlsBinding((SystemUiInsetFrameLayout) rootView, barrierPlayPauseEnd,
          barrierPlayPauseStart, exoDuration, exoFfwd, exoFullscreen, exoPause, exoPlay,
          exoPosition, exoProgress, exoRew, groupAppBarReplacements, guidelineActionBarEnd,
          mediaRoute, rootLayout, shareButtonVideo, subtitles, timeSeparator, upNavigation);
    }
    // Only reached through a break; id then holds the ID of the lookup that returned null, and
    // getResourceName turns it into the resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
