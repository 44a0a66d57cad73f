package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import de.eldelio.ntv.newsreader.lib.R;

/**
 * The player controls of the video screen; the player view looks up its own control views.
 */
public final class VideoPlayerControlsBinding {
  @NonNull
  private final FrameLayout rootView;

  private VideoPlayerControlsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the views up in field order; the first required one that is missing is reported by its
   * id name. The root must be a FrameLayout.
   */
  @NonNull
  public static VideoPlayerControlsBinding bind(@NonNull View rootView) {
    return new VideoPlayerControlsBinding((FrameLayout) rootView);
  }
}
