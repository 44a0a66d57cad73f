/*
 * Wraps a layout whose root is itself an AppnextDesignedNativeAdView, so adView and the private
 * root field point to one object and no child lookup is needed. inflate builds the view
 * unattached, adds it to the parent only on request, and then passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appnext.nativeads.designed_native_ads.views.AppnextDesignedNativeAdView;

import de.eldelio.lit.ntv.android.R;

public final class AppnextAdBinding {
  @NonNull
  private final AppnextDesignedNativeAdView rootView;

  @NonNull
  public final AppnextDesignedNativeAdView adView;

  private AppnextAdBinding(@NonNull AppnextDesignedNativeAdView rootView,
      @NonNull AppnextDesignedNativeAdView adView) {
    this.rootView = rootView;
    this.adView = adView;
  }

  @NonNull
  public static AppnextAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.appnext_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppnextAdBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, with the argument name as the message, even though the parameter is
    // annotated NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type fails this cast with a ClassCastException.
    AppnextDesignedNativeAdView adView = (AppnextDesignedNativeAdView) rootView;

    return new AppnextAdBinding((AppnextDesignedNativeAdView) rootView, adView);
  }
}
