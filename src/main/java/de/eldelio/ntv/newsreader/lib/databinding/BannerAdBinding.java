/*
 * Wraps a view that is itself the ad container: bind casts the root to FrameLayout and keeps it
 * both as the root and as adContainer, so both refer to one view.
 */
package de.eldelio.ntv.newsreader.lib.databinding;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Objects;

public final class BannerAdBinding {
  private final FrameLayout rootView;

  public final FrameLayout adContainer;

  private BannerAdBinding(FrameLayout rootView, FrameLayout adContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
  }

  public static BannerAdBinding bind(View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    FrameLayout adContainer = (FrameLayout) rootView;
    return new BannerAdBinding((FrameLayout) rootView, adContainer);
  }
}
