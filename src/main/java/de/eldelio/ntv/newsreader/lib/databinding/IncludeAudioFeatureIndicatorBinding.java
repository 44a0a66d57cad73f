/*
 * Wraps a layout whose root is itself the audio indicator ImageView, so bind needs no child lookup
 * and only casts the given view.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public final class IncludeAudioFeatureIndicatorBinding {
  @NonNull
  private final ImageView rootView;

  private IncludeAudioFeatureIndicatorBinding(@NonNull ImageView rootView,
      @NonNull ImageView audioFeatureIndicator) {
    this.rootView = rootView;
  }

  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAudioFeatureIndicatorBinding bind(@NonNull View rootView) {
    // With no id lookup to fail, a null root is reported explicitly here. A non-ImageView root
    // instead throws ClassCastException on the next cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView audioFeatureIndicator = (ImageView) rootView;

    return new IncludeAudioFeatureIndicatorBinding((ImageView) rootView, audioFeatureIndicator);
  }
}
